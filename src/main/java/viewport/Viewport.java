package viewport;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

import com.badlogic.gdx.graphics.Camera;

import com.badlogic.gdx.graphics.glutils.HdpiUtils;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

/**
 * Base for viewports that map a world size onto a rectangle of the screen. Subclasses pick both in
 * updateViewport, and apply pushes them to GL and the camera.
 */
abstract public class Viewport {
    private Camera camera;
    private float worldWidth, worldHeight;
    private int screenX, screenY, screenWidth, screenHeight;
    /**
     * Scratch vector reused by every conversion, so one instance should not convert from several
     * threads at once.
     */
    private final Vector3 temp = new Vector3();

    /** Sets the GL viewport to the screen bounds, passes the world size to the camera and updates the camera. */
    public void apply (boolean centerCamera) {
        HdpiUtils.glViewport(screenX, screenY, screenWidth, screenHeight);
        // The camera gets the world size, not pixels, so it spans exactly the world inside the
        // screen bounds.
        camera.viewportWidth = worldWidth;
        camera.viewportHeight = worldHeight;
        // Puts the world origin at the bottom left corner. For example, an 800x480 world puts the
        // camera at (400, 240).
        if (centerCamera) camera.position.set(worldWidth / 2, worldHeight / 2, 0);
        // Must come after the size and position are set, or the matrices keep the previous values.
        camera.update();
    }

    public void calculateScissors(Matrix4 batchTransform, Rectangle area, Rectangle scissor) {
        // Uses the current screen bounds, so call this after updateViewport for the present window
        // size.
        ScissorStack.calculateScissors(camera, screenX, screenY, screenWidth, screenHeight, batchTransform, area, scissor);
    }

    /** The camera used by this viewport. */
    public Camera getCamera () {
        return camera;
    }

    public int getScreenHeight () {
        return screenHeight;
    }

    public int getScreenWidth () {
        return screenWidth;
    }

    /** Returns the x position of the viewport on the screen. */
    public int getScreenX () {
        return screenX;
    }

    /** Returns the y position of the viewport on the screen. */
    public int getScreenY () {
        return screenY;
    }

    /** The height in world coordinates of entire viewport. */
    public float getWorldHeight () {
        return worldHeight;
    }

    /** The width in world coordinates of entire viewport. */
    public float getWorldWidth () {
        return worldWidth;
    }

    /** Transforms the given coordinates through the camera using the viewport's screen bounds.
     *
     * @return The vector that was passed in, transformed. */
    public Vector2 unproject(Vector2 screenCoords) {
        temp.set(screenCoords.x, screenCoords.y, 1);
        camera.unproject(temp, screenX, screenY, screenWidth, screenHeight);
        // Only x and y are written back, and they overwrite the argument in place.
        screenCoords.set(temp.x, temp.y);
        return screenCoords;
    }

    /** Sets the camera used by this viewport. */
    public void setCamera (Camera camera) {
        this.camera = camera;
    }

    /** Sets the viewport's position and size on the screen. */
    public void setScreenBounds (int screenX, int screenY, int screenWidth, int screenHeight) {
        // Nothing is sent to GL or the camera until apply runs.
        this.screenX = screenX;
        this.screenY = screenY;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    /** Sets the viewport's position on the screen. */
    public void setScreenPosition (int screenX, int screenY) {
        this.screenX = screenX;
        this.screenY = screenY;
    }

    /** Sets the width and height in world coordinates. */
    public void setWorldSize (float worldWidth, float worldHeight) {
        // Reaches the camera only on the next apply.
        this.worldWidth = worldWidth;
        this.worldHeight = worldHeight;
    }

    /** Applies the given transform to the coordinates, passes them through the camera and flips the y axis against the
     * screen height.
     *
     * @return The vector that was passed in, transformed to screen coordinates. */
    public Vector2 toScreenCoordinates(Vector2 screenCoords, Matrix4 transformMatrix) {
        temp.set(screenCoords.x, screenCoords.y, 0);
        // The transform is applied first, so the input is read in the space of transformMatrix.
        temp.mul(transformMatrix);
        camera.project(temp, screenX, screenY, screenWidth, screenHeight);
        // Mirrors y against Gdx.graphics.getHeight() rather than screenHeight. With a height of 480, y
        // 100 becomes 380.
        temp.y = Gdx.graphics.getHeight() - temp.y;
        screenCoords.x = temp.x;
        screenCoords.y = temp.y;
        return screenCoords;
    }

    /** Transforms the given coordinates through the camera using the viewport's screen bounds.
     *
     * @return The vector that was passed in, transformed. */
    public Vector2 project(Vector2 screenCoords) {
        temp.set(screenCoords.x, screenCoords.y, 1.0f);
        camera.project(temp, screenX, screenY, screenWidth, screenHeight);
        screenCoords.set(temp.x, temp.y);
        return screenCoords;
    }

    /** Updates the viewport for the given screen size without centering the camera. */
    public final void update (int screenWidth, int screenHeight) {
        // Never recenters the camera. Call updateViewport directly to center it.
        updateViewport(screenWidth, screenHeight, false);
    }

    /** Sets the viewport's screen bounds and world size for the given screen size and applies them. */
    public abstract void updateViewport (int screenWidth, int screenHeight, boolean centerCamera);
}
