/*
 * Builds a project with newProject and puts a copy of a one-limb library figure into its first
 * frame through placeFigure. It then checks two paths: interpolating the figure between two linked
 * frames, and a save and open that must rebuild the figure and a sprite joined to its limb.
 * startGdx runs the shared test support once, before any test in the class.
 */
package app.editor2;

import static app.editor2.DocumentTestSupport.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.render.Element;
import app.scene.sprite.Item;
import app.scene.sprite.Sprite;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;

import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;

import scene.SceneNode;
import scene.Stickfigure;

/**
 * Stickfigures in the project document: a figure from the library placed on frames, tweened, and
 * saved and opened with a sprite joined to one of its nodes.
 */
public class StickfigureDocumentTest {
    /**
     * Positions pass through float interpolation and a save and reopen, so they are compared
     * within a thousandth rather than exactly.
     */
    private static final float EPS = 1e-3f;

    @BeforeClass
    public static void startGdx() {
        DocumentTestSupport.start();
    }

    /**
     * A library figure (a root and one limb) and a frame holding a copy of it at (x, y).
     */
    private static Stickfigure placeFigure(GameContext project, Frame frame, float x, float y) {
        // The definition is added only while the library is empty, so a second call on the same
        // project reuses it and every copy is built from definition 0.
        if (project.stickfigures.isEmpty()) {
            Stickfigure definition = new Stickfigure();
            definition.getRegion().addChild(60f, 0f, 20f, 0);
            project.addStickfigure(definition);
        }
        Stickfigure figure = new Stickfigure(project.getStickfigureData(0));
        figure.setPosition(x, y);
        frame.insertFigureAt(figure, -1, project);
        return figure;
    }

    @Test
    public void aFigureTweensHalfwayBetweenTwoFrames() {
        GameContext project = new GameContext();
        project.newProject();
        Frame a = (Frame)project.frames.get(0);
        placeFigure(project, a, 0f, 0f);
        // b starts as a copy of a, figure included, and only b's copy is moved, so a keeps its
        // figure at (0, 0).
        Frame b = new Frame(a, false);
        project.frames.add(b);
        a.linkNext(b);
        b.getFigures().get(0).setPosition(100f, 40f);

        Frame tween = new Frame(a, false);
        // The tween frame starts as another copy of a, and interpolateFigures overwrites its
        // figure at t = 0.5: x is 0 + (100 - 0) * 0.5 = 50 and y is 0 + (40 - 0) * 0.5 = 20.
        tween.interpolateFigures(a, b, 0.5f);

        Element halfway = tween.getFigures().get(0);
        assertEquals(50f, halfway.getX(), EPS);
        assertEquals(20f, halfway.getY(), EPS);
    }

    @Test
    public void aFigureAndTheSpriteJoinedToItAreSavedAndOpened() throws IOException {
        GameContext project = new GameContext();
        project.newProject();
        Frame frame = (Frame)project.frames.get(0);
        Stickfigure figure = placeFigure(project, frame, 100f, 50f);
        Item ball = image("ball", 4, 2, Color.RED);
        project.addLibrarySprite(ball);
        Sprite sprite = new Sprite();
        sprite.setItem(ball);
        frame.insertFigureAt(sprite, -1, project);
        // Index 1 is the node after the root, the one placeFigure added with addChild.
        SceneNode limb = (SceneNode)figure.getGlyph(1);
        sprite.applyStyle(limb, false);
        // The sprite is both styled to the limb and bound to it as its parent, and the reopened
        // sprite must show both links.
        frame.bindFigureParent(sprite, limb);

        FileHandle file = DocumentTestSupport.tempFile();
        project.save(file);
        GameContext opened = new GameContext();
        opened.open(file);

        assertEquals(1, opened.stickfigures.size());
        assertEquals(2, opened.getStickfigureData(0).getNodes().size());
        Frame openedFrame = (Frame)opened.frames.get(0);
        Stickfigure openedFigure = (Stickfigure)openedFrame.getFigures().get(0);
        assertEquals(figure.getId(), openedFigure.getId());
        assertEquals(0, openedFigure.getLineIndex());
        assertEquals(100f, openedFigure.getX(), EPS);
        assertEquals(50f, openedFigure.getY(), EPS);
        assertEquals(2, openedFigure.getNodes().size());
        Sprite openedSprite = (Sprite)openedFrame.getFigures().get(1);
        assertTrue(openedSprite.isEnabled());
        // assertSame requires the reopened sprite's style to be the reopened figure's own node
        // object, not a stray copy, and its x must match the limb's scene x.
        assertSame(openedFigure.getGlyph(1), openedSprite.getStyle());
        assertEquals(limb.getGlobalX(), openedSprite.getX(), EPS);
    }
}
