package app.dialogs;

import app.render.AppContext;
import app.ui.EventSink;

/**
 * The images picked for import are ready: the sprite import options (size, anti-aliasing), whose
 * "import" hands them to the import task.
 */
public class ImageImportResultDialog extends SpritesImportDialog {

    public ImageImportResultDialog(AppContext context, EventSink task, int count, boolean singleSprite) {
        super(context, task, count, singleSprite);
    }

    public void build() {
        buildContent();
    }
}
