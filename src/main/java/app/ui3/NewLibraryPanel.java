/*
 * Lists the project's library stickfigures in a vertically scrolling table beneath three creation
 * buttons, and hands each action to animatePanelRef. build lays out the buttons and the scroll
 * pane and fills the list once. refreshContent compares the library's current size with the size
 * remembered at the last fill and refills only when they differ. Each row's buttons carry the
 * row's index into gameContext.stickfigures as the list stood when it was filled.
 */
package app.ui3;

import app.editor.AnimateToolsModule;
import app.editor.SkinnedGroup;
import app.editor2.EditorState;
import app.editor2.GameContext;
import app.ui2.Settings;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import scene.Stickfigure;

/**
 * The "new" page of the library pager: a new stickfigure (the stickfigure editor), a text field, a
 * new movieclip, and the project's library stickfigures, each to add to the current frame or to
 * edit. refreshList rebuilds the list from the project.
 */
public class NewLibraryPanel extends AnimatePanel {
    private TextButton createButton;
    private Table list;
    private ScrollPane listPane;
    /**
     * Size of gameContext.stickfigures at the last refreshList. It is -1 before the first fill, a
     * value no list size can equal.
     */
    private int shownCount = -1;

    public NewLibraryPanel(AnimateToolsModule module, GameContext gameContext, EditorState editorState) {
        super(module, gameContext, editorState);
    }

    public void build(TextureAtlas atlas, Drawable background) {
        initLayout(background);
        createButton = button(Settings.getText("newStickfigure"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.onNewStickfigure();
            }
        });
        addRow(createButton, button(Settings.getText("addTextfield"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.addTextfield();
            }
        }), button(Settings.getText("newMovieclip"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.createMovieclip();
            }
        }));
        list = new Table();
        // Row spacing scales with Settings.scale, and minWidth(0) lets cells narrow below their
        // content's width.
        list.defaults().space(10 * Settings.scale).pad(0).expandX().fillX().minWidth(0);
        listPane = new ScrollPane(list);
        // Horizontal scrolling is off and vertical scrolling is on. Overscroll is off in both
        // directions.
        listPane.setScrollingDisabled(true, false);
        listPane.setOverscroll(false, false);
        // Once the rows pass 400 scaled pixels, the pane stops growing and scrolls instead.
        add(listPane).colspan(2).fillX().maxHeight(400 * Settings.scale);
        row();
        // The list is filled before pack so that the first layout already measures the rows.
        refreshList();
        pack();
    }

    public Actor getCreateButton() {
        return createButton;
    }

    /**
     * One row per library stickfigure: its name, add and edit.
     */
    public void refreshList() {
        // Drops the previous rows so that a refill never doubles them.
        list.clearChildren();
        shownCount = gameContext.stickfigures.size();
        for (int i = 0; i < gameContext.stickfigures.size(); i++) {
            // Copied into a final local so each button keeps its own row's index rather than the
            // loop counter.
            final int index = i;
            Stickfigure figure = gameContext.stickfigures.get(i);
            Label name = new Label(figure.getName(), SkinnedGroup.getLabelStyle());
            name.setAlignment(Align.left);
            // Because the cell's minimum width is zero, a long name is cut with an ellipsis
            // instead of widening the pane.
            name.setEllipsis(true);
            list.add(name).minWidth(0).expandX().fillX();
            list.add(button(Settings.getText("add"), new Runnable() {
                @Override
                public void run() {
                    animatePanelRef.onAddStickfigure(index);
                }
            }));
            list.add(button(Settings.getText("edit"), new Runnable() {
                @Override
                public void run() {
                    animatePanelRef.onEditStickfigure(index);
                }
            }));
            list.row();
        }
        // The rows changed, so the panel and its parents lay out again.
        invalidateHierarchy();
    }

    public void resetScroll() {
        // Lays out first so the scroll bounds match the current rows before jumping to the top.
        listPane.layout();
        listPane.setScrollY(0);
        // Applies the new position at once instead of letting the visual scroll glide there.
        listPane.updateVisualScroll();
    }

    /**
     * The list is rebuilt only when the library's size changed since the last build.
     */
    @Override
    public void refreshContent() {
        // A rename, or a removal followed by an addition between two refreshes, keeps the size the
        // same, so the rows stay as they were.
        if (shownCount != gameContext.stickfigures.size()) {
            refreshList();
        }
    }

    @Override
    public void dispose() {
        createButton = null;
        list = null;
        listPane = null;
        super.dispose();
    }
}
