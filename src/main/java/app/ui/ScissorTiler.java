/*
 * Flushes so earlier draws escape the clip, pushes a scissor for the area, covers it with whole
 * tiles from its lower-left corner, then flushes again before popping.
 */
package app.ui;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

/**
 * Draws a region repeatedly over an area, clipped to that area with a scissor.
 */
public class ScissorTiler {

    /**
     * These scratch rectangles are reused, so no allocation happens per call.
     */
    private static final Rectangle clipBounds = new Rectangle();
    private static final Rectangle tempBounds = new Rectangle();


    public static void drawTiled(Camera cam, Batch batch,
                                  TextureRegion region, float x, float y, float w, float h) {
        batch.flush();

        clipBounds.set(x, y, w, h);
        Matrix4 batchTransform = batch.getTransformMatrix();

        ScissorStack.calculateScissors(cam, batchTransform, clipBounds, tempBounds);

        // A false result means the area is empty on screen; nothing was pushed, so returning
        // before the pop keeps the stack balanced.
        if (!ScissorStack.pushScissors(tempBounds))
            return;

        float regionWidth = region.getRegionWidth();
        float regionHeight = region.getRegionHeight();

        // Example: w 100 with 32-wide tiles gives ceil(3.125) = 4 columns covering 128, and the
        // scissor cuts the last 28.
        int tilesX = (int) Math.ceil(w / regionWidth);
        for (int tx = 0; tx < tilesX; tx++) {
            float tileX = x + tx * regionWidth;
            int tilesY = (int) Math.ceil(h / regionHeight);
            for (int ty = 0; ty < tilesY; ty++) {
                float tileY = y + ty * regionHeight;
                batch.draw(region, tileX, tileY, regionWidth, regionHeight);
            }
        }

        batch.flush();
        ScissorStack.popScissors();
    }
}
