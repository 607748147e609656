/*
 * Confirmation dialog that, on a positive answer, takes one sprite's annotation out of the sprite
 * dialog's crop view and annotation list, refreshes that dialog, then disposes the annotation.
 */
package app.dialogs;

import app.render.AppContext;

class DeleteSpriteDialog extends MessageDialog2 {
    final ImageEntry imageEntry;

    DeleteSpriteDialog(ImageEntry imageEntry, AppContext context) {
        super(context);
        this.imageEntry = imageEntry;
    }

    @Override
    protected void onAnswer(boolean answer) { // Yes was pressed.
        if (answer) {
            // Any current selection is cleared, not only this sprite's. Disposal comes last, after
            // the view and the list have let go of the annotation.
            if (SpriteDialog.getSelectedIndex(imageEntry.imageChooser.spriteDialog) != -1) SpriteDialog.clearSelection(imageEntry.imageChooser.spriteDialog);
            SpriteDialog.getImageCropView(imageEntry.imageChooser.spriteDialog).removeShape(imageEntry.annotation);
            SpriteDialog.getAnnotations(imageEntry.imageChooser.spriteDialog).remove(imageEntry.annotation);
            SpriteDialog.refreshState(imageEntry.imageChooser.spriteDialog);
            imageEntry.annotation.dispose();
        }
    }
}
