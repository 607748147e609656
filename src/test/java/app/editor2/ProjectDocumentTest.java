/*
 * Takes the project document through its main jobs on GameContext. It checks the state of a new
 * project and places a sprite, a clip instance and a text box on a frame, along with the ids they
 * get. It tweens between two linked frames, and it saves and opens a whole project. Later frames
 * copy an earlier one through new Frame(frame, flag), are appended to project.frames and are
 * joined with linkNext. The open test compares each value set before saving with the value read
 * back.
 */
package app.editor2;

import static app.editor2.DocumentTestSupport.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.movieclip.MovieClip;
import app.movieclip.MovieclipData;
import app.render.BlockLayout;
import app.render.Camera;
import app.render.Element;
import app.scene.sprite.Item;
import app.scene.sprite.NodeSet;
import app.scene.sprite.Sprite;
import app.scene.sprite.StateNode;
import app.ui2.TextfieldBox;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The project document's jobs, through GameContext, Frame, Sprite, TextfieldBox, MovieClip and the
 * frame camera: a new project, placing elements on a frame, tweening, saving and opening.
 */
public class ProjectDocumentTest {
    private static final float EPS = 1e-4f;

    @BeforeClass
    public static void startGdx() {
        DocumentTestSupport.start();
    }

    /**
     * Gives a sprite its library item and position only; insertFigureAt adds it to a frame and
     * gives it an id.
     */
    private static Sprite sprite(Item item, float x, float y) {
        Sprite sprite = new Sprite();
        sprite.setItem(item);
        sprite.setPosition(x, y);
        return sprite;
    }

    @Test
    public void aNewProjectHasItsFirstFrame() {
        GameContext project = new GameContext();
        project.newProject();

        assertEquals(1, project.frames.size());
        // frames and items are one list object, so adding to either shows up in both.
        assertSame(project.frames, project.items);
        Frame first = (Frame)project.frames.get(0);
        assertTrue(first.getFigures().isEmpty());
        assertTrue(first.getProps().isEmpty());
        // The first frame's camera starts at zoom 1.
        assertEquals(1f, first.getFrameProperties().getZoom(), EPS);
        // getLayerIndex returns the value held in BlockLayout's width, which the open test sets to
        // 24 and reads back; 12 is a new project's value.
        assertEquals(12, project.getLayerIndex());
        // No element has been placed yet, so the next id is 0.
        assertEquals(0, project.getNextId());
    }

    @Test
    public void spritesTextFieldsAndClipInstancesArePlacedOnAFrame() throws IOException {
        GameContext project = new GameContext();
        project.newProject();
        Item ball = image("ball", 4, 2, Color.RED);
        project.addLibrarySprite(ball);
        MovieclipData walk = new MovieclipData();
        walk.setName("walk");
        project.addMovieclip(walk);
        Frame frame = (Frame)project.frames.get(0);

        Sprite sprite = sprite(ball, 10f, 20f);
        // With -1 the figures are kept in insertion order, and the project counter gives the
        // sprite id 0 and the clip id 1, then reads 2.
        frame.insertFigureAt(sprite, -1, project);
        MovieClip clip = new MovieClip(walk, frame, 0);
        frame.insertFigureAt(clip, -1, project);
        TextfieldBox text = new TextfieldBox(project.getFontRegistry());
        text.setText("Hello");
        // A text box goes to the props list, not the figures, and addPropIfRoom returns true once
        // it is added. Its id is 0 while getNextId stays 2, so the box does not advance the
        // figures' counter.
        assertTrue(frame.addPropIfRoom(text, -1));

        assertEquals(Arrays.asList(sprite, clip), frame.getFigures());
        assertEquals(0, sprite.getId());
        assertEquals(1, clip.getId());
        assertEquals(2, project.getNextId());
        // The frame also keeps copies of its figures: each is a distinct object with the same id
        // and position.
        Element spriteCopy = frame.getFigureCopies().get(0);
        assertNotSame(sprite, spriteCopy);
        assertEquals(0, spriteCopy.getId());
        assertEquals(10f, spriteCopy.getX(), EPS);
        assertEquals(1, frame.getFigureCopies().get(1).getId());
        assertEquals(0, sprite.getLineIndex());
        assertEquals("ball", sprite.getName());
        assertEquals("walk", clip.getName());
        assertSame(text, frame.getProps().get(0));
        assertEquals(0, text.getId());
    }

