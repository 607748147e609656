package scene;

import com.badlogic.gdx.math.Vector2;
import app.render.Element;
import com.badlogic.gdx.utils.Disposable;

/**
 * Does not extend Locatable, despite sharing getX and getY.
 */
public interface Movable extends Disposable {
    boolean isActive();

    /**
     * The name most callers use for isActive: whether this is the main (root) handle.
     */
    default boolean isRoot() {
        return isActive();
    }

    float getGlobalY();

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

    float getGlobalX();

    Vector2 getPointAt(float x, float y, float nLength);

    int getIndex();

    float getGlobalAngle();
}
