/*
 * Holds the state of a placed movieclip instance as fields for undo and redo. The no-argument
 * constructor keeps the defaults below, and the other constructor passes the struct to the clip's
 * writeProperties to fill it. MCReferenceChangeAction takes one snapshot before a change and one
 * on its first undo, then hands each to readProperties.
 */
package org.pelmelix.sticknodes.data.useractions;

import app.movieclip.MovieClip;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Disposable;

/** MCReferenceProperties class - a struct holding the properties of a placed movieclip instance
 (position, playback, flips, scale and its filters). MovieClip.writeProperties fills it and
 MovieClip.readProperties reads it back.
 */
public class MCReferenceProperties implements Disposable {
    public float x = 0.0f, y = 0.0f;
    public int startFrameIndex = 0, currentFrameIndex = 0, playmode = 2, endFrameIndex = -1;
    public float speed = 1.0f;
    public boolean playDuringDelay = true;
    public float volumeScale = 1.0f;
    public int flipX = 1, flipY = 1;
    public float scale = 1.0f;
    public float transparency = 1.0f, blur = 0.0f;
    public boolean isMotionBlur = false, motionBlurIsOmniDirectional = false;
    public int motionBlurAngle = 0;
    public float saturation = 1.0f;
    public int pixelation = 1;
    public float tintAmount = 0.0f, hueShift = 0.0f;
    public boolean colorIsInverted = false;
    public float glow = 0.0f, glowIntensity = 1.0f;
    public float outlineAlpha = 1.0f, outlineThickness = 0.0f;
    public float dsAlpha = 0.0f;
    public int dsDistance = 10, dsAngle = 135;
    public float dsBlur = 0.5f;
    public boolean isUsingJoinParentFilters = false;
    public boolean isLocked = false, isPersistentWhenTweening = false;
    public byte mTweenMode = 1;
    public boolean visibleInOnionSkin = true;
    //Color variables
    public Color tintColor = new Color(1.0f, 1.0f, 1.0f, 1.0f);
    /**
     * This and the other three colors are new Color objects for each instance, so two structs
     * never start out sharing one.
     */
    public Color glowColor = new Color(0.0f, 0.5882353f, 1.0f, 1.0f);
    public Color outlineColor = new Color(1.0f, 0.0f, 0.5882353f, 1.0f);
    public Color dsColor = new Color(0.0f, 0.0f, 0.0f, 1.0f);

    public MCReferenceProperties() {
    }

    public MCReferenceProperties(MovieClip clip) {
        getProperties(clip);
    }

    public void getProperties(MovieClip clip) {
        clip.writeProperties(this);
    }

    /**
     * Nulls all four colors, so after dispose the struct is not to be read again.
     * MCReferenceChangeAction.reset disposes both of its snapshots before dropping them.
     */
    @Override
    public void dispose() {
        tintColor = null; glowColor = null; outlineColor = null; dsColor = null;
    }
}