    @Test
    public void aTweenFrameLiesHalfwayBetweenTwoFrames() throws IOException {
        GameContext project = new GameContext();
        project.newProject();
        Item ball = image("ball", 4, 2, Color.RED);
        project.addLibrarySprite(ball);
        Frame a = (Frame)project.frames.get(0);
        Sprite sprite = sprite(ball, 0f, 0f);
        // The sprite turns from 350 on frame a to 10 on frame b.
        sprite.setRotation(350f);
        a.insertFigureAt(sprite, -1, project);
        TextfieldBox text = new TextfieldBox(project.getFontRegistry());
        text.setText("Hi");
        a.addPropIfRoom(text, -1);
        a.getFrameProperties().setRotation(350f);

        // b copies a with distinct figures, props and camera, so the changes below leave a's
        // values alone, as the last asserts confirm.
        Frame b = new Frame(a, false);
        project.frames.add(b);
        a.linkNext(b);
        Sprite later = (Sprite)b.getFigures().get(0);
        later.setPosition(100f, 40f);
        later.setRotation(10f);
        later.setScaleX(3f);
        b.getProps().get(0).setPosition(40f, 0f);
        Camera camera = b.getFrameProperties();
        camera.setX(200f);
        camera.setZoom(2f);
        camera.setRotation(10f);

        Frame tween = new Frame(a, false);
        // tween starts as a copy of a, and interpolateFigures at 0.5 writes the midpoints. x is (0
        // + 100) / 2 = 50, y is 20, scale is (1 + 3) / 2 = 2 and text x is 20. The camera's x is
        // (0 + 200) / 2 = 100, and its zoom is (1 + 2) / 2 = 1.5.
        tween.interpolateFigures(a, b, 0.5f);

        Sprite halfway = (Sprite)tween.getFigures().get(0);
        assertEquals(50f, halfway.getX(), EPS);
        assertEquals(20f, halfway.getY(), EPS);
        // 350 to 10 turns the short way, through 360
        assertEquals(360f, halfway.getRotation(), EPS);
        assertEquals(2f, halfway.getScaleX(), EPS);
        assertEquals(20f, tween.getProps().get(0).getX(), EPS);
        assertEquals(100f, tween.getFrameProperties().getX(), EPS);
        assertEquals(1.5f, tween.getFrameProperties().getZoom(), EPS);
        // The camera takes the same short way, 350 plus half of 20 degrees, giving 360.
        assertEquals(360f, tween.getFrameProperties().getRotation(), EPS);
        // the frames themselves keep their values
        assertEquals(0f, sprite.getX(), EPS);
        assertEquals(100f, later.getX(), EPS);
    }

