/*
 * An image button that, once activated, waits out its interval and then flips a toggle every
 * frame, calling the overridable onPulse hook on alternate frames and playing a sound once per
 * activation.
 */
package app.ui;

import app.ui2.Settings;
import app.ui3.FormPanel;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;

public class PulsingImageButton extends ImageButton {

    private float elapsed = 0f;
    private float interval;
    private boolean active = false;
    private boolean pulseOn = true;
    private boolean pulsed = false;


    public PulsingImageButton(ImageButtonStyle style, float interval) {
        super(style);
        this.interval = interval;
        FormPanel.addClickFeedback(this, 0);
    }

    public void activate() {
        active = true;
    }

    public boolean isActive() {
        return active;
    }

    protected void onPulse() {

    }

    public void reset() {
        active = false;
        pulsed = false;
        elapsed = 0f;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (active) {
            elapsed += delta;

            // The test is strictly greater: with interval 1 and 0.5-second frames, elapsed hits
            // 1.0 on frame two and pulsing starts on frame three.
            if (elapsed > interval) {
                // pulsed survives until reset, so the sound plays once per activation.
                if (!pulsed) {
                    Settings.playSound(4);
                }
                pulsed = true;
                if (pulseOn) {
                    onPulse();
                }
                pulseOn = !pulseOn;
            }
        }
    }
}
