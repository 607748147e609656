package app.editor2;

import app.render.Camera;
import app.render.Element;
import app.ui2.Settings;

import com.badlogic.gdx.math.Vector2;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An element of a frame locked to the frame's camera (Board.lockToCamera), by the element's id:
 * whether its size follows the camera's zoom, whether it turns as the camera turns, and the camera
 * that placed it last. The element keeps its place in the camera's view: place moves it by how the
 * camera moved, zoomed and turned since. A camera sees a view of viewWidth by viewHeight (the
 * canvas) turned about its middle, as the canvas outlines and plays it.
 */
public class CameraLock {
    public static float viewWidth = 800f, viewHeight = 480f;
    private static final Vector2 tmp = new Vector2();

    public final int id;
    public boolean scaled, rotated;
    public final Camera camera;

    public CameraLock(int id, boolean scaled, boolean rotated, Camera camera) {
        this.id = id;
        this.scaled = scaled;
        this.rotated = rotated;
        this.camera = new Camera(camera, null, false);
    }

    public CameraLock(CameraLock other) {
        this(other.id, other.scaled, other.rotated, other.camera);
    }

    /** Moves the element from its place in the view of the camera that placed it last to the same place in now's view. */
    public void place(Element element, Camera now) {
        if (camera.getX() == now.getX() && camera.getY() == now.getY() && camera.getZoom() == now.getZoom() && camera.getRotation() == now.getRotation()) {
            return;
        }
        // A figure joined to a node follows the node.
        if (!element.isEnabled()) {
            Vector2 p = toScene(toView(element, camera, tmp), now);
            element.setPosition(p.x, p.y);
            if (rotated) element.setRotation(element.getRotation() + now.getRotation() - camera.getRotation());
            if (scaled) element.setScale(element.getScale() * now.getZoom() / camera.getZoom());
        }
        camera.copyFrom(now);
    }

    /** The element's place in the camera's view: from the view's middle, in view pixels, unturned. */
    public static Vector2 toView(Element element, Camera camera, Vector2 out) {
        return out.set(element.getX() - camera.getX() - viewWidth * camera.getZoom() * 0.5f, element.getY() - camera.getY() - viewHeight * camera.getZoom() * 0.5f)
                .rotateDeg(-camera.getRotation()).scl(1f / camera.getZoom());
    }

    /** The scene point of a place in the camera's view (changes view). */
    public static Vector2 toScene(Vector2 view, Camera camera) {
        return view.scl(camera.getZoom()).rotateDeg(camera.getRotation()).add(camera.getX() + viewWidth * camera.getZoom() * 0.5f,
                camera.getY() + viewHeight * camera.getZoom() * 0.5f);
    }

    public void write(OutputStream out) throws IOException {
        Settings.writeInt(id, out);
        out.write(scaled ? 1 : 0);
        out.write(rotated ? 1 : 0);
        camera.writeTo(out);
    }

    public static CameraLock read(int version, int loadedVersion, DataInputStream in) throws IOException {
        CameraLock lock = new CameraLock(in.readInt(), in.read() != 0, in.read() != 0, new Camera((Frame) null));
        lock.camera.readFrom(version, loadedVersion, in);
        return lock;
    }
}
