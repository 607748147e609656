/*
 * Shows the selected movieclip instance's settings and hands every edit to animatePanelRef, one
 * callback per control. build creates the controls once and stores the Board, which refreshContent
 * later reads for the project's frame count, so build must run before the first refresh.
 * refreshContent takes the selected clip from editorState, enables the panel only when there is
 * one, and copies the clip's play mode, frame range, speed and cache state into the controls.
 * dispose drops every control reference before the base class disposes.
 */
package app.ui3;

import app.editor.AnimateToolsModule;
import app.editor.Board;
import app.editor2.EditorState;
import app.editor2.GameContext;
import app.movieclip.MovieClip;
import app.movieclip.ThumbnailCache;
import app.ui.FieldBase;
import app.ui2.Settings;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * The selected movieclip instance: edit its movieclip, its options, replace, duplicate, keep it
 * cached, its playback (speed, loop, play mode, start and end frame, frame offset against the
 * project's frames) and the selection rows every element panel has.
 */
public class MovieclipSettingsPanel extends AnimatePanel {
    /**
     * Kept from build so refreshContent can bound the offset field by the board's frame count.
     */
    private Board board;
    /**
     * Kept in a field so getEditButton can hand this button out.
     */
    private TextButton editButton;
    private CheckBox loopBox, cachedBox;
    private FieldBase playModeField;
    private FieldBase startFrameField;
    private FieldBase speedField;
    private FieldBase endFrameField;
    private FieldBase offsetField;

    public MovieclipSettingsPanel(AnimateToolsModule module, GameContext gameContext, EditorState editorState) {
        super(module, gameContext, editorState);
    }

    public void build(TextureAtlas atlas, TextureAtlas iconAtlas, Drawable background, Board board) {
        recordsChanges = true;
        this.board = board;
        initLayout(background);
        addTitle(Settings.getText("movieclip"));
        editButton = button(Settings.getText("edit"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.openSelectedMovieclip();
            }
        });
        addRow(editButton, button(Settings.getText("options"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.showMovieclipOptions();
            }
        }));
        addRow(button(Settings.getText("replace"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.replaceSelectedMovieclip();
            }
        }), button(Settings.getText("duplicate"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.duplicateSelectedMovieclip();
            }
        }), cachedBox = check(Settings.getText("cached"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.setMovieclipCached(value);
            }
        }));
        addSelectionRows();
        addLayerLine();
        // Speed runs 0 to 10, starts at 1 and goes through as a float, while the play mode, start
        // and end setters below cut their values to int.
        speedField = addLine(number(Settings.getText("speed"), 1, 0, 10, true, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onMovieclipSpeed(value);
            }
        }));
        addLine(loopBox = check(Settings.getText("loop"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onMovieclipLoop(value);
            }
        }));
        // Play mode is one of 0, 1 or 2. On refresh the loop box is ticked only for 2, so the loop
        // box and this field read the same member.
        playModeField = addLine(number(Settings.getText("playMode"), 0, 0, 2, false, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onMovieclipPlayMode((int) value);
            }
        }));
        // Built here but added together with the end frame field in a single row, so the two sit
        // side by side.
        startFrameField = number(Settings.getText("startFrame"), 0, 0, 9999, false, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onMovieclipStartFrame((int) value);
            }
        });
        addRow(startFrameField, endFrameField = number(Settings.getText("endFrame"), 0, 0, 9999, false, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onMovieclipEndFrame((int) value);
            }
        }));
        // Unlike the start and end frames, the offset is forwarded without an int cast. Its 9999
        // ceiling is lowered to the board's last frame on each refresh.
        offsetField = addLine(number(Settings.getText("frameOffset"), 0, 0, 9999, false, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onMovieclipFrameOffset(value);
            }
        }));
        pack();
    }

    public Actor getEditButton() {
        return editButton;
    }

    @Override
    public void refreshContent() {
        MovieClip movieclip = editorState.getSelectedMovieclip();
        // With no selection the panel is disabled, and the early return leaves the controls
        // showing the last clip's values.
        setEnabled(this, movieclip != null);
        if (movieclip == null) {
            return;
        }
        refreshSelectionRows(movieclip);
        loopBox.setChecked(movieclip.getPlaymode() == 2);
        // Only a clip that plays no frames (play mode 0) is cached, its shown frame.
        cachedBox.setChecked(ThumbnailCache.getSlotIndex(movieclip.getLibraryIndex(), movieclip.getVariantIndex()) >= 0);
        playModeField.setValue(movieclip.getPlaymode());
        // Start frame and speed are copied as stored. For an end frame of -1 on a clip of 24
        // frames, the end field shows 23.
        startFrameField.setValue(movieclip.getStartFrameIndex());
        speedField.setValue(movieclip.getSpeed());
        // No end frame set (-1): the clip plays to its last frame.
        endFrameField.setValue(movieclip.getEndFrameIndex() < 0 ? movieclip.getFrameCount(true) - 1 : movieclip.getEndFrameIndex());
        // The offset counts project frames, so it reaches at most the last one.
        offsetField.setMax(Math.max(0, board.getFrameCount() - 1));
        // Example: current frame 2, start frame 5 and 10 frames give floorMod(-3, 10) = 7, so the
        // value stays within 0..9 even when the current frame lies before the start. floorMod
        // divides by the clip's frame count, so that count must not be zero here.
        offsetField.setValue(Math.floorMod(movieclip.getCurrentFrameIndex() - movieclip.getStartFrameIndex(), movieclip.getFrameCount(true)));
    }

    @Override
    public void dispose() {
        board = null;
        editButton = null;
        loopBox = null;
        cachedBox = null;
        playModeField = null;
        startFrameField = null;
        speedField = null;
        endFrameField = null;
        offsetField = null;
        super.dispose();
    }
}
