/*
 * Exercises the step buttons of numeric fields on a stage with the test skin loaded. openField
 * builds a locked field, so its -/+ row stays shown, and records each value it reports. Taps check
 * the 0.05 step, the two-decimal text and clamping at both bounds; a held press checks repeating
 * that stops on release. A degrees field is checked for its jumps and for wrapping at its maximum.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import org.junit.Test;

import testutil.GdxTestApp;

/** The -/+ buttons of a number field change its value, within its bounds. */
public class NumberFieldTest {
    /**
     * Stays NaN until the listener first fires, so an assertion against it fails if no value was
     * ever reported.
     */
    private float reported = Float.NaN;

    /**
     * Each call builds a new field and listener; every listener writes the same reported field.
     */
    private FieldBase openField(Stage stage, String text, float min, float max) {
        FieldBase field = new FieldBase(null, "Size", text, 8, min, max, true);
        field.setListener(new FieldBase.FieldListener() {
            @Override
            public void onValueChanged(float value, boolean silent) {
                reported = value;
            }
        });
        field.setLocked(true); // opens the -/+ row and keeps it open
        stage.addActor(field);
        field.pack();
        return field;
    }

    @Test
    public void tapsStepTheValueAndStopAtTheBounds() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                GdxTestApp.loadSkin();
                Stage stage = new Stage(new ScreenViewport());
                FieldBase field = openField(stage, "5", 0, 10);
                // One step is 0.05: 5 becomes 5.05, shown with two decimals, and the listener
                // receives the same value.
                GdxTestApp.tap(stage, field.plusButton);
                assertEquals("5.05", field.getTextField().getText());
                assertEquals(5.05f, reported, 0.001f);
                // Two taps down from 5.05 give 4.95.
                GdxTestApp.tap(stage, field.minusButton);
                GdxTestApp.tap(stage, field.minusButton);
                assertEquals("4.95", field.getTextField().getText());

                // 9.98 + 0.05 would be 10.03; the result is clamped to the max of 10 and shown as
                // "10.00".
                field.setValue(9.98f);
                GdxTestApp.tap(stage, field.plusButton);
                assertEquals("10.00", field.getTextField().getText());
                // Likewise 0.01 - 0.05 would be -0.04, which clamps to the min and shows "0.00".
                field.setValue(0.01f);
                GdxTestApp.tap(stage, field.minusButton);
                assertEquals("0.00", field.getTextField().getText());
                stage.dispose();
            }
        });
    }

    @Test
    public void holdingPlusRepeatsUntilReleased() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                GdxTestApp.loadSkin();
                Stage stage = new Stage(new ScreenViewport());
                FieldBase field = openField(stage, "1", 0, 100);
                float x = field.plusButton.getWidth() / 2, y = field.plusButton.getHeight() / 2;
                GdxTestApp.press(stage, field.plusButton, x, y);
                // Thirty frames of 1/30 s keep the button held for one second.
                for (int i = 0; i < 30; i++) stage.act(1 / 30f);
                // After 0.2 s every other frame adds 0.05: about 12 repeats in the second.
                float held = field.getValue();
                // A value above 1.5 from a start of 1 means more than ten 0.05 steps happened
                // while the button was held.
                assertTrue("held for 1 s: " + held, held > 1.5f);
                GdxTestApp.release(stage, field.plusButton, x, y);
                // Another second of frames after release must leave the value unchanged.
                for (int i = 0; i < 30; i++) stage.act(1 / 30f);
                assertEquals(held, field.getValue(), 0.001f);
                stage.dispose();
            }
        });
    }

    @Test
    public void degreesButtonStepsToTheNextMultipleOf45() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                GdxTestApp.loadSkin();
                Stage stage = new Stage(new ScreenViewport());
                // Starts at -2, a value no tap should report, so a missing callback shows up in
                // the assertion.
                final int[] degrees = {-2};
                DegreesField field = new DegreesField(null, "Angle", "0", 6, 0, 359, false);
                field.setListener(new DegreesField.DegreesFieldListener() {
                    @Override
                    public void onDegreesChanged(int value) {
                        degrees[0] = value;
                    }
                });
                stage.addActor(field);
                field.pack();
                // From 100, the first tap reports 90 and the second shows 135 in the text.
                field.setValue(100);
                GdxTestApp.tap(stage, field.degreesButton);
                assertEquals(90, degrees[0]);
                GdxTestApp.tap(stage, field.degreesButton);
                assertEquals("135", field.getTextField().getText());
                // From 315 the tap gives 0, not 360, which would be above the field's max of 359.
                field.setValue(315);
                GdxTestApp.tap(stage, field.degreesButton);
                assertEquals(0, degrees[0]);
                stage.dispose();
            }
        });
    }
}
