package viewport;

import com.badlogic.gdx.utils.Scaling;

/** A {@link ScalingViewport} with a fixed {@link Scaling} mode.
 * @see ScalingViewport */
public class FillViewport extends ScalingViewport {

    /** Creates a new viewport using the specified width and height in world units and a new camera. */
    public FillViewport(float worldWidth, float worldHeight) {
        // Only the scaling mode is fixed here. The world size stays as given.
        super(Scaling.fill, worldWidth, worldHeight);
    }
}
