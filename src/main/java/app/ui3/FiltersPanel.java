/*
 * Holds a title button over one content panel and shows or hides that panel on each click.
 * setContent stores the panel, and for a NodeToolsPanel it adopts that panel's own expanded flag.
 * setExpanded then writes the flag back to such a panel, puts the content in the cell or clears
 * the cell, and refreshes the content and the editor's active pane. refresh updates the content
 * only while it is shown.
 */
package app.ui3;

import app.editor.MovieclipEditor;
import app.editor.SkinnedGroup;
import app.editor2.EditorState;
import app.editor2.GameContext;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * A collapsible section of the movieclip editor: a title button that shows or hides its content
 * (the filters of the selected stickfigure or sprite).
 */
public class FiltersPanel extends MovieclipPanel {
    private TextButton titleButton;
    private Cell<FormPanel> contentCell;
    private FormPanel content;
    private boolean expanded = false;
    private float width;

    public FiltersPanel(MovieclipEditor editor, GameContext gameContext, EditorState editorState) {
        super(editor, gameContext, editorState);
    }

    public void build(float width, TextureAtlas atlas, Drawable background) {
        this.width = width;
        begin(background, null);
        titleButton = FormPanel.createTextButton("", SkinnedGroup.getTextButtonStyleNormal());
        titleButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                setExpanded(!expanded);
            }
        });
        add(titleButton).fillX();
        row();
        // The cell starts empty, so the section stays collapsed until setExpanded(true) runs, or
        // until setContent receives an expanded NodeToolsPanel.
        contentCell = add((FormPanel) null).width(width);
    }

    /** The content shown under the title while the section is open. */
    public void setContent(FormPanel content, String title) {
        this.content = content;
        titleButton.setText(title);
        // Any other content keeps the section's current state, so switching content does not fold
        // an open section.
        if (content instanceof NodeToolsPanel) {
            expanded = ((NodeToolsPanel) content).isExpanded();
        }
        setExpanded(expanded);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (content instanceof NodeToolsPanel) {
            ((NodeToolsPanel) content).setExpanded(expanded);
        }
        contentCell.setActor(expanded ? content : null);
        // A hidden panel is not refreshed here; it is brought up to date when it is next shown.
        if (expanded && content != null) {
            content.refreshContent();
        }
        invalidateHierarchy();
        // The editor's active pane is refreshed on every call, whether or not the state changed.
        editor().refreshActivePane();
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void refresh() {
        if (expanded && content != null) {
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
