/*
 * Checks the scene controller and the animate tools module against a fresh TestScreen per test.
 * Each test runs its body through GdxTestApp.run, gets the module or the controller from the
 * screen, and asserts the state of the model objects those calls leave behind. The screen is
 * disposed at the end of each body, so no state carries over from one test to the next. Sprites,
 * cameras and figures are built in the test and handed to the controller, apart from the text
 * fields, which the module adds to the board's current frame.
 */
package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.editor2.Frame;
import app.render.AppContext;
import app.render.Camera;
import app.scene.sprite.Sprite;
import app.ui2.TextfieldBox;
import scene.Stickfigure;

import org.junit.Test;

import java.util.ArrayList;

import testutil.GdxTestApp;
import testutil.TestScreen;

/**
 * The scene controller as the animate module calls it: the side pane mode that stays in the
 * module, text fields in the frame's draw order, sprite flips, frame camera gestures and the
 * directional motion blur filter.
 */
public class EditorControllerTest {

    @Test
    public void theCameraPaneIsTheModulesOwnModeAndLeavesTheScreenMode() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                AnimateToolsModule module = screen.getAnimateTools();
                // Pane mode 2 is applied by updateModePane. The screen's mode still reads
                // MODE_ANIMATING afterwards, so the pane mode is the module's own value and
                // switching it never leaves animate mode.
                module.setMode(2);
                module.updateModePane();
                assertEquals(2, module.getPaneMode());
                assertEquals(AppContext.MODE_ANIMATING, screen.getMode());
                assertTrue(module.isVisible());
                module.setMode(0);
                module.updateModePane();
                assertEquals(0, module.getPaneMode());
                screen.dispose();
            }
        });
    }

    @Test
    public void textfieldsMoveOnePlaceInTheFramesDrawOrder() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                AnimateToolsModule module = screen.getAnimateTools();
                // Two adds give the current frame's props list exactly two entries, so index 1 is
                // the top of the draw order.
                module.addTextfield();
                module.addTextfield();
                ArrayList<TextfieldBox> props = ((Frame) screen.getBoard().getCurrentFrame()).getProps();
                assertEquals(2, props.size());
                TextfieldBox first = props.get(0);
                EditorController controller = screen.editor();
                // With two props, forward moves the first from index 0 to 1. A second forward at
                // the last index leaves it there, and backward returns it to index 0.
                controller.bringTextfieldForward(first);
                assertSame(first, props.get(1));
                controller.bringTextfieldForward(first);
                assertSame("the last one stays last", first, props.get(1));
                controller.sendTextfieldBackward(first);
                assertSame(first, props.get(0));
                screen.dispose();
            }
        });
    }

    @Test
    public void spriteFlipsSetTheStateAskedFor() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                EditorController controller = screen.editor();
                Sprite sprite = new Sprite();
                // Calling with true twice still ends flipped, so the call sets the state and does
                // not toggle it. The Y setter takes the sprite first and the flag second, the
                // reverse of the X setter.
                controller.setSpriteFlipX(true, sprite);
                controller.setSpriteFlipX(true, sprite);
                assertTrue(sprite.isFlippedX());
                controller.setSpriteFlipX(false, sprite);
                assertFalse(sprite.isFlippedX());
                controller.setSpriteFlipY(sprite, true);
                assertTrue(sprite.isFlippedY());
                controller.setSpriteX(12f, sprite);
                controller.setSpriteY(-3f, sprite);
                assertEquals(12f, sprite.getX(), 1e-6f);
                assertEquals(-3f, sprite.getY(), 1e-6f);
                screen.dispose();
            }
        });
    }

    @Test
    public void cameraGesturesWorkFromTheValuesAtTheirStart() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                EditorController controller = screen.editor();
                // A camera with no frame is enough, because the controller works only on the
                // camera values.
                Camera camera = new Camera((Frame) null);
                camera.setX(5f);
                // Zoom ends at 3, the product of 2 and 1.5. x and y become the passed 10 and 20,
                // replacing the 5 set before, so the result comes from the gesture's start values
                // and not from the camera's current ones.
                controller.applyCameraZoom(2f, camera, 1.5f, 10f, 20f, false);
                assertEquals(3f, camera.getZoom(), 1e-6f);
                assertEquals(10f, camera.getX(), 1e-6f);
                assertEquals(20f, camera.getY(), 1e-6f);
                // Rotation ends at 75, which is 45 plus 30, with the flag set to true.
                controller.applyCameraRotation(30f, camera, 45f, true);
                assertEquals(75f, camera.getRotation(), 1e-6f);
                // Fitting resets the camera to zoom 1, x 0 and rotation 0, whatever the earlier
                // gestures left.
                controller.fitCamera(camera);
                assertEquals(1f, camera.getZoom(), 1e-6f);
                assertEquals(0f, camera.getX(), 1e-6f);
                assertEquals(0f, camera.getRotation(), 1e-6f);
                screen.dispose();
            }
        });
    }

    @Test
    public void horizontalAndVerticalBlurMakeOneMotionBlur() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                EditorController controller = screen.editor();
                Stickfigure figure = TestScreen.figure();
                // With H on alone, only isHBlur is true. Adding V makes the blur omnidirectional.
                // Dropping H leaves a vertical blur at angle 90, and dropping V too turns motion
                // blur off entirely.
                controller.setFigureHBlur(true, figure);
                assertTrue(EditorController.isHBlur(figure));
                assertFalse(EditorController.isVBlur(figure));
                controller.setFigureVBlur(true, figure);
                assertTrue(figure.isMotionBlurOmniDirectional());
                controller.setFigureHBlur(false, figure);
                assertFalse(EditorController.isHBlur(figure));
                assertEquals(90, figure.getMotionBlurAngle());
                controller.setFigureVBlur(false, figure);
                assertFalse(figure.isMotionBlur());
                screen.dispose();
            }
        });
    }
}
