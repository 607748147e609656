/*
 * Shows a title button over one swappable panel and folds or unfolds that panel. build makes the
 * button, which flips open, and an empty content cell. setContent and setOpen put the panel into
 * the cell only while it is open, and refreshContent rewrites the title's sign and refreshes the
 * panel.
 */
package app.ui3;

import app.editor.AnimateToolsModule;
import app.editor2.EditorState;
import app.editor2.GameContext;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * A folding section of the given width: a title button over a panel (the module puts a
 * ModeSelectPanel or the movieclip filters table in it). It starts folded; the title button opens
 * and closes it.
 */
public class FilterListPanel extends AnimatePanel {
    private TextButton titleButton;
    private Cell<FormPanel> contentCell;
    private FormPanel content;
    /**
     * The title button is built with this empty text, and setContent supplies the real title.
     */
    private String title = "";
    private boolean open;

    public FilterListPanel(AnimateToolsModule module, GameContext gameContext, EditorState editorState) {
        super(module, gameContext, editorState);
    }

    public void build(float width, TextureAtlas atlas, Drawable background) {
        initLayout(background);
        titleButton = button(title, new Runnable() {
            @Override
            public void run() {
                setOpen(!open);
            }
        });
        add(titleButton).colspan(2).width(width).fillX();
        row();
        // The cell starts empty, which is the folded state, and has the given width.
        contentCell = add((FormPanel) null).colspan(2).width(width).fillX();
        row();
    }

    public void setContent(FormPanel content, String title) {
        this.content = content;
        this.title = title;
        // While folded, the new panel is only stored, and setOpen(true) inserts it later.
        if (open) {
            contentCell.setActor(content);
        }
        refreshContent();
        invalidateHierarchy();
    }

    public void setOpen(boolean open) {
        this.open = open;
        contentCell.setActor(open ? content : null);
        refreshContent();
        invalidateHierarchy();
    }

    public boolean isOpen() {
        return open;
    }

    @Override
    public void refreshContent() {
        // A folded section titled Filters reads "+ Filters", and an open one reads "- Filters".
        titleButton.setText((open ? "- " : "+ ") + title);
        if (content != null) {
            // The panel is refreshed even while it is folded and out of the cell.
            content.refreshContent();
        }
    }

    @Override
    public void dispose() {
        titleButton = null;
        contentCell = null;
        content = null;
        super.dispose();
    }
}
