package graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;

/**
 * One of the renderer's numbered editor marks (node handles, pivots, selection lines): a picture
 * drawn centred on a point in a tint of its own. The batch must be begun.
 */
public class Layer {
    private final TextureRegion region;
    private final TextureRegion pixel;
    private final Color tint;
    private final float size;
    private final float thickness;

    public Layer(TextureRegion region, TextureRegion pixel, Color tint, float size, float thickness) {
        this.region = region;
        this.pixel = pixel;
        this.tint = tint;
        this.size = size;
        this.thickness = thickness;
    }

    public void draw(Batch batch, float x, float y, float alpha) {
        drawWith(batch, x, y, alpha, 0f);
    }

    public void drawWith(Batch batch, float x, float y, float alpha, float angle) {
        Color old = batch.getColor().cpy();
        batch.setColor(tint.r, tint.g, tint.b, tint.a * MathUtils.clamp(alpha, 0f, 1f));
        float half = size * 0.5f;
        batch.draw(region, x - half, y - half, half, half, size, size, 1f, 1f, angle);
        batch.setColor(old);
    }

    public void drawRotated(Batch batch, float x, float y, float markSize, float rotation) {
        Color old = batch.getColor().cpy();
        batch.setColor(tint);
        float half = markSize * 0.5f;
        batch.draw(region, x - half, y - half, half, half, markSize, markSize, 1f, 1f, rotation);
        batch.setColor(old);
    }

    /** A straight line of this mark's tint and thickness. */
    public void drawLine(Batch batch, float x1, float y1, float x2, float y2) {
        drawLine(batch, x1, y1, x2, y2, thickness);
    }

    private void drawLine(Batch batch, float x1, float y1, float x2, float y2, float width) {
        float dx = x2 - x1, dy = y2 - y1;
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        Color old = batch.getColor().cpy();
        batch.setColor(tint);
        batch.draw(pixel, x1, y1 - width * 0.5f, 0f, width * 0.5f, length, width, 1f, 1f,
                MathUtils.atan2(dy, dx) * MathUtils.radiansToDegrees);
        batch.setColor(old);
    }

    public void line(Batch batch, float x1, float y1, float x2, float y2) {
        drawLine(batch, x1, y1, x2, y2, thickness);
    }

    public void thinLine(Batch batch, float x1, float y1, float x2, float y2) {
        drawLine(batch, x1, y1, x2, y2, thickness * 0.5f);
    }

    public void thickLine(Batch batch, float x1, float y1, float x2, float y2) {
        drawLine(batch, x1, y1, x2, y2, thickness * 2f);
    }

    public void lineStrip(Batch batch, float x1, float y1, float x2, float y2) {
        drawLine(batch, x1, y1, x2, y2, thickness);
    }

    /** The mark turned to angle at (x, y), e.g. the arrow at the end of a curved edge. */
    public void arc(Batch batch, float x, float y, float angle) {
        drawWith(batch, x, y, 1f, angle);
    }
}
