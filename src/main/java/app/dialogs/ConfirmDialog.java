/*
 * Keyframe delete prompt built on MessageDialog2. show fills in the title, the text and both
 * answer labels. onAnswer forwards only a true answer to the subclass's onConfirm; a false answer
 * does nothing.
 */
package app.dialogs;

import app.render.AppContext;
import app.ui2.Settings;

/**
 * Asks before deleting the selected keyframe. Only "yes" calls onConfirm.
 */
public abstract class ConfirmDialog extends MessageDialog2 {

    public ConfirmDialog(AppContext context) {
        super(context);
    }

    public void show() {
        setup(Settings.getString("areYouSureTitle"), Settings.getString("deleteKeyframeInfo"),
                Settings.getString("yesImSure"), Settings.getString("noCancel"));
    }

    @Override
    protected void onAnswer(boolean answer) {
        if (answer) {
            onConfirm();
        }
    }

    protected abstract void onConfirm();
}
