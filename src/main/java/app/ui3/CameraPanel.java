package app.ui3;

import app.editor.AnimateToolsModule;
import app.editor.Board;
import app.editor.SkinnedGroup;
import app.editor2.EditorState;
import app.editor2.Frame;
import app.editor2.GameContext;
import app.render.Camera;
import app.ui.ColorField;
import app.ui.FieldBase;
import app.ui.dialogs.InbetweenFramesDialog;
import app.ui2.Settings;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.function.IntConsumer;
import java.util.function.IntSupplier;


/**
 * The selected frame (add, duplicate, copy, paste, clear, delete, tween, ease; its own settings:
 * tweening, slow motion, hold, repeat, sound, background) and its frame camera: on or off,
 * locked, zoom, the flips, its opacity and index, reset, copy and paste, centre
 * and fit, its settings dialog, and the auto camera (applied at once, or set up in its dialog),
 * which needs a later frame to work toward.
 */
public class CameraPanel extends AnimatePanel {
    private Board board;
    private FieldBase zoomField;
    private Camera shownCamera;
    private CheckBox enabledBox, lockedBox, flipXBox, flipYBox;
    private FieldBase opacityField, indexField;
    private TextButton autoCameraButton;
    private TextButton inbetweenButton;
    private CheckBox tweenedBox, slowMotionBox, holdBox, holdCameraBox, easeInBox, easeOutBox, repeatBox, repeatTweenBox,
            stopSoundsBox, gradientBox, wideGradientBox;
    private FieldBase slowMotionField, holdField, repeatBackField, repeatTimesField, volumeField, pitchField;
    private ColorField backgroundField, gradientField;
    private SelectBox<String> easeKindBox, soundBox;

    public CameraPanel(AnimateToolsModule module, Board board, GameContext gameContext, EditorState editorState) {
        super(module, gameContext, editorState);
        this.board = board;
    }

