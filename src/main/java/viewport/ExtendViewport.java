package viewport;

import com.badlogic.gdx.utils.Scaling;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Camera;

import com.badlogic.gdx.math.Vector2;

/** A viewport that extends the world in a direction where the screen has space left over, up to an optional maximum
 * world size.
 * @see ScalingViewport */
public class ExtendViewport extends Viewport {
    private Scaling scaling = Scaling.fit;
    private float minWorldWidth, minWorldHeight, maxWorldWidth, maxWorldHeight;

    /** Creates a new viewport using a new {@link DefaultCamera} and no max world size. */
    public ExtendViewport(float minWorldWidth, float minWorldHeight) {
        this(minWorldWidth, minWorldHeight, 0, 0, new OrthographicCamera());
    }

    /** Creates a new viewport.
     * @param maxWorldWidth May be 0 for unlimited width.
     * @param maxWorldHeight May be 0 for unlimited height. */
    public ExtendViewport(float minWorldWidth, float minWorldHeight, float maxWorldWidth, float maxWorldHeight, Camera camera) {
        this.minWorldWidth = minWorldWidth;
        this.minWorldHeight = minWorldHeight;
        this.maxWorldWidth = maxWorldWidth;
        this.maxWorldHeight = maxWorldHeight;
        setCamera(camera);
    }

    @Override
    public void updateViewport (int screenWidth, int screenHeight, boolean centerCamera) {
        // Start from the minimum world. After scaling, any screen space left on one axis is filled
        // with extra world.
        float worldWidth = minWorldWidth;
        float worldHeight = minWorldHeight;
        Vector2 scaled = scaling.apply(worldWidth, worldHeight, screenWidth, screenHeight);
        int viewportWidth = Math.round(scaled.x);
        int viewportHeight = Math.round(scaled.y);

        // Viewport is narrower than the screen, so use extra width.
        if (viewportWidth < screenWidth) {
            float toViewportSpace = viewportHeight / worldHeight;
            float toWorldSpace = worldHeight / viewportHeight;
            // For example, if scaling gives 800x480 on a 1000x480 screen, toWorldSpace is 1 and
            // lengthen is 200, so the world becomes 1000 wide.
            float lengthen = (screenWidth - viewportWidth) * toWorldSpace;
            // A max of 0 means unlimited. The cap limits the added amount, so width stops at
            // maxWorldWidth.
            if (maxWorldWidth > 0) lengthen = Math.min(lengthen, maxWorldWidth - minWorldWidth);
            worldWidth += lengthen;
            viewportWidth += Math.round(lengthen * toViewportSpace);
        }

        // Viewport is shorter than the screen, so use extra height.
        if (viewportHeight < screenHeight) {
            // Uses the width already extended above. Its pixel-to-world ratio matches the height
            // step up to rounding.
            float toViewportSpace = viewportWidth / worldWidth;
            float toWorldSpace = worldWidth / viewportWidth;
            float lengthen = (screenHeight - viewportHeight) * toWorldSpace;
            if (maxWorldHeight > 0) lengthen = Math.min(lengthen, maxWorldHeight - minWorldHeight);
            worldHeight += lengthen;
            viewportHeight += Math.round(lengthen * toViewportSpace);
        }

        setWorldSize(worldWidth, worldHeight);
        // Space left once a max is reached is split evenly. Integer division puts an odd pixel on
        // the right or top.
        setScreenBounds((screenWidth - viewportWidth) / 2, (screenHeight - viewportHeight) / 2, viewportWidth, viewportHeight);

        apply(centerCamera);
    }
}
