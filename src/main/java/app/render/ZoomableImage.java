/*
 * A scene2d widget that draws a grey-tinted background region and, over it, a framebuffer image
 * that the PanZoomCallback fills with a panned and zoomed view. setup must run before the widget
 * is sized or drawn, since sizeChanged and the touch handlers use the position, size, bounds and
 * viewport it creates. Drags past a slop distance move the view centre, and zoomBy sets a target
 * that act eases toward. Both set flags that draw hands to the callback when it re-renders,
 * normally once every six draw calls. Taps are converted to content coordinates and reported to
 * the callback.
 */
package app.render;

import app.ui.TextureBuilder;
import app.ui2.Settings;
import app.editor.EditorController;
import com.badlogic.gdx.graphics.Pixmap.Format;
import viewport.ScreenViewport;
import viewport.Viewport;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Disposable;

public class ZoomableImage extends Widget implements Disposable {
    private Rectangle bounds;
    private Vector2 position;
    private Vector2 size;
    private Vector2 touchStart;
    private Vector2 lastTouch;
    private FrameBuffer texture;
    private TextureRegion region;
    private float paddingX = 0f;
    private float paddingY = 0f;
    /**
     * Current scale in buffer pixels per content unit; act moves it toward targetZoom.
     */
    private float zoom = 0f;
    private boolean panning = false;
    /**
     * redraw and moved are OR'd into the callback's render flag and cleared once the callback has
     * seen them.
     */
    private boolean redraw = false;
    private boolean moved = false;
    private boolean animating = false;
    private float targetZoom = 0f;
    private Viewport transform;
    private PanZoomCallback listener;
    /**
     * Draw calls left before the next re-render; setting it to zero forces a re-render on the next
     * draw.
     */
    private int renderCountdown = 0;
    private boolean visible = true;
    private boolean locked = false;

    public ZoomableImage(final PanZoomCallback listener) {
        this.listener = listener;
    }

