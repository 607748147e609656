package app.render;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.dialogs.BaseDialog;
import app.dialogs.SoundDialog;
import app.dialogs.StickfigurePreviewDialog;
import app.editor.AnimateModeTest;
import app.editor.Assets;
import app.editor.Board;
import app.editor2.Frame;
import app.editor2.GameContext;
import app.editor2.NamedResource;
import app.editor2.NodeTimelineEditor;
import app.editor2.Palette;
import app.movieclip.MovieClip;
import app.movieclip.MovieclipData;
import app.scene.sprite.Item;
import app.scene.sprite.Sprite;
import app.ui.FieldBase;
import app.ui.SelectBox3;
import app.ui2.Settings;
import app.ui3.CameraPanel;
import app.ui3.HeaderPanel;
import app.ui3.NodePanel;
import app.ui3.SettingsPanel;
import app.ui3.SpriteSettingsPanel;
import scene.SceneNode;
import scene.Stickfigure;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import org.pelmelix.sticknodes.data.useractions.MovieclipScreenExitAction;
import org.junit.Test;

import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.io.IOException;

import testutil.GdxTestApp;
import testutil.TestScreen;

/**
 * The animation screen as the splash screen opens it on a new project: its frames strip, adding a
 * frame, picking a frame in the strip, dragging a node on the canvas, a movieclip's filter on the
 * canvas.
 */
public class AnimationScreenTest {

