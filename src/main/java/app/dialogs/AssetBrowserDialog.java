package app.dialogs;

import app.render.AppContext;
import app.ui.AssetLoader;
import app.ui2.Settings;

/**
 * Tells where the app's asset files are and how to add to them; one OK button.
 */
public class AssetBrowserDialog extends MessageDialog {

    public AssetBrowserDialog(AppContext context) {
        super(context);
    }

    public void setup(AssetLoader assets) {
        showMessage(Settings.getString("assetBrowserTitle"), Settings.getString("assetBrowserInfo"));
    }
}
