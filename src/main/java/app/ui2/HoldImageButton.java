/*
 * Image button that reports a long press. After arm, act adds frame time until holdThreshold
 * seconds have passed. It then calls onTriggered once, sets triggered and vibrates. If the press
 * is still down at that moment, the click is cancelled and the nearest enclosing FormPanel owner
 * or SkinnedGroup is expanded. draw paints an overlay drawable in the bottom-right corner, shifted
 * with the button's content. reset must run before the hold can fire again.
 */
package app.ui2;

import app.editor.SkinnedGroup;

import app.ui3.FormPanel;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class HoldImageButton extends ImageButton {
    /**
     * Static, so every HoldImageButton shares this delay and changing it alters all of them at
     * once; it is measured in seconds of act delta time.
     */
    public static float holdThreshold = 0.25f;

    private float holdTime = 0;
    private boolean armed = false;
    private boolean triggered = false;
    private boolean enabled = true;

    public HoldImageButton (HoldImageButtonStyle style) {
        super(style);
        invalidate();
        pack();
    }

    private void notifyParentHeld () {
        // walk up the scene2d hierarchy to find any enclosing FormPanel or SkinnedGroup
        Actor p = getParent();
        while (p != null) {
            if (p instanceof FormPanel) {
                ((FormPanel)p).getOwner().expand();
                break;
            }

            if (p instanceof SkinnedGroup) {
                ((SkinnedGroup)p).expand();
                break;
            }

            p = p.getParent();
        }
    }

    public void arm () {
        if (!enabled) return;

        armed = true;
    }

    public boolean isTriggered () {
        return triggered;
    }

    protected void onTriggered () {

    }

    public void reset () {
        armed = false;
        triggered = false;
        holdTime = 0;
    }

    @Override
    public void act (float delta) {
        super.act(delta);

        // The holdTime < holdThreshold test makes the trigger fire once. With 0.1 s frames and a
        // 0.25 s threshold, holdTime reaches 0.3 on the third act, fires, and later frames skip
        // this block until reset sets it back to zero.
        if (armed && holdTime < holdThreshold) {
            holdTime += delta;

            if (holdTime >= holdThreshold) {
                // Cancelling the still-pressed click listener keeps the coming release from also
                // counting as a normal click.
                if (getClickListener() != null && getClickListener().isPressed()) {
                    getClickListener().cancel();
                    notifyParentHeld();
                }

                onTriggered();
                triggered = true;
                Settings.vibrate(4);
            }
        }
    }

    @Override
    public void draw (Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        if (!enabled) return;

        final boolean isDisabled = isDisabled();
        final boolean isPressed = isPressed();
        final boolean isChecked = isChecked();
        final ButtonStyle style = getStyle();

        float offsetX, offsetY;

        // Pressed wins over checked, and both are ignored while disabled, matching the offsets the
        // base button applies so the overlay moves with its content.
        if (isPressed && !isDisabled) {
            offsetX = style.pressedOffsetX;
            offsetY = style.pressedOffsetY;
        } else {
            if (isChecked && !isDisabled) {
                offsetX = style.checkedOffsetX;
                offsetY = style.checkedOffsetY;
            } else {
                offsetX = style.unpressedOffsetX;
                offsetY = style.unpressedOffsetY;
            }
        }

        final Drawable overlay = ((HoldImageButtonStyle)getStyle()).overlay;
        final float overlayWidth = overlay.getMinWidth();
        final float overlayHeight = overlay.getMinHeight();

        // overlay and overlayColor must both be set in the style. The overlay's alpha is the
        // colour's alpha times the actor's and the parent's, e.g. 1 × 0.5 × 0.8 = 0.4.
        Color fc = ((HoldImageButtonStyle)getStyle()).overlayColor;
        batch.setColor(fc.r, fc.g, fc.b, fc.a * getColor().a * parentAlpha);
        overlay.draw(batch, getX() + getWidth() - overlayWidth - 14*Settings.unit + offsetX, getY() + 14*Settings.unit + offsetY, overlayWidth, overlayHeight);
    }

    public static class HoldImageButtonStyle extends ImageButtonStyle {
        public Drawable overlay;
        public Color overlayColor;

        public HoldImageButtonStyle () {

        }

        public HoldImageButtonStyle(com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle style, Drawable overlay, Color overlayColor) {
            super(style);
            this.overlay = overlay;
            this.overlayColor = overlayColor;
        }
    }
}
