/*
 * Drives two button kinds with simulated time. A hold button is pressed, told to start holding,
 * run for one second of frames and released; it must report one completed hold and no change
 * event. A pulsing image button is activated, run, reset and run again while its pulses are
 * counted.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.ui2.HoldButton;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import org.junit.Test;

import testutil.GdxTestApp;

/** Held buttons act while held: a hold button once, a pulsing button again and again. */
public class HoldButtonsTest {

    @Test
    public void holdButtonFiresOnceAndSwallowsTheClick() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                Stage stage = new Stage(new ScreenViewport());
                HoldButton.HoldButtonStyle style = new HoldButton.HoldButtonStyle();
                style.font = new BitmapFont();
                final int[] holds = {0}, clicks = {0};
                // The override counts completed holds; the change listener below counts clicks,
                // which must stay at zero.
                HoldButton button = new HoldButton("Hold", style) {
                    @Override
                    protected void onHoldComplete() {
                        holds[0]++;
                    }
                };
                button.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        clicks[0]++;
                    }
                });
                stage.addActor(button);
                button.pack();
                GdxTestApp.press(stage, button, 5, 5);
                // The hold is started explicitly after the press; the test does not rely on the
                // press alone to start it.
                button.startHold();
                // Twenty frames of 0.05 s keep the button held for one second before release.
                for (int i = 0; i < 20; i++) stage.act(0.05f);
                GdxTestApp.release(stage, button, 5, 5);
                assertEquals(1, holds[0]);
                assertEquals(0, clicks[0]);
                stage.dispose();
                style.font.dispose();
            }
        });
    }

    @Test
    public void pulsingButtonRepeatsEveryOtherFrameUntilReset() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                final int[] pulses = {0};
                // Built with 0.2f as its second argument and never added to a stage; act is called
                // on the button directly.
                PulsingImageButton button = new PulsingImageButton(new ImageButton.ImageButtonStyle(), 0.2f) {
                    @Override
                    protected void onPulse() {
                        pulses[0]++;
                    }
                };
                button.activate();
                // Ten frames of 0.1 s, one second in all, must produce exactly 4 pulses.
                for (int i = 0; i < 10; i++) button.act(0.1f);
                assertEquals(4, pulses[0]);
                // After reset, another second of frames adds no pulse, and the button reports
                // itself inactive.
                button.reset();
                for (int i = 0; i < 10; i++) button.act(0.1f);
                assertEquals(4, pulses[0]);
                assertFalse(button.isActive());
            }
        });
    }
}