    @Test
    public void theFrameCameraTweensAndIsSavedWithItsFrame() throws IOException {
        GameContext project = new GameContext();
        project.newProject();
        Frame a = (Frame)project.frames.get(0);
        Camera camera = a.getFrameProperties();
        camera.setX(30f);
        camera.setY(-12f);
        camera.setZoom(1.25f);
        camera.setRotation(20f);
        camera.setBlurAmount(4);
        camera.setShakeX(2f);
        camera.setFocusTarget(3);
        // b copies a's camera, and then only its x (50) and blur (8) change.
        Frame b = new Frame(a, false);
        b.getFrameProperties().setX(50f);
        b.getFrameProperties().setBlurAmount(8);

        // At 0.25 from a toward b, x is 30 + 0.25 × (50 − 30) = 35 and blur is 4 + 0.25 × (8 − 4)
        // = 5. focusTarget is 3 in both frames, so it stays 3.
        Camera quarter = a.getTweenedProperties(0.25f, b);
        assertEquals(35f, quarter.getX(), EPS);
        assertEquals(5, quarter.getBlurAmount());
        assertEquals(3, quarter.getFocusTarget());

        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        a.writeFrame(bytes);
        Frame read = new Frame(project);
        // A fresh Frame of the same project reads the bytes with the current version numbers, and
        // every camera field set above must come back.
        read.readFrame(GameContext.VERSION, GameContext.MINOR_VERSION, project, null,
                new java.io.DataInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())));
        Camera back = read.getFrameProperties();
        assertEquals(30f, back.getX(), EPS);
        assertEquals(-12f, back.getY(), EPS);
        assertEquals(1.25f, back.getZoom(), EPS);
        assertEquals(20f, back.getRotation(), EPS);
        assertEquals(4, back.getBlurAmount());
        assertEquals(2f, back.getShakeX(), EPS);
        assertEquals(3, back.getFocusTarget());
    }

    @Test
    public void aSavedProjectOpensWithTheSameContent() throws IOException {
        GameContext project = new GameContext();
        project.newProject();
        // The frame rate is BlockLayout's width; GameContext's own width is the canvas width.
        ((BlockLayout)project).width = 24;
        project.span = 3;
        project.projectTitle = "Test run";
        Item ball = image("ball", 4, 2, Color.RED);
        project.addLibrarySprite(ball);
        Item box = image("box", 8, 8, Color.BLUE);
        project.addLibrarySprite(box);
        NodeSet pair = new NodeSet("pair");
        // pair holds ball and box as objects, and after opening it must hold the opened items
        // themselves.
        pair.setNodes(new ArrayList<Item>(Arrays.asList(ball, box)));
        project.addLibrarySprite(pair);

        MovieclipData walk = new MovieclipData();
        walk.setName("walk");
        project.addMovieclip(walk);
        Palette step = (Palette)walk.frames.get(0);
        // walk gets two frames: box at x 3, then a copy moved to x 13.
        step.insertFigureAt(sprite(box, 3f, 4f), -1, walk);
        Palette stride = new Palette(step, true);
        walk.frames.add(stride);
        ((Sprite)stride.getFigures().get(0)).setPosition(13f, 4f);
        walk.finalizeFrames();

        Frame frame = (Frame)project.frames.get(0);
        Sprite sprite = sprite(ball, 10f, 20f);
        sprite.setRotation(30f);
        sprite.setScaleX(2f);
        sprite.setTransparency(0.5f);
        sprite.setColor(Color.GREEN);
        frame.insertFigureAt(sprite, -1, project);
        StateNode state = new StateNode();
        state.setNodeSet(pair);
        state.setStateIndex(1);
        state.setPosition(-5f, 6f);
        frame.insertFigureAt(state, -1, project);
        MovieClip clip = new MovieClip(walk, frame, 0);
        clip.setPosition(5f, 6f);
        clip.setTransparency(0.75f);
        frame.insertFigureAt(clip, -1, project);
        // Speed and end frame are set after the clip is inserted, and the next frame is copied
        // afterwards, so its clip copy has both.
        clip.setSpeed(1.5f);
        clip.setEndFrame(1);
        TextfieldBox text = new TextfieldBox(project.getFontRegistry());
        text.setText("Hello");
        text.setPosition(7f, 8f);
        text.setRotation(15f);
        text.setItalic(true);
        text.setLineSpacing(1.5f);
        frame.addPropIfRoom(text, -1);
        Camera camera = frame.getFrameProperties();
        camera.setX(11f);
        camera.setZoom(1.25f);
        frame.setDelayed(true);
        frame.setDelaySeconds(0.5f);
        // next copies frame, then its sprite moves to x 30 so that the two saved frames differ.
        Frame next = new Frame(frame, true);
        project.frames.add(next);
        frame.linkNext(next);
        ((Sprite)next.getFigures().get(0)).setPosition(30f, 20f);

        FileHandle file = DocumentTestSupport.tempFile();
        // save writes to a temporary file, which is deleted when the JVM exits, and a new
        // GameContext opens it.
        project.save(file);
        GameContext opened = new GameContext();
        opened.open(file);

        assertEquals(24, opened.getLayerIndex());
        assertEquals(3, opened.span);
        assertEquals("Test run", opened.projectTitle);
        // The id counter is saved as well and reads the same after opening.
        assertEquals(project.getNextId(), opened.getNextId());

        assertEquals(3, opened.librarySprites.size());
        Item openedBall = (Item)opened.getLibrarySprite(0);
        assertEquals("ball", openedBall.getName());
        assertEquals(4, openedBall.getWidth());
        assertEquals(2, openedBall.getHeight());
        assertEquals("box", opened.getLibrarySprite(1).getName());
        NodeSet openedPair = (NodeSet)opened.getLibrarySprite(2);
        assertEquals("pair", openedPair.getName());
        // Group members resolve to the opened library items themselves, and the library still
        // holds exactly three entries.
        assertSame(openedBall, openedPair.getNode(0));
        assertSame(opened.getLibrarySprite(1), openedPair.getNode(1));

        assertEquals(1, opened.movieclips.size());
        MovieclipData openedWalk = opened.getMovieclipData(0);
        assertEquals("walk", openedWalk.getName());
        assertEquals(2, openedWalk.getTotalFrames());
        Sprite inClip = (Sprite)openedWalk.getFrame(1).getFigures().get(0);
        assertEquals(13f, inClip.getX(), EPS);
        assertEquals("box", inClip.getName());

        assertEquals(2, opened.frames.size());
        Frame openedFrame = (Frame)opened.frames.get(0);
        ArrayList<Element> figures = openedFrame.getFigures();
        assertEquals(3, figures.size());
        Sprite openedSprite = (Sprite)figures.get(0);
        // The exact class is compared, so a subclass coming back would fail here.
        assertEquals(Sprite.class, openedSprite.getClass());
        assertEquals(sprite.getId(), openedSprite.getId());
        assertEquals(10f, openedSprite.getX(), EPS);
        assertEquals(20f, openedSprite.getY(), EPS);
        assertEquals(30f, openedSprite.getRotation(), EPS);
        assertEquals(2f, openedSprite.getScaleX(), EPS);
        assertEquals(0.5f, openedSprite.getTransparency(), EPS);
        assertEquals(Color.GREEN, openedSprite.getTintColor());
        // The sprite's item is the opened library entry itself, not a separate copy.
        assertSame(openedBall, openedSprite.getItem());
        StateNode openedState = (StateNode)figures.get(1);
        assertEquals(1, openedState.getStateIndex());
        assertEquals("pair", openedState.getName());
        assertEquals(-5f, openedState.getX(), EPS);
        MovieClip openedClip = (MovieClip)figures.get(2);
        assertEquals(clip.getId(), openedClip.getId());
        assertEquals("walk", openedClip.getName());
        assertEquals(5f, openedClip.getX(), EPS);
        assertEquals(6f, openedClip.getY(), EPS);
        assertEquals(0.75f, openedClip.getTransparency(), EPS);
        // The next frame's clip is a copy: it keeps the speed and end frame too.
        MovieClip openedCopy = (MovieClip)((Frame)opened.frames.get(1)).getFigures().get(2);
        assertEquals(1.5f, openedCopy.getSpeed(), EPS);
        assertEquals(1, openedCopy.getEndFrameIndex());
        // On open the frame has its figure copies again, one for each of its three figures.
        assertEquals(3, openedFrame.getFigureCopies().size());

        TextfieldBox openedText = openedFrame.getProps().get(0);
        assertEquals("Hello", openedText.getText());
        assertEquals(text.getId(), openedText.getId());
        assertEquals(7f, openedText.getX(), EPS);
        assertEquals(8f, openedText.getY(), EPS);
        assertEquals(15f, openedText.getRotation(), EPS);
        assertTrue(openedText.isItalic());
        assertEquals(1.5f, openedText.getLineSpacing(), EPS);

        assertEquals(11f, openedFrame.getFrameProperties().getX(), EPS);
        assertEquals(1.25f, openedFrame.getFrameProperties().getZoom(), EPS);
        assertTrue(openedFrame.isDelayed());
        assertEquals(0.5f, openedFrame.getDelaySeconds(), EPS);
        // The link from the first frame to the second is restored between the opened frames.
        assertSame(opened.frames.get(1), openedFrame.getNextFrame());
        assertEquals(30f, ((Sprite)((Frame)opened.frames.get(1)).getFigures().get(0)).getX(), EPS);
    }
}
