/*
 * An image-and-text button that, once activated, plays a sound when its interval first elapses,
 * then calls the overridable onPulse hook every second frame until reset.
 */
package app.ui;

import app.ui2.Settings;
import app.ui3.FormPanel;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;

public class PulsingImageTextButton extends ImageTextButton {

    private float elapsed = 0f;
    private float interval;
    private boolean active = false;
    private boolean pulseOn = true;
    private boolean pulsed = false;


    public PulsingImageTextButton(String text, ImageTextButtonStyle style, float interval) {
        super(text, style);
        this.interval = interval;
        FormPanel.addClickFeedback(this, 0);
    }

    public void activate() {
        active = true;
    }

    protected void onPulse() {

    }

    /**
     * pulseOn is left as is, so after reactivation onPulse may fire on the first or second pulsing
     * frame.
     */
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

            if (elapsed > interval) {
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
