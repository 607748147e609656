package app.render;

import app.editor2.Frame;
import app.ui2.Settings;

import com.badlogic.gdx.utils.Disposable;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The camera of one animation frame (Frame.getFrameProperties): position, zoom, rotation, blur,
 * shake, and the blend, layer, focus and tracking settings. A plain model, not a GL camera; the
 * screen applies it when it draws the frame. writeTo and readFrom must list the fields in the same
 * order.
 */
public class Camera implements Disposable {
    /**
     * The camera of the editor's own view, not of a frame: the movieclip editor sets its pan
     * (setOffsetX/Y) and zoom through current, and the frame previews offset by it through main.
     */
    public static final Camera main = new Camera((Frame) null);
    public static Camera current = main;
    private Frame owner;
    private float x = 0f;
    private float y = 0f;
    private float zoom = 1f;
    private float rotation = 0f;
    private int blendMode = 0;
    private int layerMode = 0;
    // Id of the figure the camera follows, -1 for none
    private int focusTarget = -1;
    private int trackingMode = 0;
    private int blurAmount = 0;
    private float shakeX = 0f;
    private float shakeY = 0f;
    // Set from the camera panel: whether the frame uses its camera, locked, mirrored, how opaque
    // the camera frame shows, and which camera it is
    private boolean enabled = true;
    private boolean locked = false;
    private boolean flipX = false;
    private boolean flipY = false;
    private float opacity = 1f;
    private int index = 0;
    private ArrayList<GridCell> cells;

    /**
     * A camera with default values; owner is the frame it belongs to and may be null (a scratch or
     * clipboard camera).
     */
    public Camera(Frame owner) {
        this.owner = owner;
        this.cells = new ArrayList<GridCell>();
    }

    /**
     * Copies every value of source. The flag is kept for the callers (frame copies pass true,
     * clipboard copies false); it does not change what is copied.
     */
    public Camera(Camera source, Frame owner, boolean ownedCopy) {
        this(owner);
        copyFrom(source);
    }

    public void copyFrom(Camera source) {
        this.x = source.x;
        this.y = source.y;
        this.zoom = source.zoom;
        this.rotation = source.rotation;
        this.blendMode = source.blendMode;
        this.layerMode = source.layerMode;
        this.focusTarget = source.focusTarget;
        this.trackingMode = source.trackingMode;
        this.blurAmount = source.blurAmount;
        this.shakeX = source.shakeX;
        this.shakeY = source.shakeY;
        this.enabled = source.enabled;
        this.locked = source.locked;
        this.flipX = source.flipX;
        this.flipY = source.flipY;
        this.opacity = source.opacity;
        this.index = source.index;
        this.cells.clear();
        for (int i = 0; i < source.cells.size(); i++) {
            this.cells.add(new GridCell(source.cells.get(i)));
        }
    }

    /**
     * Moves this camera toward other by t: position, zoom, blur and shake blend linearly, rotation
     * along the shorter way round; the modes and the focus target stay this camera's. The same
     * rule as Frame.getTweenedProperties.
     */
    public void interpolateProperties(float t, Camera other) {
        this.x = this.x + (other.x - this.x) * t;
        this.y = this.y + (other.y - this.y) * t;
        this.zoom = this.zoom + (other.zoom - this.zoom) * t;
        this.blurAmount = (int)(this.blurAmount + (other.blurAmount - this.blurAmount) * t);
        this.shakeX = this.shakeX + (other.shakeX - this.shakeX) * t;
        this.shakeY = this.shakeY + (other.shakeY - this.shakeY) * t;
        float rotationDelta = (other.rotation - this.rotation + 180.0f) % 360.0f - 180.0f;
        if (rotationDelta < -180.0f) {
            rotationDelta += 360.0f;
        }
        this.rotation = this.rotation + rotationDelta * t;
    }

    /**
     * Back to the default camera: centred, zoom 1, no rotation, blur, shake or focus.
     */
    public void reset() {
        x = 0f;
        y = 0f;
        zoom = 1f;
        rotation = 0f;
        blendMode = 0;
        layerMode = 0;
        focusTarget = -1;
        trackingMode = 0;
        blurAmount = 0;
        shakeX = 0f;
        shakeY = 0f;
        enabled = true;
        locked = false;
        flipX = false;
        flipY = false;
        opacity = 1f;
        index = 0;
        cells.clear();
    }

