package scene;

import app.math.Vec2;
import app.render.Element;
import com.badlogic.gdx.utils.p_2;

/**
 * Does not extend Locatable, despite sharing getX and getY.
 */
public interface Movable extends p_2 {
    boolean isActive();

    float getAlpha();

    Element getAnimation();

    /**
     * Get this movable's x position
     */
    float getX();

    /**
     * Get this movable's y position
     */
    float getY();

    void update();

    float getSpeed();

    Vec2 getPointAt(float x, float y, float nLength);

    int getIndex();

    float getOffset();
}
