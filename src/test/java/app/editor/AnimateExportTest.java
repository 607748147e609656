package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.dialogs.BaseDialog;
import app.editor2.Frame;
import app.editor2.Palette;
import app.movieclip.MovieClip;
import app.movieclip.MovieclipData;
import app.scene.sprite.Item;
import app.scene.sprite.Sprite;
import app.ui.Platform;
import app.ui2.Settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import org.junit.Test;
import org.pelmelix.sticknodes.desktop.DesktopPlatform;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import testutil.GdxTestApp;
import testutil.TestScreen;

/**
 * Exporting the animation as GIF or PNG: a two-frame project, its first frame red and its
 * second blue, written as one GIF read back frame by frame, as one PNG per step of playing (the
 * first frame, tweened, shows span + 1 steps; the second, the last, one), and a cancelled
 * export that leaves nothing behind, and a clip's filter in a written frame. The animate module is the exporter's listener, as when the
 * GIF-or-PNG dialog starts it.
 */
public class AnimateExportTest {
    private static final int WIDTH = 16, HEIGHT = 12;

    private TestScreen screen;
    private AnimationExporter exporter;
    /** A red clip at half opacity on the blue frame, when set. */
    private boolean fadedClip;
    /** The first frame's tween off, when set. */
    private boolean untweened;
    /** The second frame going back to the first once, when set. */
    private boolean repeated;