    @Test
    public void aNewProjectOpensOnItsOnlyFrame() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                Board board = screen.getBoard();
                assertEquals(0, board.getCurrentFrameIndex());
                assertSame(screen.getGameContext().frames.get(0), board.getCurrentFrame());
                assertEquals(1, board.getStrip().getFrames().size());
                screen.update(1 / 60f);
                screen.draw();
                screen.dispose();
            }
        });
    }

    @Test
    public void anAddedFrameFollowsTheCurrentOneAndBecomesCurrent() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                Board board = screen.getBoard();
                board.addFrame();
                assertEquals(2, screen.getGameContext().frames.size());
                assertEquals(2, board.getStrip().getFrames().size());
                assertEquals(1, board.getCurrentFrameIndex());
                assertSame(screen.getGameContext().frames.get(1), board.getCurrentFrame());
                screen.dispose();
            }
        });
    }

    /** Undo takes an added frame out and redo puts the same frame back; undo puts a deleted frame back at its place. */
    @Test
    public void addingAndDeletingAFrameAreUndone() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                Board board = screen.getBoard();
                board.addFrame();
                Frame added = (Frame) board.getCurrentFrame();
                screen.getEditorState().undo();
                assertEquals(1, board.getFrameCount());
                screen.getEditorState().redo();
                assertEquals(2, board.getFrameCount());
                assertSame(added, board.getModel().items.get(1));
                board.addFrame();
                Frame middle = (Frame) board.getModel().items.get(1);
                board.deleteFrame(middle);
                assertEquals(2, board.getFrameCount());
                screen.getEditorState().undo();
                assertSame(middle, board.getModel().items.get(1));
                assertSame(middle, board.getCurrentFrame());
                screen.dispose();
            }
        });
    }

    /** With a frame's tools showing, they follow the frame shown: after a tap on another frame and after a delete. */
    @Test
    public void theSelectedFrameFollowsTheCurrentFrame() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                Board board = screen.getBoard();
                board.addFrame();
                board.addFrame();
                screen.getEditorState().selectFrame(board.getCurrentFrame());
                board.selectItem(board.getModel().items.get(0), true);
                assertSame(board.getCurrentFrame(), screen.getEditorState().getSelectedFrame());
                board.deleteFrame(board.getCurrentFrame());
                assertSame(board.getCurrentFrame(), screen.getEditorState().getSelectedFrame());
                board.clearFrame(screen.getEditorState().getSelectedFrame());
                // The camera pane's frame tools keep following after the selection was cleared.
                screen.getAnimateTools().setMode(2);
                screen.getEditorState().clearSelection();
                board.selectItem(board.getModel().items.get(1), true);
                assertSame(board.getCurrentFrame(), screen.getEditorState().getSelectedFrame());
                screen.dispose();
            }
        });
    }

    @Test
    public void tappingAFrameInTheStripMakesItCurrent() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                Board board = screen.getBoard();
                board.addFrame();
                // The first slot, below its open area.
                GdxTestApp.tap(screen.getStage(), board.getStrip(), 10 * Settings.scale, 20 * Settings.scale);
                assertEquals(0, board.getCurrentFrameIndex());
                screen.dispose();
            }
        });
    }

    @Test
    public void draggingANodeOnTheCanvasMovesIt() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                float[] before = new float[4];
                SceneNode node = dragSecondNode(screen, before);
                Stickfigure shown = (Stickfigure) screen.getBoard().getCurrentFrame().getFigures().get(0);
                assertSame(node, screen.getEditorState().getSelectedAnimatable());
                assertNotEquals(before[1], node.getGlobalY(), 1e-3f);
                assertEquals(before[2], shown.getX(), 1e-3f);
                assertEquals(before[3], shown.getY(), 1e-3f);
                // The node pane's angle (its third number field) shows the angle after the drag.
                ArrayList<FieldBase> fields = new ArrayList<FieldBase>();
                for (Actor actor : GdxTestApp.find(screen.getAnimateTools(), NodePanel.class).getChildren()) {
                    if (actor instanceof FieldBase) fields.add((FieldBase) actor);
                }
                assertEquals(Math.round(node.getRotation()), Math.round(Float.parseFloat(fields.get(2).getTextField().getText())));
                screen.dispose();
            }
        });
    }

    /**
     * Drags a new figure's second node 40 units up on the canvas; returns the node. before gets its y
     * and its scene y (the figure's position plus the node's) and the figure's x and y from before.
     */
    private static SceneNode dragSecondNode(TestScreen screen, float[] before) {
        screen.addStickfigure(TestScreen.figure(), true, false);
        Stickfigure shown = (Stickfigure) screen.getBoard().getCurrentFrame().getFigures().get(0);
        SceneNode node = shown.getNodes().get(1);
        before[0] = node.getY();
        before[1] = node.getGlobalY();
        before[2] = shown.getX();
        before[3] = shown.getY();
        Vector2 from = screen.canvasPoint(node.getGlobalX(), node.getGlobalY());
        GdxTestApp.drag(screen.getStage(), from.x, from.y, from.x, from.y + 40 * Settings.scale);
        return node;
    }

    /** The wheel zooms the canvas under the pointer, not over the side panel; the header shows the zoom. */
    @Test
    public void theWheelZoomsTheCanvasOnlyUnderThePointer() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                Stage stage = screen.getStage();
                float zoom = screen.getZoom();
                Vector2 panel = stage.stageToScreenCoordinates(new Vector2(stage.getWidth() - 5, stage.getHeight() * 0.5f));
                stage.mouseMoved((int) panel.x, (int) panel.y);
                stage.act(0f);
                stage.scrolled(0, -1);
                assertEquals(zoom, screen.getZoom(), 0f);
                Vector2 canvas = stage.stageToScreenCoordinates(new Vector2(5, stage.getHeight() - 5));
                stage.mouseMoved((int) canvas.x, (int) canvas.y);
                stage.act(0f);
                stage.scrolled(0, -1);
                assertTrue(screen.getZoom() > zoom);
                HeaderPanel header = GdxTestApp.find(stage.getRoot(), HeaderPanel.class);
                boolean shown = false;
                for (Actor label : header.getChildren()) {
                    shown |= label instanceof Label && ((Label) label).textEquals(Math.round(screen.getZoom() * 100) + "%");
                }
                assertTrue(shown);
                screen.dispose();
            }
        });
    }

    /** A window made larger widens the canvas to the side panel, and the wheel zooms over the canvas gained. */
    @Test
    public void aResizedWindowResizesTheCanvas() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                int w = Gdx.graphics.getWidth(), h = Gdx.graphics.getHeight();
                Stage stage = new Stage(new ScreenViewport());
                stage.getViewport().update(w - 200, h - 100, true);
                TestScreen screen = TestScreen.open(new TestScreen(stage, null));
                // The window grows to the test window's size, as Settings.resize passes it on.
                stage.getViewport().update(w, h, true);
                screen.resize();
                assertEquals(stage.getWidth() - Settings.uiScale * 464f, screen.width, 1e-3f);
                assertEquals(stage.getHeight() - screen.getBoard().getHeight(), screen.height, 1e-3f);
                // The canvas's top right corner lies outside the canvas the screen opened with.
                float zoom = screen.getZoom();
                Vector2 corner = stage.stageToScreenCoordinates(new Vector2(screen.width - 5, stage.getHeight() - 5));
                stage.mouseMoved((int) corner.x, (int) corner.y);
                stage.act(0f);
                stage.scrolled(0, -1);
                assertTrue(screen.getZoom() > zoom);
                screen.dispose();
            }
        });
    }

    /** The node panel's lock: a locked node stays where it is when dragged. */
    @Test
    public void aLockedNodeStaysWhenDragged() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                SceneNode node = dragSecondNode(screen, new float[4]);
                screen.getAnimateTools().onNodeLocked(true);
                float x = node.getGlobalX(), y = node.getGlobalY();
                Vector2 from = screen.canvasPoint(x, y);
                GdxTestApp.drag(screen.getStage(), from.x, from.y, from.x + 40 * Settings.scale, from.y);
                assertEquals(x, node.getGlobalX(), 1e-3f);
                assertEquals(y, node.getGlobalY(), 1e-3f);
                screen.dispose();
            }
        });
    }

    @Test
    public void undoPutsADraggedNodeBackAndRedoMovesItAgain() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                float[] before = new float[4];
                SceneNode node = dragSecondNode(screen, before);
                float afterDrag = node.getY();
                assertNotEquals(before[0], afterDrag, 1e-3f);
                screen.getEditorState().undo();
                assertEquals(before[0], node.getY(), 1e-3f);
                screen.getEditorState().redo();
                assertEquals(afterDrag, node.getY(), 1e-3f);
                screen.dispose();
            }
        });
    }

    @Test
    public void undoingTheEntryLeavesTheMovieclipEditor() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                screen.openMovieclipEditor(new MovieclipData(), -1, true);
                assertEquals(AppContext.MODE_MOVIECLIP, screen.getMode());
                // The editor's history starts with entering it.
                screen.getEditorState().undo();
                assertEquals(AppContext.MODE_ANIMATING, screen.getMode());
                screen.dispose();
            }
        });
    }

    @Test
    public void leavingTheMovieclipEditorIsAnUndoStepThatReopensIt() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                MovieclipData clip = new MovieclipData();
                screen.openMovieclipEditor(clip, -1, true);
                screen.saveMovieclip(clip);
                assertEquals(AppContext.MODE_ANIMATING, screen.getMode());
                assertTrue(screen.getGameContext().movieclips.contains(clip));
                assertTrue(screen.getEditorState().peekUndoAction() instanceof MovieclipScreenExitAction);

                screen.getEditorState().undo();
                assertEquals(AppContext.MODE_MOVIECLIP, screen.getMode());
                assertSame(clip.frames.get(0), screen.getShownFrame());
                screen.dispose();
            }
        });
    }

    @Test
    public void playbackStepsThroughTheFramesUntilATapStopsIt() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                Board board = screen.getBoard();
                board.addFrame();
                board.addFrame();
                board.setCurrentFrame(0);
                screen.setPlaying(true);
                assertTrue(screen.isPlaying());
                assertEquals(1, screen.getEditorState().getPlaybackState());
                float frameTime = 1f / screen.getGameContext().getLayerIndex();
                screen.update(frameTime * 1.5f);
                assertEquals(1, board.getCurrentFrameIndex());
                screen.update(frameTime * 2f);
                // Not looping: it stops on the last frame.
                assertEquals(2, board.getCurrentFrameIndex());
                assertFalse(screen.isPlaying());
                screen.getGameContext().keepLast = true;
                screen.setPlaying(true);
                screen.update(frameTime * 1.5f);
                assertEquals(0, board.getCurrentFrameIndex());
                screen.draw();

                Stage stage = screen.getStage();
                GdxTestApp.tap(stage, stage.getRoot(), screen.width * 0.5f, board.getHeight() + screen.height * 0.5f);
                assertFalse(screen.isPlaying());
                assertEquals(0, screen.getEditorState().getPlaybackState());
                screen.dispose();
            }
        });
    }

    /**
     * Tweening on (a span of 1): the first frame, tweened, shows two steps of 1 / 24 s, the second
     * halfway to the next frame's pose; untweened, it shows for one step.
     */
    @Test
    public void playingATweenedFrameShowsItHalfwayToTheNext() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                Board board = screen.getBoard();
                screen.getGameContext().span = 1;
                addFigure(screen, 100, 100);
                board.addFrame();
                ((Stickfigure) board.getCurrentFrame().getFigures().get(0)).setPosition(200, 100);
                board.setCurrentFrame(0);
                float stepTime = 1f / (screen.getGameContext().getLayerIndex() * 2);
                screen.setPlaying(true);
                drawnPixels(screen);
                int[] first = drawnPixels(screen);
                screen.update(stepTime * 1.5f);
                int[] halfway = drawnPixels(screen);
                assertEquals(0, board.getCurrentFrameIndex());
                screen.update(stepTime);
                assertEquals(1, board.getCurrentFrameIndex());
                int[] second = drawnPixels(screen);
                assertTrue(second[1] - first[1] > 50);
                assertEquals((first[1] + second[1]) * 0.5f, halfway[1], 3f);
                screen.setPlaying(false);

                board.setCurrentFrame(0);
                ((Frame) board.getCurrentFrame()).setTweened(false);
                screen.setPlaying(true);
                screen.update(stepTime * 1.5f);
                assertEquals(1, board.getCurrentFrameIndex());
                screen.setPlaying(false);

                // An in-between step of the second frame shows its own text, not the first frame's.
                screen.getAnimateTools().addTextfield();
                screen.getEditorState().getSelectedTextfield().setText("two");
                NodeTimelineEditor step = board.blendFrame(board.blendFrame(null, 0, 0.5f), 1, 0.5f);
                assertEquals("two", ((Frame) step).getProps().get(0).getText());
                step.dispose();
                screen.dispose();
            }
        });
    }

    /** A frame held 1 s with Camera moves (frames pane): halfway through its hold the view is halfway to the next frame's camera. */
    @Test
    public void aHeldFrameWithCameraMovesMovesTheViewThroughItsHold() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                Board board = screen.getBoard();
                addFigure(screen, 300, 100);
                board.addFrame();
                ((Frame) board.getCurrentFrame()).getFrameProperties().setX(150);
                board.setCurrentFrame(0);
                screen.getEditorState().selectFrame(board.getCurrentFrame());
                screen.getAnimateTools().onFrameHold(true);
                screen.getAnimateTools().onFrameSpeed(1f);
                screen.getAnimateTools().onFrameLocked(true);
                float stepTime = 1f / screen.getGameContext().getEffectiveWidth();
                screen.setPlaying(true);
                int[] first = drawnPixels(screen);
                screen.update(stepTime * (board.getFrameSteps(0) / 2 + 0.5f));
                int[] halfway = drawnPixels(screen);
                assertEquals(0, board.getCurrentFrameIndex());
                screen.update(stepTime * board.getFrameSteps(0));
                assertEquals(1, board.getCurrentFrameIndex());
                int[] second = drawnPixels(screen);
                assertTrue(first[1] - second[1] > 50);
                assertEquals((first[1] + second[1]) * 0.5f, halfway[1], 3f);
                screen.dispose();
            }
        });
    }

    @Test
    public void anExportFrameShowsTheFramesBackgroundAndFigure() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                Stickfigure figure = new Stickfigure();
                figure.getRegion().addChild(10, 0, 4, 1);
                figure.refresh();
                screen.addStickfigure(figure, false, false);
                figure = (Stickfigure) screen.getBoard().getCurrentFrame().getFigures().get(0);
                figure.setPosition(32, 32);

                FrameBuffer buffer = new FrameBuffer(Pixmap.Format.RGBA8888, 64, 64, false);
                buffer.begin();
                Gdx.gl.glViewport(0, 0, 64, 64);
                screen.drawExportFrame(0, 64, 64);
                byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, 64, 64, false);
                buffer.end();
                buffer.dispose();

                // The corner shows the background; some pixel differs from it (the figure).
                boolean drawn = false;
                for (int i = 0; i < pixels.length; i += 4) {
                    if (pixels[i] != pixels[0] || pixels[i + 1] != pixels[1] || pixels[i + 2] != pixels[2]) drawn = true;
                }
                assertTrue(drawn);
                screen.dispose();
            }
        });
    }

    /**
     * A tweened, looping clip of three keyframes, its red sprite moved right between them, placed
     * on the first frame: the frames added after it show its next keyframes, wrapping, and an
     * in-between step of playing or export shows the clip's blend toward the next frame's. The clip
     * pane's speed, set on the clip of a later frame, and its end frame change which frames show;
     * played once, it stops at the end.
     */
    @Test
    public void aPlacedClipPlaysOnThroughTheFramesAddedAfterIt() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                Board board = screen.getBoard();
                MovieclipData walk = new MovieclipData();
                Item image = redImage();
                Sprite sprite = new Sprite();
                sprite.setItem(image);
                ((Palette) walk.frames.get(0)).insertFigureAt(sprite, -1, walk);
                // A clip's children are placed about the middle of a 1920 x 1080 frame.
                float width = 1920f * Settings.pixelScale;
                for (int i = 0; i < 3; i++) {
                    Palette frame = i == 0 ? (Palette) walk.frames.get(0) : new Palette((Palette) walk.frames.get(0), true);
                    ((Sprite) frame.getFigures().get(0)).setPosition(width * (0.59f + 0.03f * i), 1080f * Settings.pixelScale * 0.5f + 20f);
                    if (i > 0) walk.frames.add(frame);
                }
                walk.paired = true;
                walk.setTweenLooping(true);
                screen.addMovieclip(walk);
                screen.addMovieclip(new MovieClip(walk, (Frame) board.getCurrentFrame()), true, true);
                for (int i = 0; i < 3; i++) board.addFrame();
                assertArrayEquals(new int[] {0, 1, 2, 0}, shownClipFrames(board));

                screen.getEditorState().selectMovieclip((MovieClip) board.getCurrentFrame().getFigures().get(0));
                screen.getAnimateTools().onMovieclipSpeed(2f);
                assertArrayEquals(new int[] {0, 2, 1, 0}, shownClipFrames(board));
                // Halfway from the second frame to the third, the sprite is halfway back from the clip's third keyframe to its second.
                int from = redLeft(screen, board.getModel().items.get(1)), to = redLeft(screen, board.getModel().items.get(2));
                NodeTimelineEditor step = board.blendFrame(null, 1, 0.5f);
                assertTrue(from - to > 10);
                assertEquals((from + to) * 0.5f, redLeft(screen, step), 2f);
                step.dispose();
                screen.getAnimateTools().onMovieclipSpeed(1f);
                screen.getAnimateTools().onMovieclipEndFrame(1);
                assertArrayEquals(new int[] {0, 1, 0, 1}, shownClipFrames(board));
                screen.getAnimateTools().onMovieclipPlayMode(1);
                assertArrayEquals(new int[] {0, 1, 1, 1}, shownClipFrames(board));
                screen.dispose();
                image.dispose();
            }
        });
    }

    /**
     * A clip that plays during a delay (as a placed clip does unless set otherwise) goes on through
     * a frame held 1 s at 4 frames per second, a clip frame a step, and is back when playing stops;
     * also where the frame's camera moves through the hold.
     */
    @Test
    public void aClipPlaysOnThroughAHeldFrame() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                Board board = screen.getBoard();
                MovieclipData walk = new MovieclipData();
                for (int i = 1; i < 3; i++) walk.frames.add(new Palette((Palette) walk.frames.get(0), true));
                screen.addMovieclip(walk);
                screen.addMovieclip(new MovieClip(walk, (Frame) board.getCurrentFrame()), true, true);
                board.addFrame();
                board.setCurrentFrame(0);
                screen.getGameContext().paired = false;
                board.setFps(4, false);
                screen.getEditorState().selectFrame(board.getCurrentFrame());
                screen.getAnimateTools().onFrameHold(true);
                screen.getAnimateTools().onFrameSpeed(1f);
                MovieClip clip = (MovieClip) board.getCurrentFrame().getFigures().get(0);
                screen.setPlaying(true);
                StringBuilder shown = new StringBuilder();
                for (int i = 0; i < 4; i++) {
                    shown.append(clip.getCurrentFrameIndex());
                    screen.update(0.25f);
                }
                assertEquals("0120", shown.toString());
                screen.setPlaying(false);
                assertEquals(0, clip.getCurrentFrameIndex());
                // With Camera moves too, the held frame as played (its view moved, Board.playFrame) shows the clip going on.
                ((Frame) screen.getGameContext().frames.get(1)).getFrameProperties().setX(150);
                screen.getEditorState().selectFrame(screen.getGameContext().frames.get(0));
                screen.getAnimateTools().onFrameLocked(true);
                board.restartRepeats(0);
                NodeTimelineEditor played = null;
                StringBuilder frames = new StringBuilder();
                for (int step = 1; step < 4; step++) {
                    played = board.playFrame(played, 0, step);
                    frames.append(((MovieClip) played.getFigures().get(0)).getCurrentFrameIndex());
                }
                assertEquals("120", frames.toString());
                played.dispose();
                board.restartRepeats(-1);
                screen.dispose();
            }
        });
    }

    /** The leftmost red column of the frame drawn as the export draws it, 960 x 540. */
    private static int redLeft(TestScreen screen, NodeTimelineEditor frame) {
        FrameBuffer buffer = new FrameBuffer(Pixmap.Format.RGBA8888, 960, 540, false);
        buffer.begin();
        Gdx.gl.glViewport(0, 0, 960, 540);
        screen.drawExportFrame(frame, 960, 540, null);
        Pixmap pixels = Pixmap.createFromFrameBuffer(0, 0, 960, 540);
        buffer.end();
        buffer.dispose();
        Color color = new Color();
        int left = -1;
        for (int x = 0; x < 960 && left < 0; x++) {
            for (int y = 0; y < 540 && left < 0; y++) {
                color.set(pixels.getPixel(x, y));
                if (color.r > 0.6f && color.g < 0.3f) left = x;
            }
        }
        pixels.dispose();
        return left;
    }

    /** The clip frame each frame's first element, a movieclip, shows. */
    private static int[] shownClipFrames(Board board) {
        int[] shown = new int[board.getFrameCount()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = ((MovieClip) board.getModel().items.get(i).getFigures().get(0)).getCurrentFrameIndex();
        }
        return shown;
    }

    /** A movieclip's transparency filter shows on the canvas, which draws through the screen's filter bundle. */
    @Test
    public void aClipsTransparencyShowsOnTheCanvas() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                Item image = redImage();
                Sprite sprite = new Sprite();
                sprite.setItem(image);
                // A clip's children are placed about the middle of a 1920 x 1080 frame.
                sprite.setPosition(1920f * Settings.pixelScale * 0.5f + 100f, 1080f * Settings.pixelScale * 0.5f + 100f);
                MovieclipData data = new MovieclipData();
                ((Palette) data.frames.get(0)).insertFigureAt(sprite, -1, data);
                data.finalizeFrames();
                MovieClip clip = new MovieClip(data, null, 2);
                clip.setTransparency(0.5f);
                Frame frame = (Frame) screen.getBoard().getCurrentFrame();
                frame.insertFigureAt(clip, -1, screen.getGameContext());
                screen.update(1 / 60f);
                screen.draw();

                FrameBuffer canvas = screen.getBuffer();
                canvas.begin();
                Pixmap pixel = Pixmap.createFromFrameBuffer(100, (int) screen.getBoard().getHeight() + 100, 1, 1);
                canvas.end();
                Color color = new Color(pixel.getPixel(0, 0));
                pixel.dispose();
                // Half the red sprite over the frame's background.
                Color back = frame.getBackgroundColor();
                assertEquals(0.5f + 0.5f * back.r, color.r, 0.03f);
                assertEquals(0.5f * back.g, color.g, 0.03f);
                assertEquals(0.5f * back.b, color.b, 0.03f);
                screen.dispose();
                image.dispose();
            }
        });
    }

    /** A figure's opacity shows on the canvas as a clip's does: at 0.5 the middle of its line is half as far from the background. */
    @Test
    public void aFiguresOpacityShowsOnTheCanvas() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                Stickfigure figure = addFigure(screen, 100, 100);
                float[] distances = new float[2];
                for (int i = 0; i < 2; i++) {
                    figure.setTransparency(1f - i * 0.5f);
                    screen.draw();
                    screen.getBuffer().begin();
                    // The middle of the figure's line, between the node handles (which do not fade).
                    Pixmap pixel = Pixmap.createFromFrameBuffer(125, (int) screen.getBoard().getHeight() + 100, 1, 1);
                    screen.getBuffer().end();
                    Color color = new Color(pixel.getPixel(0, 0)), back = ((Frame) screen.getBoard().getCurrentFrame()).getBackgroundColor();
                    pixel.dispose();
                    distances[i] = Math.abs(color.r - back.r) + Math.abs(color.g - back.g) + Math.abs(color.b - back.b);
                }
                assertTrue(distances[0] > 0.3f);
                assertEquals(distances[0] * 0.5f, distances[1], 0.05f);
                screen.dispose();
            }
        });
    }

    /** A placed sprite, no longer selected, is selected again by a tap on it (its pane shows) and moved by a drag, whose end its pane's Y shows. */
    @Test
    public void tappingAPlacedSpriteSelectsItAndADragMovesIt() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                Item image = redImage();
                Sprite sprite = placeSprite(screen, image);
                float spriteX = sprite.getX(), spriteY = sprite.getY();
                Stage stage = screen.getStage();
                Vector2 at = screen.canvasPoint(spriteX, spriteY);
                float x = at.x, y = at.y;
                GdxTestApp.tap(stage, stage.getRoot(), x, y);
                assertSame(sprite, screen.getEditorState().getSelectedSprite());
                assertTrue(GdxTestApp.find(screen.getAnimateTools(), SpriteSettingsPanel.class) != null);

                GdxTestApp.drag(stage, x, y, x, y + 40 * Settings.scale);
                assertEquals(spriteX, sprite.getX(), 1.5f / screen.getZoom());
                assertEquals(spriteY + 40 * Settings.scale / screen.getZoom(), sprite.getY(), 1.5f / screen.getZoom());
                FieldBase shownY = AnimateModeTest.field(GdxTestApp.find(screen.getAnimateTools(), SpriteSettingsPanel.class), Settings.getText("y"));
                assertEquals(sprite.getY(), Float.parseFloat(shownY.getTextField().getText()), 0.01f);
                screen.dispose();
                image.dispose();
            }
        });
    }

    /** Undo puts a dragged sprite and a dragged movieclip back at its start, and redo moves it again. */
    @Test
    public void undoPutsADraggedSpriteOrClipBackAndRedoMovesItAgain() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                Item image = redImage();
                Sprite sprite = placeSprite(screen, image);
                MovieClip clip = new MovieClip(new MovieclipData(), null, 2);
                clip.setPosition(sprite.getX() + 200f, sprite.getY());
                ((Frame) screen.getBoard().getCurrentFrame()).insertFigureAt(clip, -1, screen.getGameContext());
                Stage stage = screen.getStage();
                for (Element element : new Element[] {sprite, clip}) {
                    float startY = element.getY();
                    Vector2 at = screen.canvasPoint(element.getX(), startY);
                    GdxTestApp.drag(stage, at.x, at.y, at.x, at.y + 40 * Settings.scale);
                    float movedY = element.getY();
                    assertNotEquals(startY, movedY, 1f);
                    screen.getEditorState().undo();
                    assertEquals(startY, element.getY(), 1e-3f);
                    screen.getEditorState().redo();
                    assertEquals(movedY, element.getY(), 1e-3f);
                }
                screen.dispose();
                image.dispose();
            }
        });
    }

    @Test
    public void anImportedStickfigureFileJoinsTheLibraryUnderItsFileName() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                Stickfigure figure = new Stickfigure();
                figure.getRegion().addChild(80, 0, 20, 1);
                figure.refresh();
                FileHandle file = Gdx.files.absolute(System.getProperty("java.io.tmpdir")).child("walker." + Settings.STICKFIGURE_EXTENSION);
                try (DataOutputStream out = new DataOutputStream(file.write(false))) {
                    out.writeInt(GameContext.VERSION);
                    out.writeInt(GameContext.MINOR_VERSION);
                    figure.writeDefinition(out);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }

                assertTrue(screen.importStickfigure(file));
                Stickfigure imported = screen.getGameContext().stickfigures.get(0);
                assertEquals("walker", imported.getName());
                assertEquals(figure.getNodes().size(), imported.getNodes().size());
                // The name is kept through Save and Open, the library's and a placed copy's (the Layers row).
                screen.getAnimateTools().onAddStickfigure(0);
                FileHandle project = file.sibling("walker." + Settings.PROJECT_EXTENSION);
                try {
                    screen.getGameContext().save(project);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                screen.openProject(project);
                assertEquals("walker", screen.getGameContext().stickfigures.get(0).getName());
                assertEquals("walker", screen.getGameContext().frames.get(0).getFigures().get(0).getName());
                project.delete();
                // The import list's preview reads the file as the library does, and draws it.
                StickfigurePreviewDialog preview = new StickfigurePreviewDialog(screen);
                preview.loadStickfigureFile(file);
                assertTrue(GdxTestApp.find(preview.getDialog(), Image.class) != null);
                preview.dispose();
                file.delete();
                screen.dispose();
            }
        });
    }

    @Test
    public void aSoundOfTheSoundLibraryShowsItsOptions() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                screen.getGameContext().sounds.add(new NamedResource(null, "boing"));
                screen.getAnimateTools().openSoundLibrary();
                screen.getStage().draw();
                GdxTestApp.tap(screen.getStage(), GdxTestApp.findButton(screen.lastShown().getDialog(), "boing"));
                assertTrue(screen.lastShown() instanceof SoundDialog);
                screen.dispose();
            }
        });
    }

    /**
     * A project saved with two imported sounds (Pro), one on its frame, opens with that one loaded
     * and playable there; the other, whose file is gone, is left out. Removing a sound leaves its
     * frame silent.
     */
    @Test
    public void aSavedProjectOpensWithItsSoundsLoaded() throws IOException {
        final File gone = new File(Settings.storageRoot, "openTestGone.wav"), kept = new File(Settings.storageRoot, "openTestKept.wav");
        Settings.verifyPathsExist();
        Files.write(gone.toPath(), new byte[] { 1 });
        Files.write(kept.toPath(), new byte[] { 1 });
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen.setPro(true);
                try {
                    TestScreen screen = TestScreen.open();
                    screen.getAnimateTools().importSoundOrUpgrade();
                    BaseDialog files = screen.lastShown();
                    GdxTestApp.find(files.getDialog(), SelectBox3.class).getSelection().add(gone.getName());
                    GdxTestApp.find(files.getDialog(), SelectBox3.class).getSelection().add(kept.getName());
                    TestScreen.press(files, 0);
                    GameContext project = screen.getGameContext();
                    project.frames.get(0).setSoundLibraryID(1);
                    FileHandle file = Gdx.files.absolute(System.getProperty("java.io.tmpdir")).child("sounds." + Settings.PROJECT_EXTENSION);
                    project.save(file);
                    gone.delete();
                    screen.openProject(file);
                    assertEquals(1, project.sounds.size());
                    assertEquals("openTestKept", project.sounds.get(0).name);
                    assertEquals(0, project.frames.get(0).getSoundLibraryID());
                    screen.getAnimateTools().onPlaySound(0);
                    screen.removeSound(0);
                    assertEquals(-1, project.frames.get(0).getSoundLibraryID());
                    file.delete();
                    screen.dispose();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                } finally {
                    TestScreen.setPro(false);
                }
            }
        });
        kept.delete();
    }

    /**
     * Open ends the history of the project shown before (the movieclip editor entered and left,
     * frames added, one changed): Undo then leaves the opened frames as read. The side
     * pane shows the opened project's title.
     */
    @Test
    public void openingAProjectEndsTheHistoryAndShowsItsTitle() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                GameContext project = screen.getGameContext();
                project.projectTitle = "one";
                FileHandle file = Gdx.files.absolute(System.getProperty("java.io.tmpdir")).child("one." + Settings.PROJECT_EXTENSION);
                try {
                    project.save(file);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                project.projectTitle = "";
                screen.openMovieclipEditor(null, -1, true);
                screen.leaveMovieclipEditor(true);
                screen.getBoard().addFrame();
                screen.getBoard().addFrame();
                screen.recordChange(screen.getBoard().getCurrentFrame(), null);
                screen.openProject(file);
                screen.getEditorState().undo();
                screen.getEditorState().redo();
                assertEquals(1, project.frames.size());
                assertEquals("one", GdxTestApp.find(GdxTestApp.find(screen.getAnimateTools(), SettingsPanel.class), TextField.class).getText());
                file.delete();
                screen.dispose();
            }
        });
    }

    /** Left again after the header's Undo reopened it, the movieclip editor leaves the animation's frame selected: the Frames pane's Add adds a frame. */
    @Test
    public void leftAfterAnUndoReopenedItTheMovieclipEditorLeavesAWorkingFramesPane() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                screen.draw();
                screen.getAnimateTools().createMovieclip();
                screen.leaveMovieclipEditor(true);
                GdxTestApp.tap(screen.getStage(), GdxTestApp.findButton(screen.getAnimateTools(), Settings.getText("undo")));
                screen.leaveMovieclipEditor(true);
                screen.draw();
                screen.tapInPane(GdxTestApp.findButton(GdxTestApp.find(screen.getAnimateTools(), CameraPanel.class), Settings.getText("add")));
                assertEquals(2, screen.getGameContext().frames.size());
                screen.dispose();
            }
        });
    }

    /**
     * Opening a file of random bytes, and one cut short, gives the "error opening" message; the
     * shown project stays, frames and all, and still draws.
     */
    @Test
    public void anUnreadableProjectFileKeepsTheShownProject() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                screen.getBoard().addFrame();
                GameContext project = screen.getGameContext();
                ArrayList<NodeTimelineEditor> frames = new ArrayList<NodeTimelineEditor>(project.frames);
                FileHandle file = Gdx.files.absolute(System.getProperty("java.io.tmpdir")).child("unreadable.project");
                byte[] saved;
                try {
                    project.save(file);
                    saved = file.readBytes();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                byte[] random = new byte[saved.length];
                new Random(3).nextBytes(random);
                for (byte[] bytes : new byte[][]{random, Arrays.copyOf(saved, saved.length / 2)}) {
                    file.writeBytes(bytes, false);
                    int shown = screen.shown.size();
                    screen.openProject(file);
                    assertEquals(shown + 1, screen.shown.size());
                    assertEquals(Settings.getString("errorOpeningTitle"), screen.lastShown().getDialog().getTitleLabel().getText().toString());
                    assertEquals(frames, project.frames);
                    assertSame(frames.get(1), screen.getBoard().getCurrentFrame());
                    screen.draw();
                }
                file.delete();
                screen.dispose();
            }
        });
    }

    /** An 8 x 8 red library image (the caller disposes it). */
    private static Item redImage() {
        Pixmap red = new Pixmap(8, 8, Pixmap.Format.RGBA8888);
        red.setColor(Color.RED);
        red.fill();
        try {
            return new Item("red", red);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            red.dispose();
        }
    }

    /** A sprite of image put in the current frame as the library puts it; the placed sprite. */
    private static Sprite placeSprite(TestScreen screen, Item image) {
        Sprite sprite = new Sprite();
        sprite.setItem(image);
        screen.addSprite(sprite, true, false);
        return (Sprite) screen.getBoard().getCurrentFrame().getFigures().get(0);
    }

    /** A figure with one broad limb, put in the current frame (selected) at the scene point (x, y). */
    /** The animation frame chosen as reference shows, half seen, under the clip being edited. */
    @Test
    public void theMovieclipEditorShowsItsReferenceFrame() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                addFigure(screen, 100, 100);
                MovieclipData clip = new MovieclipData();
                screen.addMovieclip(clip);
                screen.openMovieclipEditor(clip, 0, true);
                int without = darkPixels(screen);
                screen.movieclipTools().showReferenceFrames();
                TestScreen.press(screen.lastShown(), 0);
                assertTrue(darkPixels(screen) > without + 50);
                // Another clip starts without it.
                screen.leaveMovieclipEditor(false);
                screen.openMovieclipEditor(null, -1, true);
                assertTrue(darkPixels(screen) < without + 50);
                screen.dispose();
            }
        });
    }

    /** Alpha mode (a handle mode other than 0) draws the figure's root handle enlarged. */
    @Test
    public void alphaModeDrawsTheRootHandleEnlarged() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                screen.openMovieclipEditor(null, -1, true);
                addFigure(screen, 300, 300);
                int normal = darkPixels(screen);
                screen.movieclipTools().cycleFigureStyle();
                assertTrue(darkPixels(screen) > normal + 100);
                screen.dispose();
            }
        });
    }

    /** Draws the screen and counts the canvas pixels darker than a light grey. */
    private static int darkPixels(TestScreen screen) {
        return darkPixels(drawCanvas(screen), 2.1f);
    }

    /** The pixels whose red, green and blue add up to less than limit; the pixmap is disposed. */
    private static int darkPixels(Pixmap pixels, float limit) {
        int count = 0;
        Color color = new Color();
        for (int y = 0; y < pixels.getHeight(); y++) {
            for (int x = 0; x < pixels.getWidth(); x++) {
                color.set(pixels.getPixel(x, y));
                if (color.r + color.g + color.b < limit) count++;
            }
        }
        pixels.dispose();
        return count;
    }

    /** Draws the screen and reads the canvas buffer (the caller disposes the pixels). */
    private static Pixmap drawCanvas(TestScreen screen) {
        screen.draw();
        FrameBuffer canvas = screen.getBuffer();
        canvas.begin();
        Pixmap pixels = Pixmap.createFromFrameBuffer(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.end();
        return pixels;
    }

    private static Stickfigure addFigure(TestScreen screen, float x, float y) {
        Stickfigure figure = new Stickfigure();
        figure.getRegion().addChild(80, 0, 20, 1);
        figure.refresh();
        screen.addStickfigure(figure, false, true);
        figure.setPosition(x, y);
        return figure;
    }

    /**
     * Draws the screen and reads the canvas buffer: the pixels that differ from the frame's
     * background, their count, bounding box (left, bottom, right, top) and the smallest distance
     * (sum over r, g, b in 0..255) of such a pixel from the background, the palest.
     */
    private static int[] drawnPixels(TestScreen screen) {
        Pixmap pixels = drawCanvas(screen);
        int w = pixels.getWidth(), h = pixels.getHeight();
        Color back = ((Frame) screen.getBoard().getCurrentFrame()).getBackgroundColor(), color = new Color();
        int[] found = {0, w, h, -1, -1, 999};
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                color.set(pixels.getPixel(x, y));
                int distance = Math.round((Math.abs(color.r - back.r) + Math.abs(color.g - back.g) + Math.abs(color.b - back.b)) * 255);
                if (distance <= 6) continue;
                found[0]++;
                found[1] = Math.min(found[1], x);
                found[2] = Math.min(found[2], y);
                found[3] = Math.max(found[3], x);
                found[4] = Math.max(found[4], y);
                found[5] = Math.min(found[5], distance);
            }
        }
        pixels.dispose();
        return found;
    }

    /** With the onion skin on, the figure of the frame before shows on the canvas, faded. */
    @Test
    public void theOnionSkinShowsThePreviousFramesFigureFaded() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                addFigure(screen, 100, 100);
                screen.getBoard().addFrame();
                Frame second = (Frame) screen.getBoard().getCurrentFrame();
                second.removeFigure(second.getFigures().get(0));
                // No camera outline either: the frame shows nothing of its own.
                second.getFrameProperties().setEnabled(false);
                assertEquals(0, drawnPixels(screen)[0]);
                screen.getAnimateTools().onOnionSkinBefore(1);
                screen.getAnimateTools().onOnionSkinEnabled(true);
                drawnPixels(screen);
                int[] onion = drawnPixels(screen);
                // The black figure shows, but nearer the background than to black.
                assertTrue(onion[0] > 50);
                Color back = second.getBackgroundColor();
                int full = Math.round((back.r + back.g + back.b) * 255);
                assertTrue(onion[5] < full * 0.5f);
                // The veil leaves the canvas buffer opaque, so the screen behind does not show through.
                screen.getBuffer().begin();
                Pixmap corner = Pixmap.createFromFrameBuffer(0, 0, 1, 1);
                screen.getBuffer().end();
                assertEquals(255, corner.getPixel(0, 0) & 0xff);
                corner.dispose();
                screen.dispose();
            }
        });
    }

    /** While playing, a frame camera of zoom 2 sees twice the scene: a figure shows half as big. */
    @Test
    public void playingShowsTheFrameThroughItsCamera() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                addFigure(screen, 100, 100);
                screen.setPlaying(true);
                drawnPixels(screen);
                int[] plain = drawnPixels(screen);
                ((Frame) screen.getBoard().getCurrentFrame()).getFrameProperties().setZoom(2f);
                int[] zoomed = drawnPixels(screen);
                assertEquals((plain[3] - plain[1]) * 0.5f, zoomed[3] - zoomed[1], 3f);
                assertEquals(plain[1] * 0.5f, zoomed[1], 3f);
                screen.dispose();
            }
        });
    }

    /**
     * A frame's gradient (the frames pane's Gradient and its colour) shows on the canvas as in its
     * thumbnail; the strip's empty part keeps its white, not the frame's colour.
     */
    @Test
    public void theFramesGradientShowsOnTheCanvasAndNotUnderTheStrip() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                screen.getEditorState().selectFrame(screen.getBoard().getCurrentFrame());
                screen.getAnimateTools().onFrameColor(Color.YELLOW);
                screen.getAnimateTools().onFrameBackgroundVisible(true);
                screen.getAnimateTools().onFrameBorder(Color.BLUE);
                Pixmap pixels = drawCanvas(screen);
                int blue = 0;
                Color color = new Color();
                for (int y = 0; y < pixels.getHeight(); y++) {
                    color.set(pixels.getPixel(pixels.getWidth() / 4, y));
                    if (color.b > 0.7f && color.r < 0.3f) blue++;
                }
                pixels.dispose();
                assertTrue(blue > 10);
                byte[] strip = ScreenUtils.getFrameBufferPixels((int) screen.width - 10, 2, 1, 1, false);
                assertEquals(-1, strip[2]);
                screen.dispose();
            }
        });
    }

    /**
     * A placed clip's figure keeps its place in the clip at any zoom, as the clip's sprites do (the
     * strip's thumbnails draw at a small one): through a camera of zoom 2 it is half as far from the corner.
     */
    @Test
    public void aClipsFigureKeepsItsPlaceAtAnyZoom() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                MovieclipData clip = new MovieclipData();
                Stickfigure figure = new Stickfigure();
                figure.getRegion().addChild(80, 0, 20, 1);
                figure.refresh();
                figure.setPosition(1920f * Settings.pixelScale * 0.5f, 1080f * Settings.pixelScale * 0.5f);
                ((Palette) clip.frames.get(0)).insertFigureAt(figure, -1, clip);
                screen.addMovieclip(clip);
                screen.addMovieclip(new MovieClip(clip, (Frame) screen.getBoard().getCurrentFrame()), true, true);
                ((MovieClip) screen.getBoard().getCurrentFrame().getFigures().get(0)).setPosition(200, 200);
                screen.setPlaying(true);
                drawnPixels(screen);
                int[] plain = drawnPixels(screen);
                ((Frame) screen.getBoard().getCurrentFrame()).getFrameProperties().setZoom(2f);
                int[] zoomed = drawnPixels(screen);
                assertEquals(plain[1] * 0.5f, zoomed[1], 3f);
                screen.dispose();
            }
        });
    }

    /** The animate module's hide: the selected figure is no longer drawn while editing. */
    @Test
    public void aHiddenFigureIsNotDrawn() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                addFigure(screen, 100, 100);
                drawnPixels(screen);
                int[] shown = drawnPixels(screen);
                screen.getAnimateTools().onHideSelected();
                int[] hidden = drawnPixels(screen);
                assertTrue(shown[0] > hidden[0] + 50);
                screen.dispose();
            }
        });
    }

    /**
     * A figure made in the stickfigure editor (its limbs thinner than a pixel in the strip's
     * thumbnail) shows in its frame's thumbnail wherever it stands, not only where a limb falls on
     * a row of pixels.
     */
    @Test
    public void anEditorsFigureShowsInTheThumbnailWhereverItStands() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                screen.openStickfigureEditor(null, AppContext.MODE_ANIMATING);
                Assets tools = screen.createTools();
                tools.addNodeClick();
                tools.setKeepChanges(true);
                screen.getAnimateTools().onAddStickfigure(0);
                Stickfigure figure = (Stickfigure) screen.getBoard().getCurrentFrame().getFigures().get(0);
                // A camera that sees four times the scene draws the limb a good deal thinner than a
                // pixel.
                ((Frame) screen.getBoard().getCurrentFrame()).getFrameProperties().setZoom(4f);
                // Moved right, clear of the thumbnail's corner icon, then up across a pixel row in
                // small steps.
                float x = figure.getX() + 400f, y0 = figure.getY();
                for (float y = y0; y < y0 + 10f; y++) {
                    figure.setPosition(x, y);
                    assertTrue("at y " + y, darkStripPixels(screen) > 0);
                }
                screen.dispose();
            }
        });
    }

    /** Draws the screen and counts the near-black pixels of the frames strip. */
    private static int darkStripPixels(TestScreen screen) {
        screen.draw();
        Board board = screen.getBoard();
        return darkPixels(Pixmap.createFromFrameBuffer(0, 0, (int) board.getWidth(), (int) board.getHeight()), 0.3f);
    }
}