    /**
     * Position and shake are stored divided by pixelScale, as clip positions are, and readFrom
     * multiplies them back.
     */
    public void writeTo(OutputStream out) throws IOException {
        Settings.writeFloat(x / Settings.pixelScale, out);
        Settings.writeFloat(y / Settings.pixelScale, out);
        Settings.writeFloat(zoom, out);
        Settings.writeFloat(rotation, out);
        Settings.writeInt(blendMode, out);
        Settings.writeInt(layerMode, out);
        Settings.writeInt(focusTarget, out);
        Settings.writeInt(trackingMode, out);
        Settings.writeInt(blurAmount, out);
        Settings.writeFloat(shakeX / Settings.pixelScale, out);
        Settings.writeFloat(shakeY / Settings.pixelScale, out);
        out.write(enabled ? 1 : 0);
        out.write(locked ? 1 : 0);
        out.write(flipX ? 1 : 0);
        out.write(flipY ? 1 : 0);
        Settings.writeFloat(opacity, out);
        Settings.writeInt(index, out);
    }

    public void readFrom(int version, int loadedVersion, DataInputStream in) throws IOException {
        x = in.readFloat() * Settings.pixelScale;
        y = in.readFloat() * Settings.pixelScale;
        zoom = in.readFloat();
        rotation = in.readFloat();
        blendMode = in.readInt();
        layerMode = in.readInt();
        focusTarget = in.readInt();
        trackingMode = in.readInt();
        blurAmount = in.readInt();
        shakeX = in.readFloat() * Settings.pixelScale;
        shakeY = in.readFloat() * Settings.pixelScale;
        enabled = in.read() != 0;
        locked = in.read() != 0;
        flipX = in.read() != 0;
        flipY = in.read() != 0;
        opacity = in.readFloat();
        index = in.readInt();
    }

    public Frame getOwner() {
        return owner;
    }

    public ArrayList<GridCell> getCells() {
        return cells;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getZoom() {
        return zoom;
    }

    public float getScale() {
        return getZoom();
    }

    public float getPositionX() {
        return getX();
    }

    public float getPositionY() {
        return getY();
    }

    /**
     * Moves the view to x; the flag is kept for the callers and does not change what is set.
     */
    public void setOffsetX(float x, boolean record) {
        setX(x);
    }

    public void setOffsetY(float y, boolean record) {
        setY(y);
    }

    /**
     * No camera setting draws cinema bars, so none are drawn.
     */
    public boolean hasCinemaBars() {
        return false;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public int getBlendMode() {
        return blendMode;
    }

    public void setBlendMode(int blendMode) {
        this.blendMode = blendMode;
    }

    public int getLayerMode() {
        return layerMode;
    }

    public void setLayerMode(int layerMode) {
        this.layerMode = layerMode;
    }

    public int getFocusTarget() {
        return focusTarget;
    }

    public void setFocusTarget(int focusTarget) {
        this.focusTarget = focusTarget;
    }

    public int getTrackingMode() {
        return trackingMode;
    }

    public void setTrackingMode(int trackingMode) {
        this.trackingMode = trackingMode;
    }

    public int getBlurAmount() {
        return blurAmount;
    }

    public void setBlurAmount(int blurAmount) {
        this.blurAmount = blurAmount;
    }

    public float getShakeX() {
        return shakeX;
    }

    public void setShakeX(float shakeX) {
        this.shakeX = shakeX;
    }

    public float getShakeY() {
        return shakeY;
    }

    public void setShakeY(float shakeY) {
        this.shakeY = shakeY;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isFlipX() {
        return flipX;
    }

    public void setFlipX(boolean flipX) {
        this.flipX = flipX;
    }

    public boolean isFlipY() {
        return flipY;
    }

    public void setFlipY(boolean flipY) {
        this.flipY = flipY;
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public void dispose() {
        owner = null;
        cells = null;
    }
}