    public void build(TextureAtlas atlas, Drawable background) {
        initLayout(background);
        // The selected frame itself: add a frame after it, duplicate, copy and paste, clear (after
        // a confirm), delete, in-between frames toward the next one (their count is picked in a
        // popup beside the button), and easing into the next.
        addTitle(Settings.getText("frames"));
        addRow(button(Settings.getText("add"), new Runnable() {
            @Override
            public void run() {
                board.addFrame();
                animatePanelRef.refreshTimeline();
            }
        }), button(Settings.getText("duplicate"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.onDuplicateFrame();
            }
        }));
        addRow(button(Settings.getText("copy"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.onCopyFrame();
            }
        }), button(Settings.getText("paste"), new Runnable() {
            @Override
            public void run() {
                board.pasteFrame();
                animatePanelRef.refreshTimeline();
            }
        }));
        addRow(button(Settings.getText("clear"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.onClearFrame();
            }
        }), button(Settings.getText("delete"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.onDeleteFrame();
            }
        }));
        addRow(inbetweenButton = button(Settings.getText("addInbetweenFrames"), new Runnable() {
            @Override
            public void run() {
                new InbetweenFramesDialog(animatePanelRef::addInbetweenFrames, SkinnedGroup.getMenuBackground()).showAt(inbetweenButton, getStage(), Align.left);
            }
        }), button(Settings.getText("easing"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.onEaseFrame(1);
            }
        }));
        // The frame's own settings (FrameDataProperties), each change an undo step: tweening into
        // the next frame and its slow motion, a hold with the camera's move through it, a repeat
        // that goes back a number of frames, its sound, and the background of its preview.
        addRow(tweenedBox = frameCheck("frameTweened", animatePanelRef::onFrameOnionSkin),
                slowMotionBox = frameCheck("slowMotion", animatePanelRef::onFrameHidden));
        slowMotionField = addLine(frameNumber("slowMotionSteps", 1, 9999, false, animatePanelRef::onFrameTween));
        addRow(holdBox = frameCheck("hold", animatePanelRef::onFrameHold),
                holdCameraBox = frameCheck("holdCameraMoves", animatePanelRef::onFrameLocked));
        holdField = addLine(frameNumber("holdSeconds", 0, 30, true, animatePanelRef::onFrameSpeed));
        addRow(easeInBox = frameCheck("easingIn", value -> setHoldCameraEase()),
                easeOutBox = frameCheck("easingOut", value -> setHoldCameraEase()));
        addRow(new Label(Settings.getText("holdCameraEase"), SkinnedGroup.getLabelStyle()), easeKindBox = frameSelect(new String[]{Settings.getText("easingNone"),
                Settings.getText("easeQuadratic"), Settings.getText("easeCubic"), Settings.getText("easeQuartic"),
                Settings.getText("easeSine"), Settings.getText("circle")}, this::shownEaseKind, index -> setHoldCameraEase()));
        addRow(repeatBox = frameCheck("repeat", animatePanelRef::onFrameLoop),
                repeatTweenBox = frameCheck("repeatTweened", animatePanelRef::onFrameRandom));
        repeatBackField = addLine(frameNumber("repeatBack", 1, 9999, false, value -> animatePanelRef.onFrameBlendMode((int) value)));
        repeatTimesField = addLine(frameNumber("repeatTimes", 1, 9999, false, value -> animatePanelRef.onFrameLayerCount((int) value)));
        soundBox = frameSelect(new String[0], this::shownSound, index -> animatePanelRef.onFrameSoundIndex(index - 1));
        addRow(soundBox, button(Settings.getText("play"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.onPlaySound(soundBox.getSelectedIndex() - 1);
            }
        }));
        volumeField = addLine(frameNumber("volume", 0.01f, 1, true, animatePanelRef::onFrameScale));
        pitchField = addLine(frameNumber("pitch", 0.5f, 2, true, animatePanelRef::onFrameZoom));
        stopSoundsBox = addLine(frameCheck("stopSounds", animatePanelRef::onFrameSkip));
        backgroundField = addLine(frameColor("background", animatePanelRef::onFrameColor));
        addRow(gradientBox = frameCheck("gradient", animatePanelRef::onFrameBackgroundVisible),
                wideGradientBox = frameCheck("wideGradient", animatePanelRef::onFrameCollapse));
        gradientField = addLine(frameColor("gradientColor", animatePanelRef::onFrameBorder));
        addTitle(Settings.getText("frameCamera"));
        addRow(enabledBox = check(Settings.getText("enabled"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                recordCamera(this);
                animatePanelRef.setFrameCameraEnabled(value);
            }
        }), lockedBox = check(Settings.getText("locked"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                recordCamera(this);
                animatePanelRef.setCameraLocked(value);
            }
        }));
        zoomField = addLine(number(Settings.getText("zoom"), 1, 0.01f, 100, true, new FloatSetter() {
            @Override
            public void set(float value) {
                recordCamera(this);
                animatePanelRef.onCameraZoom(value);
            }
        }));
        addRow(flipXBox = check(Settings.getText("flipX"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                recordCamera(this);
                animatePanelRef.toggleCameraFlipX(value);
            }
        }), flipYBox = check(Settings.getText("flipY"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                recordCamera(this);
                animatePanelRef.toggleCameraFlipY(value);
            }
        }));
        opacityField = addLine(number(Settings.getText("opacity"), 1, 0, 1, true, new FloatSetter() {
            @Override
            public void set(float value) {
                recordCamera(this);
                animatePanelRef.onFrameCameraAlpha(value);
            }
        }));
        indexField = addLine(number(Settings.getText("cameraIndex"), 0, 0, 99, false, new FloatSetter() {
            @Override
            public void set(float value) {
                recordCamera(this);
                animatePanelRef.onCameraIndex((int) value);
            }
        }));
        addRow(button(Settings.getText("reset"), new Runnable() {
            @Override
            public void run() {
                recordCamera(this);
                animatePanelRef.resetFrameCamera();
            }
        }), button(Settings.getText("copy"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.copyCamera();
            }
        }), button(Settings.getText("paste"), new Runnable() {
            @Override
            public void run() {
                recordCamera(this);
                animatePanelRef.pasteCamera();
            }
        }));
        addRow(button(Settings.getText("center"), new Runnable() {
            @Override
            public void run() {
                recordCamera(this);
                animatePanelRef.centerCamera();
            }
        }), button(Settings.getText("fit"), new Runnable() {
            @Override
            public void run() {
                recordCamera(this);
                animatePanelRef.fitCamera();
            }
        }), button(Settings.getText("cameraSettings"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.showCameraSettings();
            }
        }));
        autoCameraButton = button(Settings.getText("autoCamera"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.onAutoCamera();
            }
        });
        addRow(autoCameraButton, button(Settings.getText("autoCameraSettings"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.showAutoCameraDialog();
            }
        }));
        pack();
    }

    @Override
    public void refreshContent() {
        Camera camera = shownCamera = editorState.getSelectedCamera();
        setEnabled(this, camera != null);
        if (camera == null) {
            return;
        }
        zoomField.setValue(camera.getZoom());
        enabledBox.setChecked(camera.isEnabled());
        lockedBox.setChecked(camera.isLocked());
        flipXBox.setChecked(camera.isFlipX());
        flipYBox.setChecked(camera.isFlipY());
        opacityField.setValue(camera.getOpacity());
        indexField.setValue(camera.getIndex());
        setEnabled(autoCameraButton, board.getCurrentFrameIndex() < board.getFrameCount() - 1);

        Frame frame = (Frame) editorState.getSelectedFrame();
        tweenedBox.setChecked(frame.isTweened());
        slowMotionBox.setChecked(frame.isUsingSlowMotionTweenedFrames());
        slowMotionField.setValue(frame.getSlowMotionTweenedFrames());
        holdBox.setChecked(frame.isDelayed());
        holdCameraBox.setChecked(frame.isCameraMovingDuringDelay());
        holdField.setValue(frame.getDelaySeconds());
        easeInBox.setChecked(frame.isCameraMoveDuringDelayEaseIn());
        easeOutBox.setChecked(frame.isCameraMoveDuringDelayEaseOut());
        easeKindBox.setSelectedIndex(shownEaseKind());
        repeatBox.setChecked(frame.isRepeating());
        repeatTweenBox.setChecked(frame.isUseTweenPropertiesDuringRepeating());
        repeatBackField.setValue(frame.getRepeatGoBackFrames());
        repeatTimesField.setValue(frame.getRepeatLoops());
        // The project's sounds, after "none"; a sound no longer in the project shows none.
        Array<String> sounds = new Array<String>();
        sounds.add(Settings.getText("noSound"));
        for (int i = 0; i < gameContext.sounds.size(); i++) sounds.add(gameContext.sounds.get(i).name);
        soundBox.setItems(sounds);
        soundBox.setSelectedIndex(shownSound());
        volumeField.setValue(frame.getSoundVolume());
        pitchField.setValue(frame.getSoundPitch());
        stopSoundsBox.setChecked(frame.isWillStopSounds());
        backgroundField.setPickedColor(frame.getBackgroundColor());
        gradientBox.setChecked(frame.isUsingGradient());
        wideGradientBox.setChecked(frame.isExpandedGradient());
        gradientField.setPickedColor(frame.getGradientColor());
    }

    /** The camera's ease through the hold, from the ease in and out boxes and the kind (None: -1, none set). */
    private void setHoldCameraEase() {
        animatePanelRef.onFrameMirror(easeInBox.isChecked(), easeOutBox.isChecked(), (short) (easeKindBox.getSelectedIndex() - 1));
    }

    /**
     * The selected frame's ease kind in the list: None while none is set (-1), then kinds 0 to 3;
     * any other is the circle (the last item), as TileInfo.chooseStyle eases it.
     */
    private int shownEaseKind() {
        short kind = ((Frame) editorState.getSelectedFrame()).getCameraInterpolationID();
        return kind >= -1 && kind < 4 ? kind + 1 : 5;
    }

    /** The selected frame's sound in the list, after "none"; a sound no longer in the project shows none. */
    private int shownSound() {
        int id = ((Frame) editorState.getSelectedFrame()).getSoundLibraryID();
        return id < gameContext.sounds.size() ? id + 1 : 0;
    }

    /**
     * The selected frame's settings before a change from this pane, as an undo step; further
     * changes from the same control stay in it while nothing else is recorded.
     */
    private void recordFrame(Object control) {
        animatePanelRef.getContext().recordChange(editorState.getSelectedFrame(), control);
    }

    /** The controls of the frame's own settings: a change is recorded (recordFrame), then set. */
    private CheckBox frameCheck(String key, final BoolSetter setter) {
        return check(Settings.getText(key), value -> { recordFrame(setter); setter.set(value); });
    }

    private FieldBase frameNumber(String key, float min, float max, boolean decimals, final FloatSetter setter) {
        return number(Settings.getText(key), min, min, max, decimals, value -> { recordFrame(setter); setter.set(value); });
    }

    private ColorField frameColor(String key, final ColorSetter setter) {
        return color(Settings.getText(key), color -> { recordFrame(setter); setter.set(color); });
    }

    /** A list of items; a user's pick of another item than the shown one is recorded, then its index goes to action. */
    private SelectBox<String> frameSelect(String[] items, final IntSupplier shown, final IntConsumer action) {
        final SelectBox<String> box = dropdown();
        box.getSelection().setProgrammaticChangeEvents(false);
        box.setItems(items);
        box.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (inputEnabled && animatePanelRef != null && box.getSelectedIndex() != shown.getAsInt()) {
                    recordFrame(action);
                    action.accept(box.getSelectedIndex());
                    fireChangeEvent();
                }
            }
        });
        return box;
    }

    /**
     * The selected frame's camera before a change from this pane, as an undo step; further changes
     * from the same control stay in it while nothing else is recorded and no undo or redo is taken.
     */
    private void recordCamera(Object control) {
        animatePanelRef.getContext().recordChange(editorState.getSelectedCamera(), control);
    }

    /** The frame tools follow the current frame (Board.followCurrent): its camera's values show. */
    @Override
    public void act(float delta) {
        super.act(delta);
        if (editorState != null && editorState.getSelectedCamera() != shownCamera) refreshContent();
    }

    @Override
    public void dispose() {
        shownCamera = null;
        board = null;
        zoomField = null;
        enabledBox = lockedBox = flipXBox = flipYBox = null;
        opacityField = indexField = null;
        autoCameraButton = null;
        inbetweenButton = null;
        tweenedBox = slowMotionBox = holdBox = holdCameraBox = easeInBox = easeOutBox = repeatBox = repeatTweenBox = null;
        stopSoundsBox = gradientBox = wideGradientBox = null;
        slowMotionField = holdField = repeatBackField = repeatTimesField = volumeField = pitchField = null;
        backgroundField = gradientField = null;
        easeKindBox = soundBox = null;
        super.dispose();
    }
}
