/*
 * Builds a simple message dialog with a title, a wrapped centered message, an optional
 * left-aligned second message, a confirm button and an optional cancel button. The buttons yield
 * true and false, which onResult passes to onAnswer.
 */
package app.dialogs;

import app.editor.SkinnedGroup;
import app.render.AppContext;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

/**
 * A message dialog with a confirm button and an optional cancel button.
 */
public class MessageDialog2 extends BaseDialog {

    public MessageDialog2(final AppContext context) {
        super(context);
    }

    public void setup(final String title, final String message, final String yes, final String no) {
        // Delegates with no second message, so only the main label is shown.
        setupFull(title, message, null, yes, no);
    }

    public void setupFull(final String title, final String message, final String message2, final String yes, final String no) {
        super.buildDialog(title);
        //content:
        final Label t = new Label(message, SkinnedGroup.messageLabelStyle());
        t.setWrap(true);
        t.setAlignment(Align.center);
        addToContent(t).width(getXLargeWidth());
        if (message2 != null) {
            newRow();
            final Label t2 = new Label(message2, SkinnedGroup.messageLabelStyle());
            t2.setWrap(true);
            t2.setAlignment(Align.left);
            addToContent(t2).width(getXLargeWidth());
        }
        //buttons
        addButton(createDefaultTextButton(yes), true);
        // With a null "no" label the dialog has a single button and can only answer true.
        if (no != null) {
            addButton(createDefaultTextButton(no), false);
        }
    }

    /**
     * Does nothing here; a subclass overrides it to receive the answer.
     */
    protected void onAnswer(final boolean b) {
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    protected void onResult(final Object object) {
        // The cast relies on every button having been added with a boolean result.
        onAnswer((boolean)object);
    }
}
