/*
 * A text button that, once activated, plays a sound when its interval first elapses, then calls
 * the overridable repeatFunction every second frame; meanwhile progress eases from 0.5 to 1 over
 * two active seconds, and reset zeroes it.
 */
package app.ui;

import app.ui2.Settings;
import app.ui3.FormPanel;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

public class PulsingTextButton extends TextButton {

    private float elapsed = 0f;
    private float interval;
    private boolean active = false;
    private boolean pulseOn = true;
    private boolean pulsed = false;
    private float progress = 0f;


    public PulsingTextButton(String text, TextButtonStyle style, float interval) {
        super(text, style);
        this.interval = interval;
        FormPanel.addClickFeedback(this, 0);
    }

    public void activate() {
        active = true;
    }

    public float getProgress() {
        return progress;
    }

    public boolean isPulsed() {
        return pulsed;
    }

    protected void repeatFunction() {

    }

    public void reset() {
        active = false;
        pulsed = false;
        elapsed = 0f;
        progress = 0f;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (active) {
            elapsed += delta;

            if (elapsed > interval) {
                if (!pulsed) {
                    Settings.playSound(4);
                }
                pulsed = true;
                if (pulseOn) {
                    repeatFunction();
                }
                pulseOn = !pulseOn;
            }

            float d = 2f;
            // Progress follows sineIn over the first two active seconds, floored at 0.5: elapsed
            // 1.0 gives t 0.5, sineIn about 0.29, so 0.5; elapsed 1.8 gives about 0.84; from 2
            // seconds on it is 1.
            float t = MathUtils.clamp(elapsed / d, 0f, 1f);

            progress = Math.max(0.5f, Interpolation.sineIn.apply(0f, 1f, t));
        }
    }
}
