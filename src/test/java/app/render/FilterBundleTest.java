/*
 * Renders a movie clip holding one white stick figure or image through a FilterBundle into a 64 x
 * 64 offscreen frame buffer, then reads the pixels back and checks their brightness and where they
 * lie; a separate test copies every filter value between elements through a NodeStyle. Each
 * rendering test runs inside GdxTestApp.run and loads the two filter shaders. It then builds the
 * target, batch, shape renderer and bundle, points batch and shapes at one orthographic view, and
 * draws through draw, which clears the target, renders and reads it back. The GL objects are
 * disposed in a finally block, so a failed assertion doesn't leave them alive. The copy test does
 * no drawing: it sets values on one element, attaches a copied style to another and reads them
 * back.
 */
package app.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.editor2.NodeStyle;
import app.editor2.Palette;
import app.movieclip.MovieClip;
import app.movieclip.MovieclipData;
import app.scene.sprite.Item;
import app.scene.sprite.Sprite;
import app.ui.AssetLoader;
import app.ui2.Settings;
import app.ui2.ShapeRenderer;
import scene.Stickfigure;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;

import org.junit.Test;
import org.pelmelix.sticknodes.desktop.DesktopPlatform;

import testutil.GdxTestApp;

/**
 * Filters of the elements on a frame: a movieclip drawn through a FilterBundle into a frame buffer,
 * and filters copied from one element to another through a NodeStyle, as the editor's copy and
 * paste does.
 */
public class FilterBundleTest {
    /**
     * Tolerance for floats read back unchanged from setters; pixel checks use a wider 0.03 because
     * 8-bit channels and blending round.
     */
    private static final float EPS = 1e-4f;
    /**
     * Side in pixels of the square target and of the view; litColumns scans exactly this many
     * columns and rows.
     */
    private static final int SIZE = 64;

    /** The clip's pivot: children are drawn relative to the middle of a 1920x1080 frame. */
    private static final float PIVOT_X = 1920f * Settings.pixelScale * 0.5f;
    private static final float PIVOT_Y = 1080f * Settings.pixelScale * 0.5f;

