package app.dialogs;

import app.render.AppContext;
import app.ui2.Settings;

/**
 * Shown instead of the gallery form when no gallery account is signed in.
 */
public class GalleryNoticeDialog extends MessageDialog {

    public GalleryNoticeDialog(AppContext context) {
        super(context);
    }

    public void build() {
        showMessage(Settings.getString("galleryAccountTitle"), Settings.getString("galleryAccountInfo"));
    }
}
