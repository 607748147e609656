package org.pelmelix.sticknodes.data.useractions;

import app.scene.sprite.Item;
import app.scene.sprite.Sprite;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Disposable;

/** SpriteProperties class - This class basically functions as a struct to store all of various properties
 of a Sprite. It has the properties listed below as well as a constructor that lets us get all the properties
 from a sprite as well as a dispose() method.
 */
public class SpriteProperties implements Disposable {
    public float x = 0.0f, y = 0.0f, originX = 0.0f, originY = 0.0f,
            scaleX = 0.0f, scaleY = 0.0f, angle = 0.0f;
    public float distortTlX = 0.0f, distortTlY = 0.0f, distortTrX = 0.0f, distortTrY = 0.0f,
            distortBlX = 0.0f, distortBlY = 0.0f, distortBrX = 0.0f, distortBrY = 0.0f;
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
    public boolean isFlippedX = false, isFlippedY = false;
    public float scaleXYRatio = 0.0f; //Ratio of X to Y scale
    public int lockState = -1;
    public boolean isPersistentWhenTweening = false;
    public boolean isUsingJoinParentFilters = false;
    public int smartStretchState = -1;
    public float sSCalcDefaultAngleFromNode = 0.0f;
    public float sSCalcDefaultWidth = 0.0f, sSCalcDefaultHeight = 0.0f, sSCalcNegativeDiff = 0.0f;
    public float sSRememberedAngle = 0.0f, sSRememberedNodeAngle = 0.0f, sSRememberedNodeLength = 0.0f;
    public float sSRememberedScale = 0.0f;
    public float sSRememberedStickfigureScale = 0.0f;
    public float mJoinOffsetAngle = 0.0f;
    public boolean sScaleIsOriginBased = false;
    public boolean sTransformIsScaleBased = true;
    public boolean sScaleLinked = true;
    public boolean stateIsControlled = false;
    public int stateIndex = 0;
    public byte mTweenMode = 1;
    public boolean visibleInOnionSkin = true;
    //Color variables
    public Color tintColor = new Color();
    public Color glowColor = new Color();
    public Color outlineColor = new Color();
    /**
     * Unlike the other colors, which start as libGDX's all-zero Color, the drop shadow starts
     * opaque black.
     */
    public Color dsColor = new Color(0.0f, 0.0f, 0.0f, 1.0f);
    /** The picture (Replace image changes it). */
    public Item item;

    //Preset Properties class from a Sprite
    public SpriteProperties(Sprite sprite) {
        // Field initializers run before this body, so any field the sprite does not write keeps
        // the default declared above.
        getProperties(sprite);
    }

    @Override
    public void dispose() {
        // After this the four Color fields are null, so anything reading them must not run once
        // the object is disposed.
        tintColor = null; glowColor = null; outlineColor = null; dsColor = null;
    }

    public void getProperties(Sprite sprite) {
        // Data flows from the sprite into this object; every call overwrites what copyPropertiesTo
        // sets, and this object's own values are not pushed back.
        sprite.copyStateTo(this);
    }
}