    /**
     * A clip holding a white figure; its transparency filter sends the figure through the bundle's
     * node buffer, and the buffer comes back onto the target faded by that transparency.
     */
    @Test
    public void aClipsTransparencyFadesItOnTheTarget() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                Settings.current = new DesktopPlatform();
                AssetLoader assets = new AssetLoader(Settings.resolutionFolder);
                assets.load(Settings.EFFECT_FILTER_23, ShaderProgram.class, false);
                assets.load(Settings.EFFECT_FILTER_24, ShaderProgram.class, false);
                // update() returns true once every queued asset is loaded, so this spins until
                // both shaders exist before the bundle is built on the loader.
                while (!assets.update()) {
                }
                FrameBuffer target = new FrameBuffer(Pixmap.Format.RGBA8888, SIZE, SIZE, false);
                SpriteBatch batch = new SpriteBatch();
                ShapeRenderer shapes = new ShapeRenderer(5000);
                // The bundle is made on the same target that draw later clears and reads, so the
                // filter passes render back into it.
                FilterBundle filters = new FilterBundle(3, SIZE, SIZE, target, null, batch, assets, 0f, 0f, false, false);
                try {
                    // The world is the target's 64 x 64 pixels; the shapes' projection matrix is the
                    // view and their transform matrix the model (none), as the canvas and the
                    // thumbnails set them.
                    Matrix4 view = new Matrix4().setToOrtho2D(0f, 0f, SIZE, SIZE);
                    batch.setProjectionMatrix(view);
                    shapes.setProjectionMatrix(view);
                    shapes.setTransformMatrix(new Matrix4());

                    Stickfigure figure = new Stickfigure();
                    figure.getRegion().addChild(20, 0, 20, 1);
                    figure.setColor(Color.WHITE);
                    // Offsets from the pivot, not target coordinates: 20 pixels right of the pivot
                    // and half the target height up.
                    figure.setPosition(PIVOT_X + 20f, PIVOT_Y + SIZE / 2f);
                    MovieclipData data = new MovieclipData();
                    ((Palette) data.frames.get(0)).insertFigureAt(figure, -1, data);
                    data.finalizeFrames();
                    MovieClip clip = new MovieClip(data, null, 2);

                    // The unfaded draw is a reference: it locates a pixel the figure fully covers,
                    // and the same pixel is read again after fading since nothing else moves.
                    Pixmap opaque = draw(clip, shapes, batch, filters, target);
                    int x = -1, y = -1;
                    for (int j = 0; j < SIZE && x < 0; j++) {
                        for (int i = 0; i < SIZE; i++) {
                            // Pixmap pixels are RGBA8888, so the top byte is red; on the black
                            // background only the white figure brings red to 255. The outer loop
                            // stops at the first row with a match, keeping the first full pixel in
                            // row order.
                            if ((opaque.getPixel(i, j) >>> 24) == 255) {
                                x = i;
                                y = j;
                                break;
                            }
                        }
                    }
                    assertTrue("the figure shows on the target", x >= 0);
                    opaque.dispose();

                    // Setting a transparency turns on the filter path whose output the second draw
                    // checks.
                    clip.setTransparency(0.5f);
                    assertEquals(0.5f, clip.getTransparency(), EPS);
                    Pixmap faded = draw(clip, shapes, batch, filters, target);
                    Color pixel = new Color(faded.getPixel(x, y));
                    faded.dispose();
                    // Half the white figure over the black target.
                    assertEquals(0.5f, pixel.r, 0.03f);
                    assertEquals(0.5f, pixel.g, 0.03f);
                    assertEquals(0.5f, pixel.b, 0.03f);
                } finally {
                    filters.dispose();
                    shapes.dispose();
                    batch.dispose();
                    target.dispose();
                    assets.dispose();
                }
            }
        });
    }

    /**
     * A clip mirrored in x shows its figure mirrored about the clip's position, drawn straight or
     * through the filter buffers.
     */
    @Test
    public void aMirroredClipIsMirroredWithAndWithoutFilters() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                Settings.current = new DesktopPlatform();
                AssetLoader assets = new AssetLoader(Settings.resolutionFolder);
                assets.load(Settings.EFFECT_FILTER_23, ShaderProgram.class, false);
                assets.load(Settings.EFFECT_FILTER_24, ShaderProgram.class, false);
                while (!assets.update()) {
                }
                FrameBuffer target = new FrameBuffer(Pixmap.Format.RGBA8888, SIZE, SIZE, false);
                SpriteBatch batch = new SpriteBatch();
                ShapeRenderer shapes = new ShapeRenderer(5000);
                FilterBundle filters = new FilterBundle(3, SIZE, SIZE, target, null, batch, assets, 0f, 0f, false, false);
                try {
                    Matrix4 view = new Matrix4().setToOrtho2D(0f, 0f, SIZE, SIZE);
                    batch.setProjectionMatrix(view);
                    shapes.setProjectionMatrix(view);
                    shapes.setTransformMatrix(new Matrix4());

                    Stickfigure figure = new Stickfigure();
                    figure.getRegion().addChild(20, 0, 20, 1);
                    figure.setColor(Color.WHITE);
                    figure.setPosition(PIVOT_X + 6f, PIVOT_Y);
                    MovieclipData data = new MovieclipData();
                    ((Palette) data.frames.get(0)).insertFigureAt(figure, -1, data);
                    data.finalizeFrames();
                    MovieClip clip = new MovieClip(data, null, 2);
                    // The clip's position is the mirror axis: with the target 64 wide it sits at
                    // column 32, and the figure 6 pixels right of the pivot lies right of it.
                    clip.setPosition(SIZE / 2f, SIZE / 2f);

                    int[] plain = litColumns(draw(clip, shapes, batch, filters, target));
                    // Guards the mirrored checks below, which only make sense when the whole
                    // figure lies on one side of the axis.
                    assertTrue("the figure shows right of the clip", plain[0] >= SIZE / 2 && plain[1] > plain[0]);
                    // From here the clip draws mirrored in x, as the assertions below require.
                    clip.setFixed(true);
                    // Pass 0 draws straight; the transparency set at its end sends pass 1 through
                    // the filter buffers, so the same mirror check covers both paths.
                    for (int pass = 0; pass < 2; pass++) {
                        int[] mirrored = litColumns(draw(clip, shapes, batch, filters, target));
                        // Mirroring about column 32 maps column c to 63 - c and swaps the span's
                        // ends: a plain span of 38 to 57 must come back as 6 to 25, give or take 2
                        // pixels for edge rounding.
                        assertEquals(SIZE - 1 - plain[1], mirrored[0], 2);
                        assertEquals(SIZE - 1 - plain[0], mirrored[1], 2);
                        clip.setTransparency(0.5f);
                    }
                } finally {
                    filters.dispose();
                    shapes.dispose();
                    batch.dispose();
                    target.dispose();
                    assets.dispose();
                }
            }
        });
    }

    /** The first and last columns holding a lit pixel (-1 for none); disposes the pixmap. */
    private static int[] litColumns(Pixmap pixels) {
        int first = -1, last = -1;
        for (int i = 0; i < SIZE; i++) {
            for (int j = 0; j < SIZE; j++) {
                // The red channel, as above; the threshold of 64 counts antialiased edges and the
                // half-faded figure of the second pass, whose red is near 128. Only columns are
                // recorded, so which rows are lit doesn't matter.
                if ((pixels.getPixel(i, j) >>> 24 & 0xFF) > 64) {
                    if (first < 0) {
                        first = i;
                    }
                    last = i;
                    // One lit pixel is enough for the column, so the row scan stops early.
                    break;
                }
            }
        }
        // Callers pass in a fresh read-back and keep nothing, so the pixmap is released here
        // rather than by them.
        pixels.dispose();
        return new int[] {first, last};
    }

    /**
     * A clip holding a white image: the sprite begins the batch the filter passes leave ended, and
     * the image comes back onto the target faded by the clip's transparency.
     */
    @Test
    public void aSpriteInAFilteredClipIsDrawnFaded() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                Settings.current = new DesktopPlatform();
                AssetLoader assets = new AssetLoader(Settings.resolutionFolder);
                assets.load(Settings.EFFECT_FILTER_23, ShaderProgram.class, false);
                assets.load(Settings.EFFECT_FILTER_24, ShaderProgram.class, false);
                while (!assets.update()) {
                }
                FrameBuffer target = new FrameBuffer(Pixmap.Format.RGBA8888, SIZE, SIZE, false);
                SpriteBatch batch = new SpriteBatch();
                ShapeRenderer shapes = new ShapeRenderer(5000);
                FilterBundle filters = new FilterBundle(3, SIZE, SIZE, target, null, batch, assets, 0f, 0f, false, false);
                Pixmap white = new Pixmap(8, 8, Pixmap.Format.RGBA8888);
                // Stays null if the Item constructor throws, so the finally block only disposes an
                // image that exists.
                Item image = null;
                try {
                    Matrix4 view = new Matrix4().setToOrtho2D(0f, 0f, SIZE, SIZE);
                    batch.setProjectionMatrix(view);
                    shapes.setProjectionMatrix(view);
                    shapes.setTransformMatrix(new Matrix4());

                    white.setColor(Color.WHITE);
                    white.fill();
                    image = new Item("white", white);
                    Sprite sprite = new Sprite();
                    sprite.setItem(image);
                    // Offset by half the target from the pivot, so the 8 x 8 white square covers
                    // the centre pixel read below.
                    sprite.setPosition(PIVOT_X + SIZE / 2f, PIVOT_Y + SIZE / 2f);
                    MovieclipData data = new MovieclipData();
                    ((Palette) data.frames.get(0)).insertFigureAt(sprite, -1, data);
                    data.finalizeFrames();
                    MovieClip clip = new MovieClip(data, null, 2);

                    Pixmap opaque = draw(clip, shapes, batch, filters, target);
                    Color pixel = new Color(opaque.getPixel(SIZE / 2, SIZE / 2));
                    opaque.dispose();
                    // Full red at the centre confirms the square is drawn before the fade is
                    // measured; green and blue are only checked for the faded draw.
                    assertEquals(1f, pixel.r, 0.03f);

                    clip.setTransparency(0.5f);
                    Pixmap faded = draw(clip, shapes, batch, filters, target);
                    pixel = new Color(faded.getPixel(SIZE / 2, SIZE / 2));
                    faded.dispose();
                    assertEquals(0.5f, pixel.r, 0.03f);
                    assertEquals(0.5f, pixel.g, 0.03f);
                    assertEquals(0.5f, pixel.b, 0.03f);
                } catch (java.io.IOException e) {
                    // Wraps the checked exception from Item so it can leave Runnable.run, which
                    // declares none.
                    throw new RuntimeException(e);
                } finally {
                    if (image != null) {
                        image.dispose();
                    }
                    // Freed whatever happened to the Item built from it.
                    white.dispose();
                    filters.dispose();
                    shapes.dispose();
                    batch.dispose();
                    target.dispose();
                    assets.dispose();
                }
            }
        });
    }

    /**
     * Draws the clip onto the target cleared to opaque black, as the thumbnails do, and reads the
     * target back.
     */
    private static Pixmap draw(MovieClip clip, ShapeRenderer shapes, SpriteBatch batch, FilterBundle filters, FrameBuffer target) {
        // Binds the target so the clear and the filter setup apply to it.
        target.begin();
        // Opaque black gives alpha 255 everywhere, so brightness shows only in the colour channels
        // the tests read.
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Called on every draw, so each frame's filter passes are set up against the freshly
        // cleared target.
        filters.setup(target, 0f, 0f, false, true);
        shapes.begin(ShapeRenderer.ShapeType.Filled);
        // The batch is passed without begin; drawing inside the clip opens and closes it as
        // needed.
        clip.drawTo(shapes, batch, filters, 0f, 0f, 0f, 0f, 1f, false, null, false, false);
        shapes.end();
        // Binds the target again before reading, so the read-back comes from it whatever buffer
        // the filter passes last bound.
        target.begin();
        // The returned pixmap belongs to the caller, who must dispose it.
        Pixmap pixels = Pixmap.createFromFrameBuffer(0, 0, SIZE, SIZE);
        target.end();
        return pixels;
    }

    /**
     * Copy filters on one element and paste them on another: every filter value arrives, whatever
     * the kinds of the two elements.
     */
    @Test
    public void filtersCopiedThroughANodeStyleKeepEverySlot() {
        Element figure = new Stickfigure();
        Element clip = new MovieClip(new MovieclipData(), null, 2);
        Element sprite = new Sprite();
        // Each kind is a source once and a target once, so the style copy is tested across every
        // pairing in the cycle.
        Element[][] pairs = {{figure, clip}, {clip, sprite}, {sprite, figure}};
        for (Element[] pair : pairs) {
            Element from = pair[0], to = pair[1];
            // In later pairs the source was a target before and was detached, so its values are
            // set afresh here.
            giveFilters(from);
            // Checking the source first means a failure at the target points at the copy, not at
            // the setters.
            checkFilters(from);
            // Detaching first leaves the target with default values, so what checkFilters finds
            // next can only come from the pasted style.
            to.setListener(null);
            // The copy keeps its own NodeStyle (EditorState's copied timeline) until it is pasted.
            NodeStyle copied = new NodeStyle(new NodeStyle(from));
            to.setListener(copied);
            checkFilters(to);
            to.setListener(null);
            from.setListener(null);
            // Detaching the style puts the source's transparency back to 1, so the next pair
            // starts from defaults.
            assertEquals(1f, from.getTransparency(), EPS);
        }
    }

    /** Sets every filter through the Element setters, each to a value apart from its default. */
    private static void giveFilters(Element e) {
        // The numbers and colours all differ from one another, so a value landing in the wrong
        // slot fails a check.
        e.setTransparency(0.4f);
        e.setBlur(1.2f);
        e.setMotionBlur(true);
        e.setMotionBlurOmniDirectional(true);
        e.setMotionBlurAngle(30);
        e.setSaturation(1.5f);
        e.setPixelation(7);
        e.setTintAmount(0.6f);
        e.setTintColor(Color.RED);
        e.setHueShift(0.25f);
        e.setColorInverted(true);
        e.setGlow(1.1f);
        e.setShadowColor(Color.GREEN);
        e.setGlowIntensity(1.7f);
        e.setOutlineColor(Color.BLUE);
        e.setOutlineAlpha(0.3f);
        e.setOutlineThickness(12f);
        e.setDsColor(Color.YELLOW);
        e.setDsAlpha(0.8f);
        e.setDsDistance(25);
        e.setDsAngle(200);
        e.setDsBlur(1.3f);
    }

    /** Reads every filter back through the Element getters. */
    private static void checkFilters(Element e) {
        // Several values are read twice, once through a getter whose name differs from its setter:
        // getDepth must give the transparency 0.4, getWeight the blur 1.2, getIndex the pixelation
        // 7, getLayer the distance 25 and getRepeatCount the angle 200.
        assertEquals(0.4f, e.getTransparency(), EPS);
        assertEquals(0.4f, e.getDepth(), EPS);
        assertEquals(1.2f, e.getWeight(), EPS);
        assertTrue(e.isMotionBlur());
        // isHidden is expected true after setMotionBlur(true), beside isMotionBlur.
        assertTrue(e.isHidden());
        assertTrue(e.isMotionBlurOmniDirectional());
        assertEquals(30, e.getMotionBlurAngle());
        assertEquals(1.5f, e.getSaturation(), EPS);
        assertEquals(7, e.getIndex());
        assertEquals(0.6f, e.getPadding(), EPS);
        assertEquals(Color.RED, e.getTintColor());
        assertEquals(0.25f, e.getHueShift(), EPS);
        assertTrue(e.isColorInverted());
        assertEquals(1.1f, e.getGlow(), EPS);
        assertEquals(Color.GREEN, e.getShadowColor());
        // getSize carries the glow intensity 1.7, and getBaseline below carries the outline
        // thickness 12.
        assertEquals(1.7f, e.getSize(), EPS);
        assertEquals(Color.BLUE, e.getOutlineColor());
        assertEquals(0.3f, e.getOutlineAlpha(), EPS);
        assertEquals(12f, e.getBaseline(), EPS);
        assertEquals(Color.YELLOW, e.getDsColor());
        assertEquals(0.8f, e.getLength(), EPS);
        assertEquals(25, e.getDsDistance());
        assertEquals(25, e.getLayer());
        assertEquals(200, e.getRepeatCount());
        assertEquals(1.3f, e.getDsBlur(), EPS);
    }
}
