/*
 * A scene2d widget that plays an animation of texture regions, of sprites or of whole textures,
 * depending on which constructor built it. act adds each frame's delta to stateTime, and draw uses
 * that time to choose the key frame. layout sizes the widget to frame 0, and the preferred size
 * then reports that size back to parent layouts. dispose drops the references to all three
 * animations.
 */
package app.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Disposable;

public class AnimatedWidget extends Widget implements Disposable {
    protected Animation<TextureRegion> regionAnimation;
    protected Animation<Sprite> spriteAnimation;
    protected Animation<Texture> textureAnimation;
    /**
     * Seconds accumulated by act; draw uses this as the animation time.
     */
    protected float stateTime = 0;

    public AnimatedWidget(Animation<TextureRegion> animation) {
        regionAnimation = animation;
        layout();
    }

    /**
     * The boolean parameters are not read. Animation<TextureRegion> and Animation<Sprite> erase to
     * the same type, so the extra arguments are what let Java tell these constructors apart.
     */
    public AnimatedWidget(Animation<Sprite> animation, boolean isSprite) {
        spriteAnimation = animation;
        layout();
    }

    public AnimatedWidget(Animation<Texture> animation, boolean isTexture, boolean isSpritePiece) {
        textureAnimation = animation;
        layout();
    }

    public void act(float delta) {
        super.act(delta);
        stateTime += delta;
    }

    @Override
    public void dispose() {
        regionAnimation = null;
        spriteAnimation = null;
        textureAnimation = null;
    }

    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        Color color = this.getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

        if (regionAnimation != null) {
            int frameIndex = regionAnimation.getKeyFrameIndex(stateTime);
            // Clamping keeps the array index from going negative, for example when stateTime is
            // below zero.
            frameIndex = Math.max(frameIndex, 0);

            TextureRegion keyFrame = regionAnimation.getKeyFrames()[frameIndex];
            // Region frames are stretched to the widget's width and height and ignore its scale
            // and rotation.
            batch.draw(keyFrame, getX(), getY(), getWidth(), getHeight());
        }else if (spriteAnimation != null) {
            Sprite keyFrame = spriteAnimation.getKeyFrame(stateTime);

            // Only the position comes from the widget: the sprite keeps its own size, scale and
            // rotation, and it uses its own colour rather than the batch tint set above.
            keyFrame.setPosition(getX(), getY());
            keyFrame.draw(batch);
        }else {
            Texture keyFrame = textureAnimation.getKeyFrame(stateTime);
            if (keyFrame == null) {
                return;
            }

            int w = keyFrame.getWidth();
            int h = keyFrame.getHeight();

            // Draws the whole texture (source rectangle 0,0 to w,h) into the widget bounds,
            // applying the widget's origin, scale and rotation, with no flipping.
            batch.draw(
                    keyFrame,
                    getX(), getY(),
                    getOriginX(), getOriginY(),
                    getWidth(), getHeight(),
                    getScaleX(), getScaleY(),
                    getRotation(),
                    0, 0,
                    w, h,
                    false, false
            );
        }
    }

    /**
     * Sizes the widget to frame 0. Because pref size returns the current size, frame 0 decides the
     * layout, and other frames are drawn at this size.
     * The constructors call it, so the size is known as soon as the widget exists.
     */
    public void layout() {
        float w, h;

        if (regionAnimation != null) {
            TextureRegion region = regionAnimation.getKeyFrame(0);
            w = region.getRegionWidth();
            h = region.getRegionHeight();
        } else if (spriteAnimation != null) {
            Sprite sprite = spriteAnimation.getKeyFrame(0);
            w = sprite.getWidth();
            h = sprite.getHeight();
        } else {
            Texture tex = textureAnimation.getKeyFrame(0);
            w = tex.getWidth();
            h = tex.getHeight();
        }

        this.setSize(w, h);
    }

    @Override
    public float getMinWidth() {
        // A zero minimum lets a parent layout shrink the widget below the size of frame 0.
        return 0;
    }

    @Override
    public float getMinHeight() {
        return 0;
    }

    @Override
    public float getPrefWidth() {
        return this.getWidth();
    }

    @Override
    public float getPrefHeight() {
        return this.getHeight();
    }
}
