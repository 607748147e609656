/*
 * Builds the stickfigure editor's header as a table and keeps its buttons and boxes in step with
 * the selection. build creates every widget and wires each tap or check change to a method of
 * editAssetsRef. refreshContent reads the selected node from editorState and whether editAssetsRef
 * has a polyfill anchor, then enables, dims and checks the widgets to match. build has to run
 * before refreshContent, because the fields it reads stay null until then.
 */
package app.ui3;

import app.editor.Assets;
import app.editor.SkinnedGroup;
import app.editor2.EditorState;
import app.editor2.GameContext;
import app.ui2.Settings;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import scene.SceneNode;

/**
 * Header of the stickfigure editor: title, undo, redo and cancel, and the node buttons (delete the
 * selected node, edit a polyfill) and checks (its smart stretch and angle lock). Every button
 * reports to the create-mode module.
 */
public class CreateToolsPanel extends FormPanel {
    private Label titleLabel;
    private ImageButton undoButton;
    private ImageButton redoButton;
    private TextButton cancelButton;
    private ImageButton deleteNodeButton;
    private ImageTextButton polyfillButton;
    private ImageTextButton addNodeButton;
    private CheckBox smartStretchBox;
    private CheckBox angleLockBox;

    public CreateToolsPanel(Assets editAssetsRef, GameContext gameContext, EditorState editorState) {
        super(editAssetsRef, gameContext, editorState);
    }

    /**
     * Calls onTap for a first-pointer release within the touch radius of its touch-down point.
     */
    abstract static class TapListener extends ClickListener {
        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // The superclass runs first, so its pressed state ends with this touch even when no
            // tap is reported below.
            super.touchUp(event, x, y, pointer, button);
            // cancelled touches arrive with a huge negative x
            if (x <= -1.0737418E09F || pointer != 0) {
                // Returns before onTap for a cancelled touch and for any pointer other than the
                // first finger, pointer 0.
                return;
            }
            // Only a release close enough to the recorded press point calls onTap, so a touch
            // dragged away and released elsewhere does nothing.
            if (isWithinTouchRadius(getTouchDownX(), getTouchDownY(), x, y)) {
                onTap();
            }
        }

        abstract void onTap();
    }

    public void build(Drawable background) {
        initLayout(background);
        // The cells may shrink below the buttons' image width, so the three columns fit the module.

        titleLabel = createStyledLabel(Settings.getString("editStickfigureTitle"), Align.center, SkinnedGroup.getLabelStyleTitle());
        // The title spans all three columns that the undo, redo and cancel row below uses.
        add(titleLabel).fillX().colspan(3);
        row();

        undoButton = createImageButton(SkinnedGroup.getUndoButtonStyle());
        // Each button uses TapListener rather than a plain click, so a drag or a second finger
        // triggers nothing.
        undoButton.addListener(new TapListener() {
            @Override
            void onTap() {
                editAssetsRef.undo();
            }
        });
        add(undoButton).minWidth(0).fillX();
        redoButton = createImageButton(SkinnedGroup.getRedoButtonStyle());
        redoButton.addListener(new TapListener() {
            @Override
            void onTap() {
                editAssetsRef.redo();
            }
        });
        add(redoButton).minWidth(0).fillX();
        cancelButton = createTextButton(Settings.getString("cancel"), SkinnedGroup.getTextButtonStyleNormal());
        cancelButton.addListener(new TapListener() {
            @Override
            void onTap() {
                editAssetsRef.cancelEditing();
            }
        });
        add(cancelButton).minWidth(0).fillX();
        row();

        deleteNodeButton = createImageButton(SkinnedGroup.getDeleteButtonStyle());
        deleteNodeButton.addListener(new TapListener() {
            @Override
            void onTap() {
                editAssetsRef.deleteNodeClick();
            }
        });
        add(deleteNodeButton).minWidth(0).fillX();
        addNodeButton = createImageTextButton(Settings.getString("add"), SkinnedGroup.getAddStyle());
        addNodeButton.addListener(new TapListener() {
            @Override
            void onTap() {
                editAssetsRef.addNodeClick();
            }
        });
        add(addNodeButton).minWidth(0).fillX();
        row();
        polyfillButton = createImageTextButton(Settings.getString("editPolyfill"), SkinnedGroup.getPolyfillAddButtonStyle());
        polyfillButton.addListener(new TapListener() {
            @Override
            void onTap() {
                editAssetsRef.editPolyfillClick();
            }
        });
        // colspan(2) makes the polyfill button as wide as the delete and add pair above it.
        add(polyfillButton).colspan(2).minWidth(0).fillX();
        row();
        smartStretchBox = addCheckRow(Settings.getString("smartStretchWindowTitle"));
        // The box's new checked state is passed on directly, so tapping an unchecked box calls
        // setSmartStretch(true).
        smartStretchBox.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                editAssetsRef.setSmartStretch(smartStretchBox.isChecked());
            }
        });
        angleLockBox = addCheckRow(Settings.getString("angleLock"));
        angleLockBox.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                editAssetsRef.setAngleLock(angleLockBox.isChecked());
            }
        });
        pack();
    }

    /**
     * A check box of the selected node on a row of its own; refreshContent's setChecked fires no
     * change.
     */
    private CheckBox addCheckRow(String text) {
        CheckBox box = checkbox(SkinnedGroup.getCheckBoxStyleText());
        box.setText(" " + text);
        box.setProgrammaticChangeEvents(false);
        // Each box spans all three columns and sits at the left of its own row.
        add(box).colspan(3).left();
        row();
        return box;
    }

    private static void setEnabled(Actor actor, boolean enabled) {
        // Half alpha shows a disabled button, which takes no touches.
        actor.setColor(1, 1, 1, enabled ? 1 : 0.5f);
        // The colour call replaces any earlier tint with white, so only the alpha carries the
        // enabled look.
        actor.setTouchable(enabled ? Touchable.enabled : Touchable.disabled);
    }

    @Override
    public void refreshContent() {
        // With no selection, node is null: the delete button and both boxes are disabled and
        // unchecked, while the polyfill button may still be enabled.
        SceneNode node = editorState.getSelectedNode();
        boolean editingPolyfill = editAssetsRef.getPolyfillAnchor() != null;
        // The root node cannot be deleted.
        setEnabled(deleteNodeButton, node != null && node.getParent() != null && !editingPolyfill);
        // The polyfill button stays usable while a polyfill is being edited, even when no node is
        // selected.
        setEnabled(polyfillButton, node != null || editingPolyfill);
        // setChecked can fire only a ChangeEvent, which the button's TapListener does not handle,
        // so showing the edit state never calls editPolyfillClick.
        polyfillButton.setChecked(editingPolyfill);
        // Both boxes follow the same rule as the delete button: a selected non-root node and no
        // polyfill being edited.
        setEnabled(smartStretchBox, node != null && node.getParent() != null && !editingPolyfill);
        setEnabled(angleLockBox, node != null && node.getParent() != null && !editingPolyfill);
        smartStretchBox.setChecked(node != null && node.isSmartStretchOn());
        angleLockBox.setChecked(node != null && node.isAngleLockOn());
    }

    @Override
    public void dispose() {
        // After this, build has to run again before refreshContent, since every widget field that
        // refreshContent reads is null.
        titleLabel = null;
        undoButton = null;
        redoButton = null;
        cancelButton = null;
        deleteNodeButton = null;
        polyfillButton = null;
        smartStretchBox = angleLockBox = null;
        super.dispose();
    }
}
