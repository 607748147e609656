package viewport;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Camera;

/** A Viewport that sets the world size to the size of the screen, scaled by a unit scale of 1 by default. */
public class ScreenViewport extends Viewport {
    /**
     * World units per pixel. A value of 2 on an 800x480 screen would give a 1600x960 world.
     */
    private float unitScale = 1;

    /** Creates a new screen viewport with a new {@link DefaultCamera}. */
    public ScreenViewport() {
        this(new OrthographicCamera());
    }

    /** Creates a new screen viewport.
     * @param camera The camera which will be adjusted to fit the viewport. */
    public ScreenViewport(Camera camera) {
        setCamera(camera);
    }

    @Override
    public void updateViewport (int screenWidth, int screenHeight, boolean centerCamera) {
        // Covers the whole screen with no offset, so world and screen stay proportional.
        setScreenBounds(0, 0, screenWidth, screenHeight);
        setWorldSize(screenWidth * unitScale, screenHeight * unitScale);
        apply(centerCamera);
    }
}
