/*
 * List row tied to one annotation. Delete opens a yes/no DeleteSpriteDialog through the sprite
 * dialog's context, and select picks this annotation in the sprite dialog.
 */
package app.dialogs;

import app.imagecrop.Annotation;
import app.ui2.Settings;

/** List row for one shape of the image chooser. */
class ImageEntry extends ListItemBase {
    final ImageChooser imageChooser;

    ImageEntry (final ImageChooser imageChooser, Annotation annotation) {
        super(annotation);
        this.imageChooser = imageChooser;
    }

    @Override protected void showDeleteConfirm () {
        MessageDialog2 messageDialog = new DeleteSpriteDialog(this, imageChooser.spriteDialog.context);
        messageDialog.setup(Settings.localize("areYouSure"),
            Settings.localize("deleteThisSprite"), Settings.localize("yes"), Settings.localize("no"));
        // Nothing is removed here; removal waits for the dialog's answer.
        imageChooser.spriteDialog.context.showDialog(messageDialog);
    }

    @Override protected void selectSprite () {
        SpriteDialog.selectShape(imageChooser.spriteDialog, annotation);
    }
}
