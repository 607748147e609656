/*
 * Copies every value of a frame camera into plain fields, so the values can be kept apart from the
 * live Camera. getProperties reads each value from a camera, cloneFrom copies a second snapshot
 * field by field, and applyTo calls the matching setter for each field. Both constructors fill
 * every field through one of the first two methods, so the initializers below are always
 * overwritten.
 */
package org.pelmelix.sticknodes.data.useractions;

import app.render.Camera;

import com.badlogic.gdx.utils.Disposable;

/** FrameCameraProperties class - a struct holding the values of a frame camera (Camera) for undo,
 redo and the camera clipboard. getProperties reads a camera, cloneFrom copies another struct and
 applyTo writes the values back into a camera.
 */
public class FrameCameraProperties implements Disposable {
    /**
     * The seventeen fields are all primitive, so a snapshot made by cloneFrom shares nothing with
     * its source. A new field must be added to getProperties, cloneFrom and applyTo alike, or it
     * is lost on the round trip.
     */
    public float x = 0.0f, y = 0.0f, zoom = 1.0f, rotation = 0.0f;
    public int blendMode = 0, layerMode = 0, focusTarget = -1, trackingMode = 0, blurAmount = 0;
    public float shakeX = 0.0f, shakeY = 0.0f;
    public boolean enabled = true, locked = false, flipX = false, flipY = false;
    public float opacity = 1.0f;
    public int index = 0;

    public FrameCameraProperties(Camera camera) {
        getProperties(camera);
    }

    public FrameCameraProperties(FrameCameraProperties other) {
        cloneFrom(other);
    }

    /**
     * Overwrites every field from camera. A later applyTo passes each setter the value read here:
     * a zoom of 2.0 read now is written back as 2.0.
     */
    public void getProperties(Camera camera) {
        x = camera.getX();
        y = camera.getY();
        zoom = camera.getZoom();
        rotation = camera.getRotation();
        blendMode = camera.getBlendMode();
        layerMode = camera.getLayerMode();
        focusTarget = camera.getFocusTarget();
        trackingMode = camera.getTrackingMode();
        blurAmount = camera.getBlurAmount();
        shakeX = camera.getShakeX();
        shakeY = camera.getShakeY();
        enabled = camera.isEnabled();
        locked = camera.isLocked();
        flipX = camera.isFlipX();
        flipY = camera.isFlipY();
        opacity = camera.getOpacity();
        index = camera.getIndex();
    }

    public void cloneFrom(FrameCameraProperties other) {
        x = other.x;
        y = other.y;
        zoom = other.zoom;
        rotation = other.rotation;
        blendMode = other.blendMode;
        layerMode = other.layerMode;
        focusTarget = other.focusTarget;
        trackingMode = other.trackingMode;
        blurAmount = other.blurAmount;
        shakeX = other.shakeX;
        shakeY = other.shakeY;
        enabled = other.enabled;
        locked = other.locked;
        flipX = other.flipX;
        flipY = other.flipY;
        opacity = other.opacity;
        index = other.index;
    }

    public void applyTo(Camera camera) {
        camera.setX(x);
        camera.setY(y);
        camera.setZoom(zoom);
        camera.setRotation(rotation);
        camera.setBlendMode(blendMode);
        camera.setLayerMode(layerMode);
        camera.setFocusTarget(focusTarget);
        camera.setTrackingMode(trackingMode);
        camera.setBlurAmount(blurAmount);
        camera.setShakeX(shakeX);
        camera.setShakeY(shakeY);
        camera.setEnabled(enabled);
        camera.setLocked(locked);
        camera.setFlipX(flipX);
        camera.setFlipY(flipY);
        camera.setOpacity(opacity);
        camera.setIndex(index);
    }

    /**
     * Nothing to release, since no field holds an object.
     */
    @Override
    public void dispose() {
    }
}
