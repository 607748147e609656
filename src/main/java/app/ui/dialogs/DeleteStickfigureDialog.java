/*
 * Shows a modal dialog with one button that tells the StickfigureController to delete the stick
 * figure and its joins, then fades the dialog out. The button listener reaches the controller
 * through the static confirmDelete helper and the private deleteStickfigure method. dispose drops
 * both references before the base table clears its cells.
 */
package app.ui.dialogs;

import app.ui3.StickfigureController;
import app.ui3.FormPanel;

import app.editor.SkinnedGroup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import app.ui2.Settings;

public class DeleteStickfigureDialog extends ModalDialog {

   private StickfigureController controller;
   private ImageTextButton deleteButton;

   public DeleteStickfigureDialog(StickfigureController controller, Drawable background) {
      super(background);
      this.controller = controller;
      this.deleteButton = FormPanel.createPaddedImageTextButton(Settings.localize("deleteStickfigureAndJoins"), SkinnedGroup.imageTextButtonStyle());
      this.deleteButton.addListener(new ClickListener() {
         @Override
         public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            // Acts only on a release by pointer 0 whose x lies above the fixed lower bound. Unlike
            // the distortion dialog's buttons, there is no touch-radius test here.
            if (!(x <= -1.07374184E9F) && pointer == 0) {
               // The deletion runs before hide, so the controller is called while the dialog is
               // still on the stage.
               DeleteStickfigureDialog.confirmDelete(DeleteStickfigureDialog.this);
               DeleteStickfigureDialog.this.hide();
            }

         }
      });
      this.add(this.deleteButton).align(1);
      this.pack();
   }

   static void confirmDelete(DeleteStickfigureDialog dialog) {
      dialog.deleteStickfigure();
   }

   private void deleteStickfigure() {
      this.controller.deleteStickfigureAndJoins();
   }

   @Override
   public void dispose() {
      // Both references are nulled before super.dispose cancels the outside-touch listener and
      // clears the cells.
      this.controller = null;
      this.deleteButton = null;
      super.dispose();
   }
}
