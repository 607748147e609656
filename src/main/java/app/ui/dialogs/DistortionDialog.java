/*
 * Builds a modal panel with a row of tool buttons above a two-by-two grid of corner groups, each
 * holding an X and a Y number field. Every button release or field edit is forwarded straight to
 * the EditorView. The anonymous listeners reach the view through the static controllerOf accessor,
 * which reads the controller field at the moment the event fires. updateFields pushes a sprite's
 * eight corner coordinates into the fields. dispose releases the fields and nulls every reference
 * before the base table is cleared. All spacing and padding are multiplied by Settings.scale so
 * the layout grows with the display scale.
 */
package app.ui.dialogs;

import app.ui.FieldBase;
import app.ui.FixedSizeWidget;

import app.editor.EditorView;
import app.editor.SkinnedGroup;

import app.scene.sprite.Sprite;

import app.ui3.FormPanel;

import app.ui2.Settings;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class DistortionDialog extends ModalDialog {

   /**
    * Receives every action from the dialog; it is set once in the constructor and nulled only by
    * dispose.
    */
   private EditorView controller;
   private TextButton resetButton;
   private ImageButton toolButtonA;
   private ImageButton toolButtonB;
   private ImageButton toolButtonC;
   private ImageButton toolButtonD;
   /**
    * The eight corner fields are filled from a sprite by updateFields, and each forwards its own
    * edits to a separate view setter chosen in the constructor.
    */
   private FieldBase topLeftX;
   private FieldBase topLeftY;
   private FieldBase topRightX;
   private FieldBase topRightY;
   private FieldBase bottomLeftX;
   private FieldBase bottomLeftY;
   private FieldBase bottomRightX;
   private FieldBase bottomRightY;

   public DistortionDialog(EditorView controller, Drawable background) {
      super(background);
      this.controller = controller;
      // Align value 2 is libGDX's top, so content sits at the top of the dialog. Elsewhere 8 is
      // left, 16 is right, and 18 and 10 combine top with right and with left.
      this.align(2);
      // Turns off the uniformX default set by ModalDialog, so cells in this dialog take their own
      // sizes.
      this.defaults().uniform(false, false);
      Table buttonRow = FormPanel.createPaddedGrid();
      // Buttons in the row get no padding and a gap of 10 scaled units; with Settings.scale at 2
      // that gap becomes 20.
      buttonRow.defaults().pad(0.0F).space(10.0F * Settings.scale).uniform(false);
      // The button row spans both columns of the dialog, whose later rows each hold two corner
      // tables side by side.
      this.add(buttonRow).expandX().fillX().align(2).colspan(2);
      this.row();
      this.resetButton = FormPanel.createTextButton(Settings.localize("resetDistortion"), SkinnedGroup.textButtonStyle());
      this.resetButton.addListener(new ClickListener() {
         @Override
         public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            // Acts only on a release by pointer 0 whose x lies above the fixed lower bound, and
            // for which FormPanel.isWithinTouchRadius accepts the touch-down and touch-up
            // positions. The three image buttons below use the same test.
            if (!(x <= -1.07374184E9F) && pointer == 0 && FormPanel.isWithinTouchRadius(this.getTouchDownX(), this.getTouchDownY(), x, y)) {
               // The reset button calls hide on the EditorView obtained through controllerOf, not
               // on this dialog.
               DistortionDialog.controllerOf(DistortionDialog.this).hide();
            }

         }
      });
      // Cell widths are fractions of each button's width at the time it is added: 0.75 here, 0.6
      // or 0.65 for the image buttons. For example, a 200-wide text button gets a 150-wide cell.
      buttonRow.add(this.resetButton).padRight(20.0F * Settings.scale).width(this.resetButton.getWidth() * 0.75F);
      this.toolButtonA = FormPanel.createImageButton(SkinnedGroup.rewindButtonStyle());
      this.toolButtonA.addListener(new ClickListener() {
         @Override
         public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            if (!(x <= -1.07374184E9F) && pointer == 0 && FormPanel.isWithinTouchRadius(this.getTouchDownX(), this.getTouchDownY(), x, y)) {
               DistortionDialog.controllerOf(DistortionDialog.this).rewind();
            }

         }
      });
      // The rewind button is pushed right and the select button left within their cells. The
      // select button's scaled right padding then separates this pair from the drag pair.
      buttonRow.add(this.toolButtonA).width(this.toolButtonA.getWidth() * 0.6F).align(16);
      this.toolButtonB = FormPanel.createImageButton(SkinnedGroup.selectButtonStyle());
      this.toolButtonB.addListener(new ClickListener() {
         @Override
         public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            if (!(x <= -1.07374184E9F) && pointer == 0 && FormPanel.isWithinTouchRadius(this.getTouchDownX(), this.getTouchDownY(), x, y)) {
               DistortionDialog.controllerOf(DistortionDialog.this).select();
            }

         }
      });
      buttonRow.add(this.toolButtonB).width(this.toolButtonB.getWidth() * 0.65F).padRight(20.0F * Settings.scale).align(8);
      this.toolButtonC = FormPanel.createImageButton(SkinnedGroup.allowDragButtonStyle());
      this.toolButtonC.addListener(new ClickListener() {
         @Override
         public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            if (!(x <= -1.07374184E9F) && pointer == 0 && FormPanel.isWithinTouchRadius(this.getTouchDownX(), this.getTouchDownY(), x, y)) {
               // Buttons C and D call setAllowDrag with true and false respectively, so together
               // they act as an on and off pair.
               DistortionDialog.controllerOf(DistortionDialog.this).setAllowDrag(true);
            }

         }
      });
      buttonRow.add(this.toolButtonC).width(this.toolButtonC.getWidth() * 0.65F).align(16);
      this.toolButtonD = FormPanel.createImageButton(SkinnedGroup.disallowDragButtonStyle());
      this.toolButtonD.addListener(new ClickListener() {
         @Override
         public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            if (!(x <= -1.07374184E9F) && pointer == 0 && FormPanel.isWithinTouchRadius(this.getTouchDownX(), this.getTouchDownY(), x, y)) {
               DistortionDialog.controllerOf(DistortionDialog.this).setAllowDrag(false);
            }

         }
      });
      buttonRow.add(this.toolButtonD).width(this.toolButtonD.getWidth() * 0.65F).align(8);
      Table topLeftTable = FormPanel.createPaddedGrid();
      topLeftTable.defaults().pad(0.0F).space(20.0F * Settings.scale);
      // The 60-unit scaled right padding keeps the left corner group apart from the right group in
      // the same row.
      this.add(topLeftTable).expandX().fillX().align(2).padRight(60.0F * Settings.scale);
      // The label spans both field columns beneath it, sitting above the X and Y fields.
      topLeftTable.add(FormPanel.createLabel(Settings.localize("topLeft"), 8)).expandX().fillX().colspan(2);
      topLeftTable.row();
      // Each of the eight fields is built the same way: labelled X or Y, with initial text 0.00
      // and the numeric arguments -9999 and 9999. It is then locked and given a DecimalFilter and
      // precision 2 before its listener is set.
      this.topLeftX = new FieldBase(controller.getContext(), "X", "0.00", 8, -9999.0F, 9999.0F, true);
      this.topLeftX.setLocked(true);
      this.topLeftX.setTextFieldFilter(new FormPanel.DecimalFilter());
      this.topLeftX.setPrecision(2);
      // Edits are wired per field: topLeftX to setZoomX, topLeftY to setFadeTime, topRightX to
      // setDamping, topRightY to setSize2, bottomLeftX to setSpeedScale, bottomLeftY to
      // setPadding, bottomRightX to setOpacity and bottomRightY to setBrightness.
      this.topLeftX.setListener(new FieldBase.FieldListener() {
         @Override
         public void onValueChanged(float value, boolean flag) {
            DistortionDialog.controllerOf(DistortionDialog.this).setZoomX(value);
         }
      });
      // Align 18 puts the X field at the top right of its cell, and align 10 puts the Y field
      // beside it at the top left, so the pair meets in the middle.
      topLeftTable.add(this.topLeftX).fillX().align(18);
      this.topLeftY = new FieldBase(controller.getContext(), "Y", "0.00", 8, -9999.0F, 9999.0F, true);
      this.topLeftY.setLocked(true);
      this.topLeftY.setTextFieldFilter(new FormPanel.DecimalFilter());
      this.topLeftY.setPrecision(2);
      this.topLeftY.setListener(new FieldBase.FieldListener() {
         @Override
         public void onValueChanged(float value, boolean flag) {
            DistortionDialog.controllerOf(DistortionDialog.this).setFadeTime(value);
         }
      });
      topLeftTable.add(this.topLeftY).fillX().align(10);
      Table topRightTable = FormPanel.createPaddedGrid();
      topRightTable.defaults().pad(0.0F).space(20.0F * Settings.scale);
      // The right corner group has no right padding of its own, so it sits against the dialog's
      // 20-unit padding from ModalDialog.
      this.add(topRightTable).expandX().fillX().align(2);
      topRightTable.add(FormPanel.createLabel(Settings.localize("topRight"), 16)).expandX().fillX().colspan(2);
      topRightTable.row();
      this.topRightX = new FieldBase(controller.getContext(), "X", "0.00", 8, -9999.0F, 9999.0F, true);
      this.topRightX.setLocked(true);
      this.topRightX.setTextFieldFilter(new FormPanel.DecimalFilter());
      this.topRightX.setPrecision(2);
      this.topRightX.setListener(new FieldBase.FieldListener() {
         @Override
         public void onValueChanged(float value, boolean flag) {
            DistortionDialog.controllerOf(DistortionDialog.this).setDamping(value);
         }
      });
      topRightTable.add(this.topRightX).fillX().align(18);
      this.topRightY = new FieldBase(controller.getContext(), "Y", "0.00", 8, -9999.0F, 9999.0F, true);
      this.topRightY.setLocked(true);
      this.topRightY.setTextFieldFilter(new FormPanel.DecimalFilter());
      this.topRightY.setPrecision(2);
      this.topRightY.setListener(new FieldBase.FieldListener() {
         @Override
         public void onValueChanged(float value, boolean flag) {
            DistortionDialog.controllerOf(DistortionDialog.this).setSize2(value);
         }
      });
      topRightTable.add(this.topRightY).fillX().align(10);
      // Ends the top corner row; a spacer row follows, then the bottom corner groups.
      this.row();
      // A spacer 10 wide and 40 scaled units high spans both columns to separate the top and
      // bottom corner rows.
      this.add(new FixedSizeWidget(10.0F, 40.0F * Settings.scale)).colspan(2);
      this.row();
      Table bottomLeftTable = FormPanel.createPaddedGrid();
      bottomLeftTable.defaults().pad(0.0F).space(20.0F * Settings.scale);
      // Uses the same 60-unit right padding as the top-left group so the two left groups line up
      // with the right ones.
      this.add(bottomLeftTable).expandX().fillX().align(2).padRight(60.0F * Settings.scale);
      bottomLeftTable.add(FormPanel.createLabel(Settings.localize("bottomLeft"), 8)).expandX().fillX().colspan(2);
      bottomLeftTable.row();
      this.bottomLeftX = new FieldBase(controller.getContext(), "X", "0.00", 8, -9999.0F, 9999.0F, true);
      this.bottomLeftX.setLocked(true);
      this.bottomLeftX.setTextFieldFilter(new FormPanel.DecimalFilter());
      this.bottomLeftX.setPrecision(2);
      this.bottomLeftX.setListener(new FieldBase.FieldListener() {
         @Override
         public void onValueChanged(float value, boolean flag) {
            DistortionDialog.controllerOf(DistortionDialog.this).setSpeedScale(value);
         }
      });
      bottomLeftTable.add(this.bottomLeftX).fillX().align(18);
      this.bottomLeftY = new FieldBase(controller.getContext(), "Y", "0.00", 8, -9999.0F, 9999.0F, true);
      this.bottomLeftY.setLocked(true);
      this.bottomLeftY.setTextFieldFilter(new FormPanel.DecimalFilter());
      this.bottomLeftY.setPrecision(2);
      this.bottomLeftY.setListener(new FieldBase.FieldListener() {
         @Override
         public void onValueChanged(float value, boolean flag) {
            DistortionDialog.controllerOf(DistortionDialog.this).setPadding(value);
         }
      });
      bottomLeftTable.add(this.bottomLeftY).fillX().align(10);
      Table bottomRightTable = FormPanel.createPaddedGrid();
      bottomRightTable.defaults().pad(0.0F).space(20.0F * Settings.scale);
      this.add(bottomRightTable).expandX().fillX().align(2);
      bottomRightTable.add(FormPanel.createLabel(Settings.localize("bottomRight"), 16)).expandX().fillX().colspan(2);
      bottomRightTable.row();
      this.bottomRightX = new FieldBase(controller.getContext(), "X", "0.00", 8, -9999.0F, 9999.0F, true);
      this.bottomRightX.setLocked(true);
      this.bottomRightX.setTextFieldFilter(new FormPanel.DecimalFilter());
      this.bottomRightX.setPrecision(2);
      this.bottomRightX.setListener(new FieldBase.FieldListener() {
         @Override
         public void onValueChanged(float value, boolean flag) {
            DistortionDialog.controllerOf(DistortionDialog.this).setOpacity(value);
         }
      });
      bottomRightTable.add(this.bottomRightX).fillX().align(18);
      this.bottomRightY = new FieldBase(controller.getContext(), "Y", "0.00", 8, -9999.0F, 9999.0F, true);
      this.bottomRightY.setLocked(true);
      this.bottomRightY.setTextFieldFilter(new FormPanel.DecimalFilter());
      this.bottomRightY.setPrecision(2);
      this.bottomRightY.setListener(new FieldBase.FieldListener() {
         @Override
         public void onValueChanged(float value, boolean flag) {
            DistortionDialog.controllerOf(DistortionDialog.this).setBrightness(value);
         }
      });
      bottomRightTable.add(this.bottomRightY).fillX().align(10);
      // pack sizes the dialog to its content, so showAt can place it using its final width and
      // height.
      this.pack();
   }

   /**
    * Static accessor used by the anonymous listeners. It returns whatever the field holds at call
    * time, which is null once dispose has run.
    */
   static EditorView controllerOf(DistortionDialog dialog) {
      return dialog.controller;
   }

   /**
    * Copies the sprite's eight corner coordinates into the matching fields in a fixed order; the
    * sprite must be non-null because every getter is called on it.
    */
   public void updateFields(Sprite sprite) {
      this.topLeftX.setValue(sprite.getTopLeftX());
      this.topLeftY.setValue(sprite.getTopLeftY());
      this.topRightX.setValue(sprite.getTopRightX());
      this.topRightY.setValue(sprite.getTopRightY());
      this.bottomLeftX.setValue(sprite.getBottomLeftX());
      this.bottomLeftY.setValue(sprite.getBottomLeftY());
      this.bottomRightX.setValue(sprite.getBottomRightX());
      this.bottomRightY.setValue(sprite.getBottomRightY());
   }

   /**
    * Buttons are only dereferenced, while each field is also disposed; the null checks let a
    * repeated dispose skip fields already released. super.dispose runs last, so the table clears
    * its cells after the fields have been disposed.
    */
   @Override
   public void dispose() {
      this.controller = null;
      this.resetButton = null;
      this.toolButtonA = null;
      this.toolButtonB = null;
      this.toolButtonC = null;
      this.toolButtonD = null;
      if (this.topLeftX != null) {
         this.topLeftX.dispose();
         this.topLeftX = null;
      }

      if (this.topLeftY != null) {
         this.topLeftY.dispose();
         this.topLeftY = null;
      }

      if (this.topRightX != null) {
         this.topRightX.dispose();
         this.topRightX = null;
      }

      if (this.topRightY != null) {
         this.topRightY.dispose();
         this.topRightY = null;
      }

      if (this.bottomLeftX != null) {
         this.bottomLeftX.dispose();
         this.bottomLeftX = null;
      }

      if (this.bottomLeftY != null) {
         this.bottomLeftY.dispose();
         this.bottomLeftY = null;
      }

      if (this.bottomRightX != null) {
         this.bottomRightX.dispose();
         this.bottomRightX = null;
      }

      if (this.bottomRightY != null) {
         this.bottomRightY.dispose();
         this.bottomRightY = null;
      }

      super.dispose();
   }
}
