/*
 * Image-and-label button that reports a long press in the same way as HoldImageButton. After arm,
 * act adds frame time until holdThreshold seconds have passed. It then cancels a still-held click,
 * expands the nearest FormPanel owner or SkinnedGroup, calls onTriggered once and sets triggered.
 * draw adds an overlay drawable at the bottom-right, tinted with the style's font colour rather
 * than a separate overlay colour. reset allows triggering again.
 */
package app.ui2;

import app.editor.SkinnedGroup;

import app.ui3.FormPanel;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

public class HoldImageTextButton extends ImageTextButton {
    /**
     * Static and separate from HoldImageButton's threshold, so each class's delay is changed on
     * its own; it applies to every instance of this class.
     */
    public static float holdThreshold = 0.25f;

    private float holdTime = 0;
    private boolean armed = false;
    private boolean triggered = false;
    private boolean enabled = true;

    public HoldImageTextButton (String text, HoldImageTextButtonStyle style) {
        super(text, style);

        getLabel().setAlignment(Align.left, Align.center);
        // The image gets 48 units of left padding and 16 to its right. The label takes all
        // remaining width, left-aligned and wrapping onto more lines rather than widening the
        // button.
        getImageCell().pad(0,48 * Settings.unit,0,16 * Settings.unit);
        getLabelCell().expandX().fillX();
        getLabel().setWrap(true);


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

        // With a 0.25 s threshold and 0.1 s frames, this triggers on the third act call (holdTime
        // 0.3). After that holdTime is past the threshold, so the block is skipped until reset.
        if (armed && holdTime < holdThreshold) {
            holdTime += delta;

            if (holdTime >= holdThreshold) {
                // Cancelling the pressed click listener keeps the coming release from also firing
                // a normal click.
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

        final Drawable overlay = ((HoldImageTextButtonStyle)getStyle()).overlay;
        final float overlayWidth = overlay.getMinWidth();
        final float overlayHeight = overlay.getMinHeight();

        // fontColor must be non-null here; the overlay's alpha is its alpha times the actor's
        // alpha and parentAlpha.
        Color fc = getStyle().fontColor;
        batch.setColor(fc.r, fc.g, fc.b, fc.a * getColor().a * parentAlpha);
        overlay.draw(batch, getX() + getWidth() - overlayWidth - 14*Settings.unit + offsetX, getY() + 14*Settings.unit + offsetY, overlayWidth, overlayHeight);
    }

    public static class HoldImageTextButtonStyle extends ImageTextButton.ImageTextButtonStyle
    {
        public Drawable overlay;

        public HoldImageTextButtonStyle() {

        }

        public HoldImageTextButtonStyle(ImageTextButtonStyle style, Drawable overlay) {
            super(style);
            this.overlay = overlay;
        }
    }
}