    /** Opens the screen on a red and a blue frame and starts the export into folder. */
    private void export(final int format, final File folder, final boolean cancel) {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                screen = TestScreen.open();
                screen.getBoard().addFrame();
                ((Frame) screen.getGameContext().frames.get(0)).setBackgroundColor(new Color(1f, 0f, 0f, 1f));
                ((Frame) screen.getGameContext().frames.get(1)).setBackgroundColor(new Color(0f, 0f, 1f, 1f));
                if (fadedClip) addFadedClip((Frame) screen.getGameContext().frames.get(1));
                ((Frame) screen.getGameContext().frames.get(0)).setTweened(!untweened);
                ((Frame) screen.getGameContext().frames.get(1)).setRepeating(repeated);
                FileHandle out = Gdx.files.absolute(folder.getAbsolutePath());
                exporter = new AnimationExporter(screen, screen.getAnimateTools(), format, out, "test", WIDTH, HEIGHT,
                        screen.getGameContext().frames.size(), 10f);
                exporter.start();
                if (cancel) {
                    exporter.flush();
                }
            }
        });
        // The frames are written on later passes of the render thread.
        long end = System.currentTimeMillis() + 20000;
        while (!exporter.isDone() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("the export ends", exporter.isDone());
    }

    /** A clip of a red sprite covering the export, its opacity filter at a half. */
    private void addFadedClip(Frame frame) {
        Pixmap red = new Pixmap(64, 64, Pixmap.Format.RGBA8888);
        red.setColor(Color.RED);
        red.fill();
        Sprite sprite = new Sprite();
        try {
            sprite.setItem(new Item("red", red));
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        // A clip's children are placed about the middle of a 1920 x 1080 frame.
        sprite.setPosition(1920f * Settings.pixelScale * 0.5f, 1080f * Settings.pixelScale * 0.5f);
        MovieclipData data = new MovieclipData();
        ((Palette) data.frames.get(0)).insertFigureAt(sprite, -1, data);
        data.finalizeFrames();
        MovieClip clip = new MovieClip(data, null, 2);
        clip.setTransparency(0.5f);
        frame.insertFigureAt(clip, -1, screen.getGameContext());
    }

    private void close() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                screen.dispose();
            }
        });
    }

    private static void assertNear(int expected, int argb) {
        for (int shift = 0; shift <= 16; shift += 8)
            assertEquals(Integer.toHexString(argb), (expected >> shift) & 0xff, (argb >> shift) & 0xff, 8);
    }

    @Test
    public void aTwoFrameGifReadsBackFrameByFrame() throws Exception {
        File folder = Files.createTempDirectory("export").toFile();
        export(AnimationExporter.FORMAT_GIF, folder, false);
        close();
        File gif = new File(folder, "test.gif");
        assertTrue(gif.exists());
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream in = ImageIO.createImageInputStream(gif)) {
            reader.setInput(in);
            assertEquals(4, reader.getNumImages(true));
            BufferedImage first = reader.read(0), second = reader.read(3);
            assertEquals(WIDTH, first.getWidth());
            assertEquals(HEIGHT, first.getHeight());
            assertEquals(WIDTH, second.getWidth());
            assertEquals(HEIGHT, second.getHeight());
            assertNear(0xff0000, first.getRGB(WIDTH / 2, HEIGHT / 2));
            assertNear(0x0000ff, second.getRGB(WIDTH / 2, HEIGHT / 2));
        } finally {
            reader.dispose();
        }
    }

    @Test
    public void aPngExportWritesOneFilePerFrame() throws Exception {
        File folder = Files.createTempDirectory("export").toFile();
        export(AnimationExporter.FORMAT_PNG, folder, false);
        close();
        // The tweened first frame's span + 1 steps (the blends keep its background), then the last frame.
        assertEquals(4, folder.listFiles().length);
        BufferedImage first = ImageIO.read(new File(folder, "test_001.png"));
        assertNear(0xff0000, ImageIO.read(new File(folder, "test_003.png")).getRGB(WIDTH / 2, HEIGHT / 2));
        BufferedImage second = ImageIO.read(new File(folder, "test_004.png"));
        assertEquals(WIDTH, first.getWidth());
        assertEquals(HEIGHT, first.getHeight());
        assertNear(0xff0000, first.getRGB(WIDTH / 2, HEIGHT / 2));
        assertNear(0x0000ff, second.getRGB(WIDTH / 2, HEIGHT / 2));
    }

    /** Untweened, the first frame shows one step: one PNG per frame. */
    @Test
    public void anUntweenedFrameIsOneImage() throws Exception {
        File folder = Files.createTempDirectory("export").toFile();
        untweened = true;
        export(AnimationExporter.FORMAT_PNG, folder, false);
        close();
        assertEquals(2, folder.listFiles().length);
        assertNear(0x0000ff, ImageIO.read(new File(folder, "test_002.png")).getRGB(WIDTH / 2, HEIGHT / 2));
    }

    /** A repeat goes back as playing does: both frames' steps twice. */
    @Test
    public void aRepeatedFrameIsExportedAgain() throws Exception {
        File folder = Files.createTempDirectory("export").toFile();
        repeated = true;
        export(AnimationExporter.FORMAT_PNG, folder, false);
        close();
        assertEquals(8, folder.listFiles().length);
        assertNear(0xff0000, ImageIO.read(new File(folder, "test_005.png")).getRGB(WIDTH / 2, HEIGHT / 2));
    }

    @Test
    public void aCancelledExportLeavesNoFile() throws Exception {
        File folder = Files.createTempDirectory("export").toFile();
        export(AnimationExporter.FORMAT_GIF, folder, true);
        close();
        assertFalse(new File(folder, "test.gif").exists());
        assertEquals(0, exporter.getFramesWritten());
    }

    /** The export draws the filters as the canvas does: the clip's half opacity over the blue frame. */
    @Test
    public void anExportedFrameShowsAClipsFilter() throws Exception {
        File folder = Files.createTempDirectory("export").toFile();
        fadedClip = true;
        export(AnimationExporter.FORMAT_PNG, folder, false);
        close();
        assertNear(0x800080, ImageIO.read(new File(folder, "test_004.png")).getRGB(WIDTH / 2, HEIGHT / 2));
    }

    /**
     * Export video: with a name, the recording hands its settings to the platform and plays the
     * project once through from its first frame (looping on) with the panels and the frames strip
     * hidden, then stops the platform's recorder; the desktop's answers that no video was written,
     * so the export-failed message shows.
     */
    @Test
    public void aRecordingPlaysEveryFrameOnceAndStopsThePlatformsRecorder() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                final ArrayList<String> calls = new ArrayList<String>();
                Platform desktop = Settings.platform;
                Settings.platform = new DesktopPlatform() {
                    @Override
                    public void startRecording(String name, int width, int height, int bitRate, int frameRate, boolean audio,
                            boolean microphone, boolean hardwareEncoder, int quality, boolean keepOriginal) {
                        calls.add("start " + name);
                    }

                    @Override
                    public boolean stopRecording() {
                        calls.add("stop");
                        return super.stopRecording();
                    }
                };
                try {
                    Board board = screen.getBoard();
                    board.addFrame();
                    board.addFrame();
                    screen.getGameContext().keepLast = true;
                    screen.getAnimateTools().showExportVideoDialog();
                    BaseDialog dialog = screen.lastShown();
                    GdxTestApp.find(dialog.getDialog(), TextField.class).setText("recorded");
                    TestScreen.press(dialog, 0);
                    assertEquals(Arrays.asList("start recorded"), calls);
                    assertTrue(screen.isPlaying());
                    assertFalse(screen.getAnimateTools().isVisible());
                    assertFalse(board.isVisible());
                    ArrayList<Integer> played = new ArrayList<Integer>();
                    for (int i = 0; i < 600 && screen.isPlaying(); i++) {
                        int frame = board.getCurrentFrameIndex();
                        if (played.isEmpty() || played.get(played.size() - 1) != frame) played.add(frame);
                        screen.update(1f / 60f);
                    }
                    assertEquals(Arrays.asList(0, 1, 2), played);
                    assertFalse(screen.isPlaying());
                    assertEquals(Arrays.asList("start recorded", "stop"), calls);
                    assertTrue(screen.getAnimateTools().isVisible());
                    assertTrue(board.isVisible());
                    assertEquals(Settings.getText("animationExportFailedTitle"), screen.lastShown().getDialog().getTitleLabel().getText().toString());
                } finally {
                    Settings.platform = desktop;
                    screen.dispose();
                }
            }
        });
    }
}
