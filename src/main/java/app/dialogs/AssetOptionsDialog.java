package app.dialogs;

import app.render.AppContext;
import app.ui.AssetLoader;
import app.ui2.Settings;

/**
 * Tells what the asset options do; one OK button.
 */
public class AssetOptionsDialog extends MessageDialog {

    public AssetOptionsDialog(AppContext context) {
        super(context);
    }

    public void setup(AssetLoader assets) {
        showMessage(Settings.getString("assetOptionsTitle"), Settings.getString("assetOptionsInfo"));
    }
}
