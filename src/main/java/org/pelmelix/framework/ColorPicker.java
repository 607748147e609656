/*
 * Shows a colour as a swatch and opens a popup under it for picking a new one. The picked colour
 * is stored as the actor's own colour. The popup holds a palette image built from a pixmap at
 * construction and three buttons: eyedropper, copy and paste. Palette touches and paste set the
 * colour at once. The eyedropper arms a stage capture listener that takes the next touch outside
 * the popup and reads one pixel from the canvas frame buffer. hidePopup() both removes the popup
 * and disarms that listener, and it runs on each close, on removal from the stage and on dispose.
 * The copied colour and a scratch colour are static, so every picker shares them.
 */
package org.pelmelix.framework;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pools;

import java.nio.ByteBuffer;

/**
 * A colour swatch. Tapping it opens a popup on the stage with a palette to pick from and buttons
 * that pick from the canvas buffer, copy the colour, or paste the colour copied last in any
 * picker. The picked colour is this actor's colour; a pick by the user fires a ChangeEvent.
 */
public class ColorPicker extends Table implements Disposable {
    /**
     * Shared by all pickers, so paste returns the colour copied last in any of them; it starts as
     * white.
     */
    private static final Color copiedColor = new Color(Color.WHITE);
    /**
     * Shared scratch value; Actor.setColor copies the components, so it can be reused right after
     * each call.
     */
    private static final Color tmpColor = new Color();

    private FrameBuffer canvas;
    private Pixmap palettePixmap;
    private Texture paletteTexture;
    private Texture whiteTexture;
    private Image swatch;
    private Table popup;
    private boolean leftHanded;
    private InputListener canvasPickListener;

