package app.ui3;

import app.editor.AnimateToolsModule;
import app.editor.MovieclipEditor;
import app.editor.SkinnedGroup;
import app.editor2.EditorState;
import app.editor2.GameContext;
import app.scene.sprite.NamedNode;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import java.util.ArrayList;

/**
 * The sprite library page of the tools pager: the import button on top brings in sprites, and
 * a tap on a library sprite's name adds the sprite to the stage.
 */
public class SpriteLibraryPanel extends FormPanel {
    private ImageTextButton importButton;
    private Table listTable;

    public SpriteLibraryPanel(AnimateToolsModule animatePanelRef, GameContext gameContext, EditorState editorState) {
        super(animatePanelRef, gameContext, editorState);
    }

    public SpriteLibraryPanel(MovieclipEditor skeletonPanelRef, GameContext gameContext, EditorState editorState) {
        super(skeletonPanelRef, gameContext, editorState);
    }

    public void build(TextureAtlas atlas, Drawable background) {
        initLayout(background);

        importButton = createImageTextButton("", SkinnedGroup.getSpriteStyle());
        importButton.addListener(new TapListener() {
            @Override
            protected void onTap() {
                if (skeletonPanelRef != null) {
                    // Sprites cut from a picture (Pro), into the library
                    skeletonPanelRef.openSpriteEditor();
                } else {
                    animatePanelRef.onLoadSpriteImage();
                }
            }
        });
        add(importButton);
        row();

        listTable = createPaddedGrid();
        add(listTable).fillX();
        refreshList();
    }

    public Actor getImportButton() {
        return importButton;
    }

    /**
     * Builds one button per library sprite, named after it.
     */
    public void refreshList() {
        listTable.clearChildren();
        ArrayList<NamedNode> sprites = gameContext.librarySprites;
        for (int i = 0, n = sprites.size(); i < n; i++) {
            final int index = i;
            TextButton nameButton = createTextButton(sprites.get(i).getName(), SkinnedGroup.getTextButtonStyleNormal());
            nameButton.addListener(new TapListener() {
                @Override
                protected void onTap() {
                    if (skeletonPanelRef != null) {
                        // Adds library sprite index to the movieclip.
                        skeletonPanelRef.setColumn(index);
                    } else {
                        animatePanelRef.onSelectSprite(index);
                    }
                }
            });
            listTable.add(nameButton).fillX();
            listTable.row();
        }
        invalidateHierarchy();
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
        listTable = null;
        super.dispose();
    }
}
