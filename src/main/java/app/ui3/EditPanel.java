/*
 * Asks whether to discard or keep edits and reports the answer to the Assets owner through
 * setKeepChanges. The cancel button passes false and the keep-changes button passes true. Text
 * given to setContent only appears after refreshContent, and initLayout must have run before that
 * because it creates the labels. Both buttons count a press only when the first pointer is
 * released within the touch radius of where it went down, the same test that FormPanel.TapListener
 * applies.
 */
package app.ui3;

import app.editor.Assets;
import app.editor.SkinnedGroup;
import app.editor2.EditorState;
import app.editor2.GameContext;
import app.ui2.Settings;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

public class EditPanel extends FormPanel {
    private Label headerLabel;
    private Label messageLabel;
    private TextButton cancelButton;
    private TextButton keepChangesButton;
    private String header;
    private String message;

    /**
     * Uses the Assets constructor, so editAssetsRef is the owner that onCancel and onKeepChanges
     * call, that text fields expand and that getOwner returns.
     */
    public EditPanel(Assets editAssetsRef, GameContext gameContext, EditorState editorState) {
        super(editAssetsRef, gameContext, editorState);
    }

    private void onKeepChanges() {
        editAssetsRef.setKeepChanges(true);
    }

    private void onCancel() {
        editAssetsRef.setKeepChanges(false);
    }

    @Override
    public void initLayout(Drawable background) {
        super.initLayout(background);

        // Calling refreshContent before setContent shows empty labels.
        header = "";
        message = "";
        headerLabel = createStyledLabel("", Align.center, SkinnedGroup.getLabelStyleTitle());
        add(headerLabel).fillX();
        row();
        messageLabel = createStyledLabel(message, Align.center, SkinnedGroup.getLabelStyle());
        // Only the message gets side padding, 10*scale on each side; at scale 1.5 that is 15.
        add(messageLabel).fillX().padLeft(Settings.scale*10).padRight(Settings.scale*10);
        row();
        cancelButton = createTextButton(Settings.getString("cancel"), SkinnedGroup.getTextButtonStyleNormal());
        cancelButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // cancelled touches arrive with a huge negative x; only the first pointer counts
                if (x <= -1.0737418E09F || pointer != 0) {
                    return;
                }
                // getTouchDownX/Y are the press position kept by ClickListener, so a finger that
                // slides 40*scale or more away before lifting does not count.
                if (isWithinTouchRadius(getTouchDownX(), getTouchDownY(), x, y)) {
                    onCancel();
                }
            }
        });
        // With a single column, each button sits on its own centered row, cancel above keep
        // changes.
        add(cancelButton).align(Align.center);
        row();
        keepChangesButton = createTextButton(Settings.getString("cancelKeepChanges"), SkinnedGroup.getTextButtonStyleNormal());
        keepChangesButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (x <= -1.0737418E09F || pointer != 0) {
                    return;
                }
                if (isWithinTouchRadius(getTouchDownX(), getTouchDownY(), x, y)) {
                    onKeepChanges();
                }
            }
        });
        add(keepChangesButton).align(Align.center);
    }

    @Override
    public void dispose() {
        headerLabel = null;
        messageLabel = null;
        cancelButton = null;
        keepChangesButton = null;
        header = null;
        message = null;
        super.dispose();
    }

    @Override
    public void refreshContent() {
        headerLabel.setText(header);
        messageLabel.setText(message);
    }


    /**
     * Only stores the text; the labels change on the next refreshContent.
     */
    public void setContent(String header, String message) {
        this.header = header;
        this.message = message;
    }

}
