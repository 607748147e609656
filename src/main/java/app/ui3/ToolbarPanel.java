/*
 * Builds one of two toolbars, chosen by build's library flag, and forwards each control to a
 * handler on animatePanelRef. The main toolbar stores the onion skin box, the before and after
 * frame fields and the tweening box, taking the fields' starting values from gameContext; the
 * library toolbar stores only its first row of buttons. updateState, which refreshContent also
 * calls, copies gameContext's onion frame counts and paired flag back into those controls, and
 * only the main toolbar has them. dispose nulls the stored controls for both kinds.
 */
package app.ui3;

import app.editor.AnimateToolsModule;
import app.editor2.EditorState;
import app.editor2.GameContext;
import app.ui.FieldBase;
import app.ui2.Settings;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * The module builds two. The main one (library false) holds the view switches of the animation:
 * onion skin with the frames shown before and after, and tweening. The library one (library true)
 * holds the imports and the libraries (movieclips, sprites, a sprite image, sounds, fonts, the
 * asset browser, cached movieclips) and the way back to animating. updateState puts the project's
 * values back into the switches; relayout also lays the panel out again.
 */
public class ToolbarPanel extends AnimatePanel {
    /**
     * Holds the onion frame row in the main toolbar or the first import row in the library one;
     * getToolsActor returns it.
     */
    private Table tools;
    private CheckBox onionSkinBox;
    private FieldBase onionBeforeField;
    private FieldBase onionAfterField;
    private CheckBox tweeningBox;

    public ToolbarPanel(AnimateToolsModule module, GameContext gameContext, EditorState editorState) {
        super(module, gameContext, editorState);
    }

    /**
     * Replaces the context that updateState reads; the number fields keep the starting values
     * taken at build until the next updateState.
     */
    public void setGameContext(GameContext gameContext) {
        this.gameContext = gameContext;
    }

    public void build(TextureAtlas atlas, Drawable background, boolean library) {
        initLayout(background);
        if (!library) {
            addTitle(Settings.getText("viewTools"));
            onionSkinBox = addLine(check(Settings.getText("onionSkin"), new BoolSetter() {
                @Override
                public void set(boolean value) {
                    animatePanelRef.onOnionSkinEnabled(value);
                }
            }));
            // Frames before and after both run from 0 to 10, start from the context's current
            // counts, and are cast to int, so 2.0 gives 2.
            onionBeforeField = number(Settings.getText("framesBefore"), gameContext.onionSkinBefore, 0, 10, false, new FloatSetter() {
                @Override
                public void set(float value) {
                    animatePanelRef.onOnionSkinBefore((int) value);
                }
            });
            onionAfterField = number(Settings.getText("framesAfter"), gameContext.onionSkinAfter, 0, 10, false, new FloatSetter() {
                @Override
                public void set(float value) {
                    animatePanelRef.onOnionSkinAfter((int) value);
                }
            });
            // Both fields share one row, which becomes the tools actor.
            tools = addRow(onionBeforeField, onionAfterField);
            // updateState shows this box from gameContext.paired.
            tweeningBox = addLine(check(Settings.getText("tweening"), new BoolSetter() {
                @Override
                public void set(boolean value) {
                    animatePanelRef.setTweening(value);
                }
            }));
            addRow(button(Settings.getText("library"), new Runnable() {
                @Override
                public void run() {
                    // setMode is followed by updateModePane, both here and in the library
                    // toolbar's back button.
                    animatePanelRef.setMode(3);
                    animatePanelRef.updateModePane();
                }
            }));
        } else {
            addTitle(Settings.getText("libraryTools"));
            // The whole first row of import buttons is stored as the tools actor.
            tools = addRow(button(Settings.getText("importMovieclip"), new Runnable() {
                @Override
                public void run() {
                    animatePanelRef.requestImportMovieclipDefault();
                }
            }), button(Settings.getText("importSprites"), new Runnable() {
                @Override
                public void run() {
                    animatePanelRef.requestImportSprites(null, -1);
                }
            }), button(Settings.getText("loadSpriteImage"), new Runnable() {
                @Override
                public void run() {
                    animatePanelRef.onLoadSpriteImage();
                }
            }));
            addRow(button(Settings.getText("importSound"), new Runnable() {
                @Override
                public void run() {
                    animatePanelRef.importSoundOrUpgrade();
                }
            }), button(Settings.getText("sounds"), new Runnable() {
                @Override
                public void run() {
                    animatePanelRef.openSoundLibrary();
                }
            }), button(Settings.getText("fonts"), new Runnable() {
                @Override
                public void run() {
                    animatePanelRef.openFontLibrary();
                }
            }));
            addRow(button(Settings.getText("assetBrowser"), new Runnable() {
                @Override
                public void run() {
                    animatePanelRef.onShowAssetBrowser();
                }
            }), button(Settings.getText("assetOptions"), new Runnable() {
                @Override
                public void run() {
                    animatePanelRef.showAssetOptionsDialog();
                }
            }), button(Settings.getText("cachedMovieclips"), new Runnable() {
                @Override
                public void run() {
                    animatePanelRef.showCachedMovieclipsDialog();
                }
            }));
            addRow(button(Settings.getText("openLibrary"), new Runnable() {
                @Override
                public void run() {
                    animatePanelRef.openLibrary();
                }
            }), button(Settings.getText("back"), new Runnable() {
                @Override
                public void run() {
                    // Mode 1 shows the main pane again (mode 0 only leaves the camera pane)
                    animatePanelRef.setMode(1);
                    animatePanelRef.updateModePane();
                }
            }));
        }
        // pack sizes the panel to whichever set of rows was added.
        pack();
    }

    /**
     * The table of tools the tutorial points at: the onion skin frames, or the import buttons.
     */
    public Actor getToolsActor() {
        return tools;
    }

    public void updateState(boolean relayout) {
        // onionSkinBox is only built in the main toolbar, so this null test keeps the library
        // toolbar, or a disposed one, from touching controls it does not hold.
        if (onionSkinBox != null) {
            onionBeforeField.setValue(gameContext.onionSkinBefore);
            onionAfterField.setValue(gameContext.onionSkinAfter);
            tweeningBox.setChecked(gameContext.paired);
        }
        if (relayout) {
            // invalidateHierarchy marks this panel and its ancestors for layout, so a change in
            // size shows on the next layout pass.
            invalidateHierarchy();
        }
    }

    @Override
    public void refreshContent() {
        // A refresh copies the values without a relayout.
        updateState(false);
    }

    @Override
    public void dispose() {
        // Drops the stored controls of whichever toolbar was built; once onionSkinBox is null,
        // updateState skips the copy.
        tools = null;
        onionSkinBox = null;
        onionBeforeField = null;
        onionAfterField = null;
        tweeningBox = null;
        super.dispose();
    }
}
