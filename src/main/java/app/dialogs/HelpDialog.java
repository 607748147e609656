/*
 * Shows the localized help title and help text through MessageDialog's showMessage.
 */
package app.dialogs;

import app.render.AppContext;
import app.ui.AssetLoader;
import app.ui2.Settings;

/**
 * Help text with one OK button.
 */
public class HelpDialog extends MessageDialog {

    public HelpDialog(AppContext context) {
        super(context);
    }

    public void show(AssetLoader assets) {
        showMessage(Settings.getString("helpTitle"), Settings.getString("helpInfo"));
    }
}
