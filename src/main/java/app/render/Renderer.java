package app.render;

import app.ui2.Settings;
import app.ui2.ShapeRenderer;
import graphics.Layer;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.Disposable;

/**
 * The animation screen's drawing context: the stage's batch, one shape renderer, the numbered
 * editor marks (node handles, pivots, selection lines) and the screen buffer the canvas is drawn
 * into (the colour pickers read it). The tool modules get it as their painter.
 */
public class Renderer implements Disposable {
    private static final int MARK_COUNT = 70;
    private static Renderer current;

    private final Batch batch;
    private final ShapeRenderer shapes;
    private final Texture markTexture;
    private final Layer[] marks = new Layer[MARK_COUNT];
    private FrameBuffer frameBuffer;

    public Renderer(Batch batch) {
        this.batch = batch;
        this.shapes = new ShapeRenderer(5000);

        // One page: a ringed disc for the marks and a white block for lines.
        Pixmap pixmap = new Pixmap(40, 32, Pixmap.Format.RGBA8888);
        pixmap.setColor(0f, 0f, 0f, 0.8f);
        pixmap.fillCircle(16, 16, 15);
        pixmap.setColor(Color.WHITE);
        pixmap.fillCircle(16, 16, 12);
        pixmap.fillRectangle(34, 0, 6, 6);
        markTexture = new Texture(pixmap);
        markTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        pixmap.dispose();
        TextureRegion disc = new TextureRegion(markTexture, 0, 0, 32, 32);
        TextureRegion pixel = new TextureRegion(markTexture, 36, 2, 2, 2);

        for (int i = 0; i < MARK_COUNT; i++) {
            marks[i] = new Layer(disc, pixel, markColor(i), markSize(i) * Settings.scale, 4f * Settings.scale);
        }
        current = this;
    }

    /** Node handles red, static ones grey, the selected or highlighted one in the highlight colour. */
    private static Color markColor(int index) {
        if (index == 9) return new Color(0.6f, 0.6f, 0.6f, 1f);
        if (index == 10 || index < 20 && index % 2 == 1) return new Color(Settings.highlightColor);
        if (index < 20) return new Color(0.9f, 0.15f, 0.15f, 1f);
        if (index < 30) return index % 2 == 0 ? new Color(0.2f, 0.45f, 0.95f, 1f) : new Color(0.95f, 0.25f, 0.2f, 1f);
        if (index < 40) return new Color(1f, 0.8f, 0.1f, 1f);
        if (index < 60) return new Color(0.2f, 0.8f, 0.3f, 1f);
        return new Color(0.65f, 0.3f, 0.9f, 1f);
    }

    /** A figure's enlarged handles (11..15: handle mode not 0, SceneNode.drawOverlay) are 1.5 times as big. */
    private static float markSize(int index) {
        if (index > 10 && index < 16) return 60f;
        if (index < 20) return 40f;
        if (index < 40) return 36f;
        return 26f;
    }

    public Batch getBatch() {
        return batch;
    }

    public Batch getCamera() {
        return batch;
    }

    public Batch matrix() {
        return batch;
    }

    public ShapeRenderer getShapeRenderer() {
        return shapes;
    }

    /** The mark of that number; numbers outside the set give the last one. */
    public Layer layer(int index) {
        return marks[Math.max(0, Math.min(index, MARK_COUNT - 1))];
    }

    public Layer getIcon(int index) {
        return layer(index);
    }

    public Layer getSprite(int index) {
        return layer(index);
    }

    public Layer getFrame(int index) {
        return layer(index);
    }

    public Layer primitive(int index) {
        return layer(index);
    }

    /** The screen buffer; null before the first resize. */
    public FrameBuffer getFrameBuffer() {
        return frameBuffer;
    }

    /** Makes the screen buffer the size of the back buffer. */
    public void resize(int width, int height) {
        if (width <= 0 || height <= 0) return;
        if (frameBuffer != null) {
            if (frameBuffer.getWidth() == width && frameBuffer.getHeight() == height) return;
            frameBuffer.dispose();
        }
        frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, width, height, false);
    }

    /** Draws what the shape renderer and the batch have queued. */
    public void flush() {
        if (shapes.isDrawing()) shapes.flush();
        if (batch.isDrawing()) batch.flush();
    }

    public void prepare() {
        flush();
    }

    /** Flushes the renderer in use and sets its colours back to white. */
    public static void resetState() {
        if (current == null) return;
        current.flush();
        current.shapes.setColor(1f, 1f, 1f, 1f);
        current.batch.setColor(1f, 1f, 1f, 1f);
    }

    public static void flushPending() {
        resetState();
    }

    @Override
    public void dispose() {
        shapes.dispose();
        markTexture.dispose();
        if (frameBuffer != null) {
            frameBuffer.dispose();
            frameBuffer = null;
        }
        if (current == this) current = null;
    }
}
