/*
 * Shows a localized dialog about resetting the language and passes the user's choice to a
 * ConfirmationListener. setupDialog must run before any result arrives, because it builds the
 * content and stores the listener that onResult calls.
 */
package app.dialogs;

import app.editor.SkinnedGroup;
import app.render.AppContext;
import app.ui2.Settings;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class LanguageResetDialog extends BaseDialog {

    private ConfirmationListener target;

    public LanguageResetDialog(AppContext context) {
        super(context);
    }

    public void setupDialog(ConfirmationListener tgt) {
        super.buildDialog(Settings.localize("languageAppResetTitle"));
        target = tgt;
        Label labelInfo = new Label(Settings.localize("languageAppResetInfo"), SkinnedGroup.getDefaultLabelStyle());
        labelInfo.setWrap(true);
        labelInfo.setAlignment(Align.center);
        addToContent(labelInfo).width(BaseDialog.getXLargeWidth());

        // The confirm button supplies true and the cancel button supplies false, and onResult
        // receives that value.
        addButton(createStyledTextButton("", SkinnedGroup.getConfirmButtonStyle()), true);
        addButton(createStyledTextButton("", SkinnedGroup.getCancelButtonStyle()), false);
    }

    @Override
    public void dispose() {
        target = null;
        super.dispose();
    }

    @Override
    protected void onResult(Object rslt) {
        // On true the listener gets onConfirmed and then onDismissed; on false it gets no call.
        boolean yes = (Boolean) rslt;
        if (yes) {
            target.onConfirmed();
            target.onDismissed();
        }
    }

}
