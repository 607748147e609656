/*
 * Input listener that stops every touch-down at its actor.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

public class StopPropagationListener extends InputListener {

    public StopPropagationListener() {}

    public boolean touchDown(InputEvent event, float x, float y, int point, int button) {
        super.touchDown(event, x, y, point, button);
        event.stop();
        // Returning false means this listener receives no touchUp for the press.
        return false;
    }
}
