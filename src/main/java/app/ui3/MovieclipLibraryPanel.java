package app.ui3;

import app.editor.AnimateToolsModule;
import app.editor.MovieclipEditor;
import app.editor.SkinnedGroup;
import app.editor2.EditorState;
import app.editor2.GameContext;
import app.movieclip.MovieclipData;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

import scene.Stickfigure;

/**
 * A library page of the tools pager. In the animate module it lists the project's movieclips: a
 * tap on a name opens the add-movieclip dialog and the edit button the movieclip's options; the
 * two buttons on top import a movieclip file and start a new movieclip. The movieclip editor shows
 * this page as its "New" page, listing the library stickfigures instead: a tap adds the figure,
 * the edit button edits it, and the buttons on top import a stickfigure and draw a new one.
 */
public class MovieclipLibraryPanel extends FormPanel {
    private ImageTextButton importButton;
    private ImageTextButton createButton;
    private Table listTable;

    public MovieclipLibraryPanel(AnimateToolsModule animatePanelRef, GameContext gameContext, EditorState editorState) {
        super(animatePanelRef, gameContext, editorState);
    }

    public MovieclipLibraryPanel(MovieclipEditor skeletonPanelRef, GameContext gameContext, EditorState editorState) {
        super(skeletonPanelRef, gameContext, editorState);
    }

    public void build(TextureAtlas atlas, Drawable background) {
        initLayout(background);

        importButton = createImageTextButton("", skeletonPanelRef != null ? SkinnedGroup.getStickfigureStyle() : SkinnedGroup.getMovieclipStyle());
        importButton.addListener(new TapListener() {
            @Override
            protected void onTap() {
                importItem();
            }
        });
        add(importButton).align(Align.right).minWidth(0);
        createButton = createImageTextButton("", SkinnedGroup.getAddTextStyle());
        createButton.addListener(new TapListener() {
            @Override
            protected void onTap() {
                createItem();
            }
        });
        add(createButton).align(Align.left).minWidth(0);
        row();

        listTable = createPaddedGrid();
        listTable.defaults().uniform(false, false);
        add(listTable).colspan(2).fillX();
        refreshList();
    }

    /**
     * Builds one row per library item: the item's name, which adds it, and an edit button.
     */
    public void refreshList() {
        listTable.clearChildren();
        if (skeletonPanelRef != null) {
            ArrayList<Stickfigure> figures = gameContext.stickfigures;
            for (int i = 0, n = figures.size(); i < n; i++) {
                addRow(figures.get(i).getName(), i);
            }
        } else {
            ArrayList<MovieclipData> movieclips = gameContext.movieclips;
            for (int i = 0, n = movieclips.size(); i < n; i++) {
                addRow(movieclips.get(i).getName(), i);
            }
        }
        invalidateHierarchy();
    }

    private void addRow(String name, final int index) {
        TextButton nameButton = createTextButton(name, SkinnedGroup.getTextButtonStyleNormal());
        nameButton.addListener(new TapListener() {
            @Override
            protected void onTap() {
                addItem(index);
            }
        });
        listTable.add(nameButton).expandX().fillX().minWidth(0);
        ImageButton editButton = createImageButton(SkinnedGroup.getEditButtonStyle());
        editButton.addListener(new TapListener() {
            @Override
            protected void onTap() {
                editItem(index);
            }
        });
        listTable.add(editButton).expand(false, false);
        listTable.row();
    }

    private void addItem(int index) {
        if (skeletonPanelRef != null) {
            skeletonPanelRef.addStickfigure(index);
        } else {
            animatePanelRef.showAddMovieclipDialog(index);
        }
    }

    private void editItem(int index) {
        if (skeletonPanelRef != null) {
            skeletonPanelRef.editLibraryStickfigure(index);
        } else {
            animatePanelRef.showMovieclipOptionsDialog(index);
        }
    }

    private void importItem() {
        if (skeletonPanelRef != null) {
            // The editor's import of stickfigure files (Pro)
            skeletonPanelRef.requestSpriteImport(null);
        } else {
            animatePanelRef.requestImportMovieclipDefault();
        }
    }

    private void createItem() {
        if (skeletonPanelRef != null) {
            // Opens the stickfigure editor with a new figure.
            skeletonPanelRef.rewindFrames();
        } else {
            animatePanelRef.createMovieclip();
        }
    }

    /**
     * Scrolls the owner's tool pane so that this page shows from its top.
     */
    public void resetScroll() {
        if (skeletonPanelRef != null) {
            skeletonPanelRef.scrollToActor(this, 0);
        } else {
            animatePanelRef.scrollToActor(this, 0);
        }
    }

    @Override
    public void refreshContent() {
        refreshList();
    }

    @Override
    public void dispose() {
        importButton = null;
        createButton = null;
        listTable = null;
        super.dispose();
    }
}
