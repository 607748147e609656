/*
 * Lets the user pick how many in-between frames to add, from 3 to 60, and sends that count to the
 * FramesController when the count button is released. The minus and plus buttons, on release and
 * through their repeatFunction, both go through stepFrames into setFrameCount. setFrameCount
 * clamps the count and rewrites the count button's text. The count button applies the current
 * count through confirmAndHide, then fades the dialog out.
 */
package app.ui.dialogs;

import app.ui.PulsingTextButton;

import app.ui3.FormPanel;
import app.ui3.FramesController;

import app.editor.SkinnedGroup;

import app.ui2.Settings;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class InbetweenFramesDialog extends ModalDialog {

   /**
    * Starts at 3, the lower clamp, matching the initial button text.
    */
   private int frameCount = 3;
   private FramesController controller;
   private Label label;
   private TextButton countButton;
   private PulsingTextButton decrementButton;
   private PulsingTextButton incrementButton;

   public InbetweenFramesDialog(FramesController controller, Drawable background) {
      super(background);
      this.controller = controller;
      this.add(this.label = FormPanel.createStyledLabel(Settings.localize("addInbetweenFrames"), 1, SkinnedGroup.titleLabelStyle())).fillX().colspan(2);
      this.row();
      // The button text is built from the literal 3, and the next line sets frameCount to the same
      // value, so text and count agree when construction ends.
      this.countButton = FormPanel.createTextButton("3 " + Settings.localize("frames"), SkinnedGroup.textButtonStyle());
      this.frameCount = 3;
      this.countButton.addListener(new ClickListener() {
         @Override
         public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            if (!(x <= -1.07374184E9F) && pointer == 0) {
               // confirmAndHide only applies the count through the controller. The dialog is
               // hidden by the following call, after the frames have been added.
               InbetweenFramesDialog.confirmAndHide(InbetweenFramesDialog.this);
               InbetweenFramesDialog.this.hide();
            }

         }
      });
      this.add(this.countButton).align(1).colspan(2);
      this.row();
      (this.decrementButton = new PulsingTextButton("-", SkinnedGroup.stepButtonStyle(), 0.2F) {
         @Override
         protected void repeatFunction() {
            InbetweenFramesDialog.stepFrames(InbetweenFramesDialog.this, -1);
         }
      }).getLabel().setWrap(true);
      this.decrementButton.getCell(this.decrementButton.getLabel()).pad(0.0F, 4.0F * Settings.scale, 0.0F, 4.0F * Settings.scale);
      this.decrementButton.addListener(new ClickListener() {
         @Override
         public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // activate is called only when the base listener handled the press, so a rejected
            // press starts nothing.
            boolean handled = super.touchDown(event, x, y, pointer, button);
            if (handled) {
               ((PulsingTextButton)event.getListenerActor()).activate();
            }

            return handled;
         }

         @Override
         public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // reset runs on every release, before the step below, whether or not the release
            // passes the pointer and position test.
            super.touchUp(event, x, y, pointer, button);
            ((PulsingTextButton)event.getListenerActor()).reset();
            if (!(x <= -1.07374184E9F) && pointer == 0) {
               // A qualifying release applies one extra step of -1 through the same clamped path
               // as the repeat.
               InbetweenFramesDialog.stepFrames(InbetweenFramesDialog.this, -1);
            }

         }
      });
      this.add(this.decrementButton).align(8);
      (this.incrementButton = new PulsingTextButton("+", SkinnedGroup.stepButtonStyle(), 0.2F) {
         @Override
         protected void repeatFunction() {
            InbetweenFramesDialog.stepFrames(InbetweenFramesDialog.this, 1);
         }
      }).getLabel().setWrap(true);
      this.incrementButton.getCell(this.incrementButton.getLabel()).pad(0.0F, 4.0F * Settings.scale, 0.0F, 4.0F * Settings.scale);
      this.incrementButton.addListener(new ClickListener() {
         @Override
         public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            boolean handled = super.touchDown(event, x, y, pointer, button);
            if (handled) {
               ((PulsingTextButton)event.getListenerActor()).activate();
            }

            return handled;
         }

         @Override
         public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            ((PulsingTextButton)event.getListenerActor()).reset();
            if (!(x <= -1.07374184E9F) && pointer == 0) {
               InbetweenFramesDialog.stepFrames(InbetweenFramesDialog.this, 1);
            }

         }
      });
      this.add(this.incrementButton).align(16);
      this.pack();
   }

   static void confirmAndHide(InbetweenFramesDialog dialog) {
      dialog.applyFrames();
   }

   static void stepFrames(InbetweenFramesDialog dialog, int delta) {
      dialog.setFrameCount(delta);
   }

   /**
    * Passes the current count to the controller. It is always between 3 and 60, because it starts
    * at 3 and only setFrameCount changes it.
    */
   private void applyFrames() {
      this.controller.addInbetweenFrames(this.frameCount);
   }

   // Adds the delta and keeps the count between 3 and 60
   private void setFrameCount(int delta) {
      // For example, at 3 a -1 step gives 2, which is raised back to 3; at 60 a +1 step gives 61,
      // which is lowered to 60; from 10, +1 gives 11 unchanged.
      this.frameCount += delta;
      if (this.frameCount < 3) {
         this.frameCount = 3;
      } else if (this.frameCount > 60) {
         this.frameCount = 60;
      }

      // The text is rewritten on every step, even when clamping left the count where it was.
      this.countButton.setText(this.frameCount + " " + Settings.localize("frames"));
   }

   @Override
   public void dispose() {
      // Only references are dropped here; super.dispose then cancels the outside-touch listener
      // and clears each cell's actor.
      this.controller = null;
      this.label = null;
      this.countButton = null;
      this.decrementButton = null;
      this.incrementButton = null;
      super.dispose();
   }
}
