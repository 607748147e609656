/*
 * Fits a fixed world size onto the screen with a Scaling mode and centres the resulting rectangle.
 */
package viewport;

import com.badlogic.gdx.utils.Scaling;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Camera;

import com.badlogic.gdx.math.Vector2;

/** A viewport that scales the world using a {@link Scaling}. */
public class ScalingViewport extends Viewport {
    private Scaling scaling;

    /** Creates a new viewport using a new {@link DefaultCamera}. */
    public ScalingViewport(Scaling scaling, float worldWidth, float worldHeight) {
        this(scaling, worldWidth, worldHeight, new OrthographicCamera());
    }

    public ScalingViewport(Scaling scaling, float worldWidth, float worldHeight, Camera camera) {
        this.scaling = scaling;
        setWorldSize(worldWidth, worldHeight);
        setCamera(camera);
    }

    @Override
    public void updateViewport (int screenWidth, int screenHeight, boolean centerCamera) {
        // The world size is set only in the constructor, so each resize recomputes just the screen
        // rectangle. With a world of 800x480 on a 1000x480 screen, Scaling.fit gives 800x480
        // placed at x 100, y 0, while Scaling.fill gives 1000x600 placed at y -60.
        Vector2 scaled = scaling.apply(getWorldWidth(), getWorldHeight(), screenWidth, screenHeight);
        int viewportWidth = Math.round(scaled.x);
        int viewportHeight = Math.round(scaled.y);

        // Center.
        setScreenBounds((screenWidth - viewportWidth) / 2, (screenHeight - viewportHeight) / 2, viewportWidth, viewportHeight);

        apply(centerCamera);
    }
}
