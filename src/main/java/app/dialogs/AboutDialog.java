package app.dialogs;

import app.render.AppContext;
import app.ui2.Settings;

/**
 * About the app: a message with one OK button.
 */
public class AboutDialog extends MessageDialog {

    public AboutDialog(AppContext context) {
        super(context);
    }

    public void show() {
        showMessage(Settings.getString("aboutTitle"), Settings.getString("aboutInfo"));
    }
}
