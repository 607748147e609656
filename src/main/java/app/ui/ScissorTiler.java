package app.ui;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

/**
 * Draws a region repeatedly over an area, clipped to that area with a scissor.
 */
public class ScissorTiler {

    /**
     * Shared static scratch rectangles: calls must not overlap across threads.
     */
    private static final y0.l_2 clipBounds = new y0.l_2();
    private static final y0.l_2 tempBounds = new y0.l_2();


    public static void tile(k0.a_2 cam, com.badlogic.gdx.graphics.g2d.b_2 batch,
                                  com.badlogic.gdx.graphics.g2d.q_2 region, float x, float y, float w, float h) {
        // Flush first so sprites already queued are not clipped by this scissor.
        batch.flush();

        clipBounds.set(x, y, w, h);
        Matrix4 batchTransform = batch.p0();

        ScissorStack.calculateScissors(cam, batchTransform, clipBounds, tempBounds);

        // False means nothing was pushed, so return without popping.
        if (!ScissorStack.pushScissors(tempBounds))
            return;

        float regionWidth = region.c();
        float regionHeight = region.b();

        // Rounds up so the area is fully covered. For example, w = 100 and regionWidth = 32 give 4
        // tiles, and the last overhangs and is clipped.
        int tilesX = (int) Math.ceil(w / regionWidth);
        for (int tx = 0; tx < tilesX; tx++) {
            float tileX = x + tx * regionWidth;
            int tilesY = (int) Math.ceil(h / regionHeight);
            for (int ty = 0; ty < tilesY; ty++) {
                float tileY = y + ty * regionHeight;
                batch.a1(region, tileX, tileY, regionWidth, regionHeight);
            }
        }

        // Flush before popping so the queued tiles are drawn under this scissor.
        batch.flush();
        ScissorStack.popScissors();
    }
}