    /**
     * Half the visible content span is the buffer size divided by zoom, e.g. 400 wide at zoom 2
     * gives 100, so with bounds.x 0 the centre x cannot go below 100. bounds.width and
     * bounds.height serve as upper edges, not extents; if the span exceeds the range, the
     * upper-edge check runs last and wins.
     */
    private void clampToBounds() {
        final float srcWidthHalf = (size.x / zoom) * 0.5f;
        final float srcHeightHalf = (size.y / zoom) * 0.5f;

        if (position.x - srcWidthHalf < bounds.x) {
            position.x = bounds.x + srcWidthHalf;
        }

        if (position.y - srcHeightHalf < bounds.y) {
            position.y = bounds.y + srcHeightHalf;
        }

        if (position.x + srcWidthHalf > bounds.width) {
            position.x = bounds.width - srcWidthHalf;
        }

        if (position.y + srcHeightHalf > bounds.height) {
            position.y = bounds.height - srcHeightHalf;
        }
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void markRedraw() { redraw = true; }

    public float getPadding() {
        return Settings.density * 4f;
    }

    public Vector2 getPosition() {
        return position;
    }

    public float getZoom() {
        return zoom;
    }

    /**
     * Lower pan edges come from the editor's minimum pan and upper edges from its scroll range,
     * and the view starts centred on the editor's middle at zoom 1.
     */
    public void setup(final TextureRegion region, final EditorController editor) {
        this.region = region;
        bounds = new Rectangle();
        bounds.x = editor.getMinPanX();
        bounds.y = editor.getMinPanY();
        bounds.width = editor.getScrollRangeX();
        bounds.height = editor.getScrollRangeY();
        position = new Vector2();
        size = new Vector2();
        resetPosition(editor.getWidth() * 0.5f, editor.getHeight() * 0.5f);
        touchStart = new Vector2();
        lastTouch = new Vector2();
        transform = new ScreenViewport();

        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer starts a tap, and not while a pan is running or another
                // actor has handled the event.
                if (pointer == 0 && !panning && !event.isHandled()) {
                    if (listener.canTouch()) {
                        if (super.touchDown(event, x, y, pointer, button)) {
                            // Offset from the widget centre divided by zoom, added to the view
                            // centre; with width 800, x 600, zoom 2 and centre 500 this gives 600.
                            final float panX = position.x + (x - getWidth() * 0.5f) / zoom;
                            final float panY = position.y + (y - getHeight() * 0.5f) / zoom;
                            final float size = ZoomableImage.this.zoom;
                            listener.onTap(panX, panY, size);

                            touchStart = new Vector2(x, y);
                            return true;
                        }
                    } else {
                        // When the callback refuses touches the event is still claimed, so later
                        // drag and up events come here without a tap being reported.
                        return true;
                    }
                }

                return false;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);

                if (panning) {
                    // Differences are reversed so content follows the finger: a 20 pixel move
                    // right at zoom 2 lowers the centre by 10.
                    final float diffX = lastTouch.x - x;
                    final float diffY = lastTouch.y - y;
                    lastTouch.set(x, y);
                    position.add(diffX / zoom, diffY / zoom);
                    clampToBounds();
                    moved = true;
                } else {
                    final float diffX = x - touchStart.x;
                    final float diffY = y - touchStart.y;
                    // Squared distance is compared with the squared slop, so no square root is
                    // needed; at density 2 the slop is 64 pixels, or 4096 squared.
                    final float distSq = diffX * diffX + diffY * diffY;

                    // Start panning once the drag exceeds the touch slop
                    if (distSq >= Settings.density * 32f * (Settings.density * 32f)) {
                        panning = true;
                        lastTouch.set(x, y);
                    }
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // A drag that never passed the slop leaves panning false and stays a plain tap.
                panning = false;
            }
        });
    }

    /**
     * Zoom snaps to 1 with no animation and the position is not clamped here.
     */
    public void resetPosition(final float x, final float y) {
        position.set(x, y);
        zoom = targetZoom = 1f;
        moved = true;
        redraw = true;
        renderCountdown = 0;
    }

    /**
     * The flag also decides in draw whether the buffer is rendered and shown at all.
     */
    public void setInteractive(final boolean visible) {
        this.visible = visible;

        if (visible) {
            setTouchable(Touchable.enabled);
        } else {
            setTouchable(Touchable.disabled);
        }

        renderCountdown = 0;
    }

    /**
     * Sets an absolute centre, ignored while locked; touch drags do not check the lock.
     */
    public void pan(float x, float y) {
        if (locked) {
            return;
        }

        position.set(x, y);
        clampToBounds();
        moved = true;
    }

    /**
     * The step grows with zoom, and up uses >= while down uses >, so steps mirror at each
     * threshold: 4 goes up to 5 and 5 comes back down to 4. The result is held between 0.1 and 20.
     */
    public void zoomBy(final int amount) {
        if (amount > 0) {
            if (targetZoom >= 6f) {
                targetZoom += 2f;
            } else if (targetZoom >= 4f) {
                targetZoom += 1f;
            } else if (targetZoom >= 1f) {
                targetZoom += 0.5f;
            } else if (targetZoom >= 0.5f) {
                targetZoom += 0.1f;
            } else {
                targetZoom += 0.05f;
            }
        } else {
            if (targetZoom > 6f) {
                targetZoom -= 2f;
            } else if (targetZoom > 4f) {
                targetZoom -= 1f;
            } else if (targetZoom > 1f) {
                targetZoom -= 0.5f;
            } else if (targetZoom > 0.5f) {
                targetZoom -= 0.1f;
            } else {
                targetZoom -= 0.05f;
            }
        }

        if (targetZoom < 0.1f) {
            targetZoom = 0.1f;
        } else if (targetZoom > 20f) {
            targetZoom = 20f;
        }

        animating = true;
        redraw = true;
    }


    @Override
    public void act(final float delta) {
        super.act(delta);

        if (animating) {
            // Halves the remaining gap each frame, e.g. from 1 toward 2 it goes 1.5, 1.75, 1.875
            // and snaps after seven steps once the gap is below 0.01. Clamping runs each step
            // because the visible span changes with zoom.
            zoom = zoom + (targetZoom - zoom) * 0.5f;
            clampToBounds();

            if (Math.abs(targetZoom - zoom) <= 0.01f) {
                zoom = targetZoom;
                animating = false;
            }

            redraw = true;
        }
    }

    @Override
    public void dispose() {
        // After this the widget must not be drawn or resized, since those paths use the fields
        // cleared here.
        if (texture != null) {
            texture.dispose();
            texture = null;
        }

        transform = null;
        listener = null;
        region = null;
        position = null;
        size = null;
        bounds = null;
        touchStart = null;
        lastTouch = null;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        batch.setColor(0.8f, 0.8f, 0.8f, 1f);
        batch.draw(region, getX(), getY(), getWidth(), getHeight());

        if (visible) {
            // Re-render into the buffer only every few frames
            if (renderCountdown <= 0) {
                renderCountdown = 5;
                // The batch is ended around the callback so the callback can drive it itself, then
                // begun again for the rest of this draw.
                batch.end();
                listener.render(batch, texture, transform, redraw || moved);
                redraw = false;
                moved = false;
                batch.begin();
            } else {
                renderCountdown--;
            }

            // Resets the grey tint so the buffer is drawn untinted.
            batch.setColor(1f, 1f, 1f, 1f);
            // Negative height flips the buffer image vertically
            batch.draw(texture.getColorBufferTexture(), getX() + paddingX, getY() + paddingY + texture.getHeight(), texture.getWidth(), -texture.getHeight());
        }
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();

        // The buffer is inset by the padding on each side, e.g. density 2 gives 8 pixels, so a 400
        // by 300 widget gets a 384 by 284 buffer.
        paddingX = paddingY = getPadding();
        size.set(getWidth() - paddingX * 2f, getHeight() - paddingY * 2f);

        // The old buffer is released before its replacement is built.
        if (texture != null) {
            texture.dispose();
        }

        // Fall back to RGB565 when RGB888 cannot be created
        try {
            texture = TextureBuilder.createTexture(
                    Format.RGB888, (int) (getWidth() - paddingX * 2f), (int) (getHeight() - paddingY * 2f),
                    false, false, false
            );
        } catch (Exception e) {
            texture = TextureBuilder.createTexture(
                    Format.RGB565, (int) (getWidth() - paddingX * 2f), (int) (getHeight() - paddingY * 2f),
                    false, false, false
            );
        }

        // Centring the camera on the buffer makes the viewport cover it from zero to its width and
        // height.
        transform.getCamera().position.set(texture.getWidth() / 2, texture.getHeight() / 2, 0f);
        transform.updateViewport(texture.getWidth(), texture.getHeight(), false);
    }
}
