/*
 * Shows a prompt with a title, a message, a confirm and a cancel button, and an optional column of
 * extra actors below them. initLayout creates every widget, so it must run before showChoices or
 * setExtraActors, which write into them. showChoices stores the Visitor that receives the answer.
 * Confirm passes editorState's selected animatable to it. Cancel, a click on the options table and
 * finish all pass null.
 */
package app.ui3;

import app.editor.SkinnedGroup;
import app.editor2.EditorState;
import app.editor2.GameContext;
import app.render.Visitor;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

public class ChoicePanel extends FormPanel {
    /**
     * Receives the answer. It is null until showChoices runs, and finish skips the call while it
     * is null.
     */
    private Visitor callback;
    private Label headerLabel;
    private Label messageLabel;
    private ImageTextButton okButton;
    private ImageTextButton cancelButton;
    private Table optionsTable;

    public ChoicePanel(SkinnedGroup context, GameContext gameContext, EditorState editorState) {
        super(context, gameContext, editorState);
    }

    @Override
    public void initLayout(Drawable background) {
        super.initLayout(background);

        headerLabel = createStyledLabel("", Align.center, SkinnedGroup.getLabelStyleTitle());
        // Header and message span both columns, so the two buttons below sit side by side: confirm
        // aligned right and cancel aligned left, meeting in the middle.
        add(headerLabel).colspan(2).fillX();
        row();
        messageLabel = createStyledLabel("", Align.center, SkinnedGroup.getLabelStyle());
        add(messageLabel).colspan(2).fillX();
        row();
        okButton = createImageTextButton("", SkinnedGroup.getConfirmButtonStyle());
        okButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The selected animatable is read when the click happens, not when showChoices
                // ran.
                callback.visit(editorState.getSelectedAnimatable());
            }
        });
        add(okButton).align(Align.right);
        cancelButton = createImageTextButton("", SkinnedGroup.getCancelButtonStyle());
        cancelButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                callback.visit(null);
            }
        });
        add(cancelButton).align(Align.left);
        row();
        optionsTable = createPaddedGrid();
        // childrenOnly lets the option actors themselves be hit. A click on any of them bubbles up
        // to this listener, which answers null, just as cancel does.
        optionsTable.setTouchable(Touchable.childrenOnly);
        optionsTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                callback.visit(null);
            }
        });
        add(optionsTable).fillX().colspan(2);
    }

    @Override
    public void dispose() {
        callback = null;
        headerLabel = null;
        messageLabel = null;
        okButton = null;
        cancelButton = null;
        optionsTable = null;
        super.dispose();
    }

    @Override
    public void refreshContent() {
    }

    /**
     * Replaces the options. Old children are removed and each new actor gets its own row. A null
     * array leaves the table empty. invalidate makes this panel lay itself out again for the new
     * size.
     */
    public void setExtraActors(Actor[] options) {
        optionsTable.clearChildren();
        invalidate();
        if (options != null) {
            for (int i = 0, n = options.length; i < n; i++) {
                optionsTable.add(options[i]);
                optionsTable.row();
            }
        }
    }

    public void finish() {
        if (callback != null) {
            callback.visit(null);
        }
    }

    public void showChoices(String headerTxt, String bodyTxt, Visitor choices) {
        // Options are left as they are and are set separately with setExtraActors.
        callback = choices;

        headerLabel.setText(headerTxt);
        messageLabel.setText(bodyTxt);
    }
}
