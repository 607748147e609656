/*
 * Provides a padded table that fades in beside an anchor actor and listens on the stage for
 * touches outside its bounds so it can hide itself. When dismissed, it either fades out or is
 * removed at once. showAt adds the dialog and the outside listener to the stage, and dismiss
 * removes both. showAt does nothing if the dialog is already on a stage, and dismiss does nothing
 * if it is not. dispose cancels the listener and clears each cell's actor.
 */
package app.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import app.ui2.Settings;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

public class ModalDialog extends Table implements Disposable {

   /**
    * One scratch vector shared by every dialog instance, so showAt allocates nothing. It holds a
    * meaningful value only during a single showAt call.
    */
   private static Vector2 tmpPosition = new Vector2();
   private ClickListener outsideClickListener;

   public ModalDialog(Drawable background) {
      this.setBackground(background);
      this.pad(20.0F * Settings.scale);
      this.defaults().space(0.0F).spaceRight(10.0F * Settings.scale).spaceBottom(10.0F * Settings.scale).pad(0.0F).align(1).expandX().uniformX();
      // Starts fully transparent so the fade in showAt runs from alpha 0 to 1.
      this.setColor(1.0F, 1.0F, 1.0F, 0.0F);
      this.setTouchable(Touchable.enabled);
      // Hides the dialog when the stage is touched outside its bounds
      this.outsideClickListener = new ClickListener() {
         @Override
         public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            super.touchDown(event, x, y, pointer, button);
            // Because the listener is attached to the stage, x and y are stage coordinates
            // compared against the dialog's rectangle. An outside touch hides the dialog and
            // returns false; an inside touch returns true.
            if (x < ModalDialog.this.getX() || y < ModalDialog.this.getY() || x > ModalDialog.this.getX() + ModalDialog.this.getWidth() || y > ModalDialog.this.getY() + ModalDialog.this.getHeight()) {
               ModalDialog.this.hide();
               return false;
            } else {
               return true;
            }
         }
      };
   }

   public void dismiss(boolean immediately) {
      if (this.getStage() != null) {
         // Touch is disabled first so the fading dialog cannot be clicked again. The stage
         // listener is then removed so a later outside touch no longer calls hide.
         this.setTouchable(Touchable.disabled);
         this.getStage().removeListener(this.outsideClickListener);
         if (immediately) {
            // Immediate removal drops any running fade and resets alpha to 0, so a later showAt
            // starts from transparent.
            this.clearActions();
            this.setColor(1.0F, 1.0F, 1.0F, 0.0F);
            this.remove();
         } else {
            // Otherwise alpha falls to 0 over 0.25 seconds, and the actor removes itself from the
            // stage when the fade ends.
            this.addAction(Actions.sequence(Actions.alpha(0.0F, 0.25F, Interpolation.fade), Actions.removeActor()));
         }

      }
   }

   // side 8 and 16 place the dialog left or right of the anchor, 2 above it, anything else below it
   public void showAt(Actor anchor, Stage stage, int side) {
      if (this.getStage() == null) {
         tmpPosition.set(0.0F, 0.0F);
         // Converts the anchor's local origin, its bottom-left corner, into stage coordinates.
         tmpPosition.set(anchor.localToStageCoordinates(tmpPosition));
         if (side != 8 && side != 16) {
            if (side == 2) {
               tmpPosition.y += anchor.getHeight();
            } else {
               // Below the anchor, the dialog's top meets the anchor's bottom: an anchor at y 50
               // with a 120-high dialog gives y -70. Only x is clamped in this branch.
               tmpPosition.y -= this.getHeight();
            }

            if (tmpPosition.x < 0.0F) {
               tmpPosition.x = 0.0F;
            } else if (tmpPosition.x + this.getWidth() > stage.getWidth()) {
               // For example, with x 700, width 200 and a stage 800 wide, the overflow is 100, so
               // x becomes 600.
               tmpPosition.x -= tmpPosition.x + this.getWidth() - stage.getWidth();
            }
         } else {
            if (side == 8) {
               tmpPosition.x -= this.getWidth();
            } else {
               tmpPosition.x += anchor.getWidth();
            }

            // Top edges are aligned: an anchor at y 50 with height 30 and a 120-high dialog gives
            // y -40, which the next check clamps to 0.
            tmpPosition.y = tmpPosition.y + anchor.getHeight() - this.getHeight();
            if (tmpPosition.y < 0.0F) {
               tmpPosition.y = 0.0F;
            } else if (tmpPosition.y + this.getHeight() > stage.getHeight()) {
               tmpPosition.y -= tmpPosition.y + this.getHeight() - stage.getHeight();
            }
         }

         // Alpha is reset before the dialog is added, so the 0.25-second fade always starts from
         // transparent.
         this.setColor(1.0F, 1.0F, 1.0F, 0.0F);
         stage.addActor(this);
         this.setTouchable(Touchable.enabled);
         this.addAction(Actions.alpha(1.0F, 0.25F, Interpolation.fade));
         this.setPosition(tmpPosition.x, tmpPosition.y);
         // The outside-touch listener is added last, once the dialog has been placed on the stage.
         stage.addListener(this.outsideClickListener);
      }
   }

   @Override
   public void dispose() {
      if (this.outsideClickListener != null) {
         this.outsideClickListener.cancel();
         this.outsideClickListener = null;
      }

      // Each cell's actor is cleared from last to first, then the table itself is cleared.
      Array cells = this.getCells();

      for(int i = cells.size - 1; i >= 0; --i) {
         Actor actor = ((Cell)cells.get(i)).getActor();
         if (actor != null) {
            actor.clear();
         }
      }

      this.clear();
   }

   /**
    * Runs the animated form of dismiss, fading out over 0.25 seconds.
    */
   public void hide() {
      this.dismiss(false);
   }
}