    public ColorPicker(FrameBuffer canvas, TextButton.TextButtonStyle style, TextureAtlas atlas, float pad, boolean leftHanded) {
        this.canvas = canvas;
        this.leftHanded = leftHanded;
        // A 1x1 white texture serves both as the swatch image and as the grey edge drawn behind
        // it. The pixmap can be disposed once the texture has been made from it.
        Pixmap white = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        white.setColor(Color.WHITE);
        white.fill();
        whiteTexture = new Texture(white);
        white.dispose();
        swatch = new Image(whiteTexture);
        add(swatch).grow().pad(1);
        swatch.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A popup that has a stage is showing, so a tap on the swatch toggles it.
                if (popup.getStage() != null) hidePopup();
                else showPopup();
            }
        });

        // Grey ramp in the first 16 columns, then hues left to right, from white at the top
        // through the full colour to black at the bottom.
        palettePixmap = new Pixmap(196, 96, Pixmap.Format.RGBA8888);
        for (int px = 0; px < 196; px++) {
            for (int py = 0; py < 96; py++) {
                // In Pixmap coordinates row 0 is the top. The grey column runs from white at py 0
                // to black at py 95. Hue is (px - 16) * 2 degrees, so px 98 gives 164.
                if (px < 16) tmpColor.set(1 - py / 95f, 1 - py / 95f, 1 - py / 95f, 1);
                else if (py < 48) tmpColor.fromHsv((px - 16) * 2f, py / 48f, 1);
                else tmpColor.fromHsv((px - 16) * 2f, 1, 1 - (py - 48) / 48f);
                palettePixmap.drawPixel(px, py, Color.rgba8888(tmpColor));
            }
        }
        paletteTexture = new Texture(palettePixmap);
        final Image palette = new Image(paletteTexture);
        palette.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                pickFromPalette(palette, x, y);
                // Returning true makes this listener receive the drag and up events that follow.
                // Each down or drag fires a ChangeEvent, and only touchUp closes the popup.
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                pickFromPalette(palette, x, y);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                hidePopup();
                onColorPicked();
            }
        });

        Button canvasButton = new Button(new Image(atlas.findRegion("eyedropper")), style);
        canvasButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                startCanvasPick();
            }
        });
        Button copyButton = new Button(new Image(atlas.findRegion("copy")), style);
        copyButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                copiedColor.set(getColor());
                // Alpha is forced to 1 so a picker dimmed by disableWithAlpha does not pass its
                // 0.5 alpha on to a paste.
                copiedColor.a = 1;
                hidePopup();
                onCopyColorClick();
            }
        });
        Button pasteButton = new Button(new Image(atlas.findRegion("paste")), style);
        pasteButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                setColor(copiedColor, true);
                hidePopup();
                onColorPicked();
            }
        });

        popup = new Table();
        popup.setBackground(style.up);
        popup.pad(pad).defaults().space(pad);
        // The palette is scaled by pad * 0.2: with pad 10 it is drawn at 392 by 192.
        popup.add(palette).size(palettePixmap.getWidth() * pad * 0.2f, palettePixmap.getHeight() * pad * 0.2f).colspan(3);
        popup.row();
        popup.add(canvasButton).expandX();
        popup.add(copyButton).expandX();
        popup.add(pasteButton).expandX();
    }

    private void pickFromPalette(Image palette, float x, float y) {
        // Actor y grows upward while pixmap rows grow downward, hence the flip for py. On a
        // 392-wide image, x 196 maps to px 98. A touch at the very top maps to row 0.
        int px = MathUtils.clamp((int) (x / palette.getWidth() * palettePixmap.getWidth()), 0, palettePixmap.getWidth() - 1);
        int py = MathUtils.clamp((int) ((1 - y / palette.getHeight()) * palettePixmap.getHeight()), 0, palettePixmap.getHeight() - 1);
        setColor(tmpColor.set(palettePixmap.getPixel(px, py)), true);
    }

    /**
     * The next touch anywhere on the stage outside the popup takes the colour of the canvas
     * buffer under it, instead of reaching its target.
     */
    private void startCanvasPick() {
        final Stage stage = getStage();
        // No stage means nowhere to listen, and a listener already armed must not be added twice.
        if (stage == null || canvasPickListener != null) return;
        canvasPickListener = new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning false lets touches on the popup reach its own buttons as usual.
                if (event.getTarget().isDescendantOf(popup)) return false;
                event.stop();
                // The listener removes itself, so only one touch is taken.
                stage.removeCaptureListener(this);
                canvasPickListener = null;
                pickFromCanvas(stage, event.getStageX(), event.getStageY());
                hidePopup();
                onColorPicked();
                return true;
            }
        };
        stage.addCaptureListener(canvasPickListener);
    }

    private void pickFromCanvas(Stage stage, float stageX, float stageY) {
        Vector2 screen = stage.stageToScreenCoordinates(new Vector2(stageX, stageY));
        // The buffer covers the whole window, with y up where the screen has y down.
        int x = (int) (screen.x * canvas.getWidth() / Gdx.graphics.getWidth());
        int y = (int) ((Gdx.graphics.getHeight() - 1 - screen.y) * canvas.getHeight() / Gdx.graphics.getHeight());
        ByteBuffer pixel = BufferUtils.newByteBuffer(4);
        // Binding the frame buffer makes glReadPixels read from it rather than from the window. A
        // pack alignment of 1 keeps the single 4-byte pixel tightly packed.
        canvas.begin();
        Gdx.gl.glPixelStorei(GL20.GL_PACK_ALIGNMENT, 1);
        Gdx.gl.glReadPixels(x, y, 1, 1, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, pixel);
        canvas.end();
        // The buffer's alpha is ignored; the picked colour is always opaque.
        setColor(tmpColor.set((pixel.get(0) & 0xFF) / 255f, (pixel.get(1) & 0xFF) / 255f, (pixel.get(2) & 0xFF) / 255f, 1), true);
    }

    private void showPopup() {
        Stage stage = getStage();
        if (stage == null) return;
        popup.pack();
        // Places the popup just below the swatch, with right edges aligned, or left edges when
        // leftHanded. It is then clamped onto the stage; Math.max(0, ...) pins a popup larger than
        // the stage to 0.
        Vector2 pos = localToStageCoordinates(new Vector2(leftHanded ? 0 : getWidth() - popup.getWidth(), -popup.getHeight()));
        popup.setPosition(MathUtils.clamp(pos.x, 0, Math.max(0, stage.getWidth() - popup.getWidth())),
            MathUtils.clamp(pos.y, 0, Math.max(0, stage.getHeight() - popup.getHeight())));
        stage.addActor(popup);
    }

    private void hidePopup() {
        // Disarms an eyedropper that is still waiting, so a closed popup cannot still pick.
        if (canvasPickListener != null && getStage() != null) getStage().removeCaptureListener(canvasPickListener);
        canvasPickListener = null;
        popup.remove();
    }

    /**
     * Sets the picked colour; with fireEvent the ChangeListeners hear of it.
     */
    public void setColor(Color color, boolean fireEvent) {
        setColor(color);
        if (fireEvent) {
            // The event comes from a pool and is returned to it after firing.
            ChangeEvent changeEvent = Pools.obtain(ChangeEvent.class);
            fire(changeEvent);
            Pools.free(changeEvent);
        }
    }

    public void disableWithAlpha(boolean disabled) {
        // draw() uses this alpha only for the grey edge, since it forces the swatch's own alpha to
        // 1.
        getColor().a = disabled ? 0.5f : 1f;
    }

    /**
     * Called after the user picked a colour from the palette, the canvas or the clipboard.
     */
    public void onColorPicked() {
    }

    public void onCopyColorClick() {
    }

    @Override
    protected void setStage(Stage stage) {
        // This runs before super.setStage so that getStage() still returns the old stage and
        // hidePopup() can remove the capture listener from it.
        if (stage == null) hidePopup();
        super.setStage(stage);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The swatch is tinted with the colour at full alpha, so a dimmed picker still shows the
        // colour itself.
        swatch.setColor(getColor().r, getColor().g, getColor().b, 1);
        // A grey edge, so a swatch of the panel's own colour shows where it is.
        batch.setColor(0.5f, 0.5f, 0.5f, getColor().a * parentAlpha);
        // The swatch is padded by 1, so this grey fill shows as a one-pixel border around it.
        batch.draw(whiteTexture, getX(), getY(), getWidth(), getHeight());
        super.draw(batch, parentAlpha);
    }

    @Override
    public void dispose() {
        // The popup and listener are removed before the textures are freed. The frame buffer is
        // only dropped here, not disposed.
        hidePopup();
        palettePixmap.dispose();
        paletteTexture.dispose();
        whiteTexture.dispose();
        canvas = null;
    }
}
