package app.ui3;

import app.editor.AnimateToolsModule;
import app.editor.Board;
import app.editor.SkinnedGroup;
import app.editor2.EditorState;
import app.editor2.GameContext;
import app.render.Camera;
import app.ui.FieldBase;
import app.ui.dialogs.InbetweenFramesDialog;
import app.ui2.Settings;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import org.pelmelix.sticknodes.data.useractions.FrameCameraChangeAction;

/**
 * The selected frame (add, duplicate, copy, paste, clear, delete, tween, ease) and its frame
 * camera: on or off, locked, zoom, the flips, its opacity and index, reset, copy and paste, centre
 * and fit, its settings dialog, and the auto camera (applied at once, or set up in its dialog),
 * which needs a later frame to work toward.
 */
public class CameraPanel extends AnimatePanel {
    private Board board;
    private FieldBase zoomField;
    private Camera shownCamera;
    private FrameCameraChangeAction recordedAction;
    private Camera recordedCamera;
    private Object recordedControl;
    private CheckBox enabledBox;
    private TextButton autoCameraButton;
    private TextButton inbetweenButton;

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
        addTitle(Settings.getText("frameCamera"));
        addRow(enabledBox = check(Settings.getText("enabled"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                recordCamera(this);
                animatePanelRef.setFrameCameraEnabled(value);
            }
        }), check(Settings.getText("locked"), new BoolSetter() {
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
        addRow(check(Settings.getText("flipX"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                recordCamera(this);
                animatePanelRef.toggleCameraFlipX(value);
            }
        }), check(Settings.getText("flipY"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                recordCamera(this);
                animatePanelRef.toggleCameraFlipY(value);
            }
        }));
        addLine(number(Settings.getText("opacity"), 1, 0, 1, true, new FloatSetter() {
            @Override
            public void set(float value) {
                recordCamera(this);
                animatePanelRef.onFrameCameraAlpha(value);
            }
        }));
        addLine(number(Settings.getText("cameraIndex"), 0, 0, 99, false, new FloatSetter() {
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
        setEnabled(autoCameraButton, board.getCurrentFrameIndex() < board.getFrameCount() - 1);
    }

    /**
     * The selected frame's camera before a change from this pane, as an undo step; further changes
     * from the same control stay in it while nothing else is recorded.
     */
    private void recordCamera(Object control) {
        Camera camera = editorState.getSelectedCamera();
        if (camera == null || camera == recordedCamera && control == recordedControl && editorState.peekUndoAction() == recordedAction) return;
        FrameCameraChangeAction action = editorState.obtainAction(FrameCameraChangeAction.class);
        action.initialize(camera);
        editorState.recordUserAction(action);
        recordedAction = action;
        recordedCamera = camera;
        recordedControl = control;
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
        recordedAction = null;
        recordedCamera = null;
        recordedControl = null;
        board = null;
        zoomField = null;
        enabledBox = null;
        autoCameraButton = null;
        inbetweenButton = null;
        super.dispose();
    }
}
