package app.render;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import viewport.Viewport;

/**
 * What a ZoomableImage shows and where its taps go.
 */
public interface PanZoomCallback {
    boolean canTouch();

    void onTap(float x, float y, float zoom);

    /**
     * Draws the view into buffer through viewport; changed tells whether pan or zoom moved since
     * the last call.
     */
    void render(Batch batch, FrameBuffer buffer, Viewport viewport, boolean changed);
}
