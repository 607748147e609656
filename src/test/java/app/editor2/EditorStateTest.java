/*
 * Drives an EditorState, built with two null arguments, through frame and element selection. It
 * reads back what the modules see: the selected camera, keyframe, sprite or stickfigure, the
 * selection type and the active tool. It then copies a Camera's panel settings through
 * FrameCameraProperties and through writeTo and readFrom. Last, it checks that reset restores
 * enabled and an opacity of 1.
 */
package app.editor2;

import static app.editor2.DocumentTestSupport.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.render.Camera;
import app.scene.sprite.Sprite;

import com.badlogic.gdx.graphics.Color;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.pelmelix.sticknodes.data.useractions.FrameCameraProperties;

import scene.Stickfigure;

/**
 * The editor session's selection as the modules read it: the selected frame and its camera, the
 * kind of selection, and the frame camera's panel settings kept through copies and saving.
 */
public class EditorStateTest {
    private static final float EPS = 1e-4f;

    @BeforeClass
    public static void startGdx() {
        DocumentTestSupport.start();
    }

    @Test
    public void aSelectedFrameGivesItsCamera() {
        GameContext project = new GameContext();
        // newProject gives one frame at index 0, and that frame is the one selected below.
        project.newProject();
        Frame frame = (Frame)project.frames.get(0);
        EditorState state = new EditorState(null, null);
        assertNull(state.getSelectedCamera());

        // Selecting a frame makes that frame's own Camera object the selected camera and the frame
        // the selected keyframe, and it sets the active tool to 3.
        state.selectFrame(frame);
        assertSame(frame.getFrameProperties(), state.getSelectedCamera());
        assertSame(frame, state.getSelectedKeyframe());
        assertEquals(3, state.getActiveTool());

        // Clearing drops the camera and sets the selection type back to 0.
        state.clearFrameSelection();
        assertNull(state.getSelectedCamera());
        assertEquals(0, state.getSelectionType());
    }

    @Test
    public void selectingAnElementPicksItsKindOfSelection() throws IOException {
        EditorState state = new EditorState(null, null);
        Sprite sprite = new Sprite();
        sprite.setItem(image("ball", 4, 2, Color.RED));
        // A sprite selection gives selection type 6.
        state.selectElement(sprite);
        assertSame(sprite, state.getSelectedSprite());
        assertEquals(6, state.getSelectionType());

        Stickfigure figure = new Stickfigure();
        // A stickfigure replaces the sprite selection: the sprite getter returns null again, and
        // the active tool becomes 1.
        state.selectElement(figure);
        assertSame(figure, state.getSelectedStickfigure());
        assertNull(state.getSelectedSprite());
        assertEquals(1, state.getActiveTool());

        // Only a frame selection is ended by clearFrameSelection.
        state.clearFrameSelection();
        assertSame(figure, state.getSelectedStickfigure());
    }

    @Test
    public void theCameraPanelSettingsAreCopiedAndSaved() throws IOException {
        // These settings need no frame, and the cast picks the Frame constructor for the null.
        Camera camera = new Camera((Frame)null);
        camera.setEnabled(false);
        camera.setLocked(true);
        camera.setFlipX(true);
        camera.setOpacity(0.5f);
        camera.setIndex(2);

        FrameCameraProperties properties = new FrameCameraProperties(camera);
        Camera pasted = new Camera((Frame)null);
        // applyTo writes the captured settings onto another camera, and flipY, never set, stays
        // false.
        properties.applyTo(pasted);
        assertFalse(pasted.isEnabled());
        assertTrue(pasted.isLocked());
        assertTrue(pasted.isFlipX());
        assertFalse(pasted.isFlipY());
        assertEquals(0.5f, pasted.getOpacity(), EPS);
        assertEquals(2, pasted.getIndex());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        camera.writeTo(bytes);
        Camera read = new Camera((Frame)null);
        // readFrom is given the current VERSION and MINOR_VERSION, so it reads the layout writeTo
        // produced.
        read.readFrom(GameContext.VERSION, GameContext.MINOR_VERSION, new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertFalse(read.isEnabled());
        assertTrue(read.isFlipX());
        assertEquals(0.5f, read.getOpacity(), EPS);
        assertEquals(2, read.getIndex());

        // reset overrides the values read from the bytes: enabled returns to true and opacity to
        // 1.
        read.reset();
        assertTrue(read.isEnabled());
        assertEquals(1f, read.getOpacity(), EPS);
    }
}
