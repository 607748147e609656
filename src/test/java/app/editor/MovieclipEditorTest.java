package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static testutil.TestScreen.figure;

import app.dialogs.TweenLoopProtectionDialog;
import app.editor2.EditorState;
import app.editor2.NodeTimelineEditor;
import app.movieclip.MovieclipData;
import app.render.AppContext;
import app.render.Element;
import app.ui.FieldBase;
import app.ui2.Settings;
import app.ui3.JointToolsPanel;
import app.ui3.KeyframeToolsPanel;
import app.ui3.TweenToolsPanel;
import scene.SceneNode;
import scene.Stickfigure;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import testutil.GdxTestApp;
import testutil.TestScreen;

/**
 * The movieclip editor as the animation screen opens it from animate mode: entering and leaving
 * it, keyframes, copying filters from one figure to another, and the draw order.
 */
public class MovieclipEditorTest {

    /** The screen in the movieclip editor, on a movieclip of the library. */
    private static TestScreen openClip(MovieclipData clip) {
        TestScreen screen = TestScreen.open();
        screen.addMovieclip(clip);
        screen.openMovieclipEditor(clip, 0, true);
        return screen;
    }

    @Test
    public void enteringAndLeavingTheEditorAreUndone() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                MovieclipData clip = new MovieclipData();
                TestScreen screen = openClip(clip);
                EditorState state = screen.getEditorState();
                assertEquals(AppContext.MODE_MOVIECLIP, screen.getMode());
                state.undo();
                assertEquals(AppContext.MODE_ANIMATING, screen.getMode());
                // The editor's history is dropped on the way back to the animate mode (EditorState
                // keeps the animate stacks only), so the entering is not redone: enter again.
                screen.openMovieclipEditor(clip, 0, true);
                assertEquals(AppContext.MODE_MOVIECLIP, screen.getMode());

                // The back key saves a movieclip of the library and leaves the editor.
                Settings.backPressed = true;
                screen.movieclipTools().act(0f);
                assertEquals(AppContext.MODE_ANIMATING, screen.getMode());
                state.undo();
                assertEquals(AppContext.MODE_MOVIECLIP, screen.getMode());
                screen.dispose();
            }
        });
    }

    @Test
    public void theEditorDrawsAndATappedFrameOfTheClipIsTheSelectedKeyframe() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                MovieclipData clip = new MovieclipData();
                TestScreen screen = openClip(clip);
                screen.getStage().draw();
                screen.getEditorState().selectFrame(clip.frames.get(0));
                screen.movieclipTools().insertKeyframe();
                screen.getStage().draw();

                NodeTimelineEditor second = clip.frames.get(1);
                screen.clipBoard().selectItem(second, true);
                assertSame(second, screen.getEditorState().getSelectedKeyframe());
                screen.getStage().draw();
                screen.dispose();
            }
        });
    }

    @Test
    public void anInsertedKeyframeIsDeletedOnlyAfterConfirming() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                MovieclipData clip = new MovieclipData();
                TestScreen screen = openClip(clip);
                EditorState state = screen.getEditorState();
                state.selectFrame(clip.frames.get(0));
                screen.movieclipTools().insertKeyframe();
                assertEquals(2, clip.getTotalFrames());

                NodeTimelineEditor inserted = clip.frames.get(1);
                state.selectFrame(inserted);
                screen.movieclipTools().play();
                assertEquals(2, clip.getTotalFrames());
                TextButton yes = GdxTestApp.findButton(screen.getStage().getRoot(), Settings.getString("yesImSure"));
                assertNotNull(yes);
                GdxTestApp.tap(screen.getStage(), yes);
                assertEquals(1, clip.getTotalFrames());
                screen.dispose();
            }
        });
    }

    /** The editor's own Undo and Redo step through what it records, here a figure put in the clip. */
    @Test
    public void theEditorsUndoAndRedoButtonsStepThroughItsHistory() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                MovieclipData clip = new MovieclipData();
                TestScreen screen = openClip(clip);
                Stickfigure a = figure();
                screen.addStickfigure(a, true, true);
                screen.getStage().draw();
                TextButton undo = GdxTestApp.findButton(screen.movieclipTools(), Settings.getString("undo"));
                GdxTestApp.tap(screen.getStage(), undo);
                assertEquals(0, clip.frames.get(0).getFigures().size());
                // It stops at the editor's entry: leaving is for Done and the back key.
                GdxTestApp.tap(screen.getStage(), undo);
                assertEquals(AppContext.MODE_MOVIECLIP, screen.getMode());
                GdxTestApp.tap(screen.getStage(), GdxTestApp.findButton(screen.movieclipTools(), Settings.getString("redo")));
                assertSame(a, clip.frames.get(0).getFigures().get(0));
                screen.dispose();
            }
        });
    }

    @Test
    public void pastedFiltersAreTheCopiedFigures() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = openClip(new MovieclipData());
                MovieclipEditor module = screen.movieclipTools();
                Stickfigure a = figure(), b = figure();
                screen.addStickfigure(a, true, true);
                module.setFigureTransparencyTo(0.4f);
                module.setFigureBlurTo(1.5f);
                module.copyFigureFilters();
                // Later changes to the source do not reach the copy.
                module.setFigureTransparencyTo(0.9f);

                screen.addStickfigure(b, true, true);
                module.pasteFigureFilters();
                assertEquals(0.4f, b.getMargin(), 1e-6f);
                assertEquals(1.5f, b.getWeight(), 1e-6f);

                module.clearFigureFilters();
                assertEquals(1f, b.getMargin(), 1e-6f);
                assertEquals(0.9f, a.getMargin(), 1e-6f);
                screen.dispose();
            }
        });
    }

    @Test
    public void movingAFigureForwardTwiceIsOneUndoStep() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = openClip(new MovieclipData());
                MovieclipEditor module = screen.movieclipTools();
                Stickfigure a = figure(), b = figure(), c = figure();
                screen.addStickfigure(a, true, false);
                screen.addStickfigure(b, true, false);
                screen.addStickfigure(c, true, false);
                ArrayList<Element> figures = screen.getShownFrame().getFigures();
                module.setCursor(a);

                module.redo();
                module.redo();
                assertEquals(Arrays.asList(b, c, a), figures);

                screen.getEditorState().undo();
                assertEquals(Arrays.asList(a, b, c), figures);
                screen.getEditorState().redo();
                assertEquals(Arrays.asList(b, c, a), figures);
                assertSame(a, figures.get(2));
                screen.dispose();
            }
        });
    }

    /** Taps the button of one of the editor's panes, scrolled into view first. */
    private static void tapInPane(TestScreen screen, String key) {
        screen.tapInPane(GdxTestApp.findButton(screen.getStage().getRoot(), Settings.getString(key)));
    }

    @Test
    public void theViewButtonsZoomAndPanTheCanvas() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = openClip(new MovieclipData());
                screen.getStage().draw();
                tapInPane(screen, "zoomIn");
                assertEquals(1.1f, screen.getZoom(), 1e-6f);
                assertEquals(1.1f, screen.movieclipTools().getZoomScale(), 1e-6f);
                float x = screen.getPan().x;
                tapInPane(screen, "panLeft");
                assertEquals(x - 20f * Settings.scale, screen.getPan().x, 1e-3f);
                screen.dispose();
            }
        });
    }

    /** Adds a figure and selects its joint, as a tap on it on the canvas does; returns the joint. */
    private static SceneNode selectJoint(TestScreen screen) {
        Stickfigure figure = figure();
        screen.addStickfigure(figure, true, true);
        SceneNode joint = figure.getNodes().get(1);
        screen.getEditorState().selectRootNode(joint);
        screen.movieclipTools().updatePaneForSelection();
        return joint;
    }

    @Test
    public void theJointToolsSetAndShowTheTappedJointsThickness() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = openClip(new MovieclipData());
                SceneNode joint = selectJoint(screen);
                FieldBase thickness = GdxTestApp.find(GdxTestApp.find(screen.getStage().getRoot(), JointToolsPanel.class), FieldBase.class);
                enter(thickness, "7");
                assertEquals(7, joint.getOrderValue());

                thickness.setValue(0f);
                screen.movieclipTools().refreshJointTools();
                assertEquals("7", thickness.getTextField().getText());
                screen.dispose();
            }
        });
    }

    /** The joint tools' control in the row labelled with the key's text. */
    private static Actor jointControl(TestScreen screen, String key) {
        JointToolsPanel panel = GdxTestApp.find(screen.getStage().getRoot(), JointToolsPanel.class);
        for (int i = 0; i < panel.getChildren().size; i++) {
            Actor row = panel.getChildren().get(i);
            Label label = GdxTestApp.find(row, Label.class);
            if (label != null && label.textEquals(Settings.getString(key))) {
                return row instanceof Label ? panel.getChildren().get(i + 1) : row;
            }
        }
        return null;
    }

    /** Types the text into the field and presses enter. */
    private static void enter(FieldBase field, String text) {
        field.getTextField().setText(text);
        InputEvent enter = new InputEvent();
        enter.setType(InputEvent.Type.keyDown);
        enter.setKeyCode(Input.Keys.ENTER);
        field.getTextField().fire(enter);
    }

    @Test
    public void theJointToolsLockTheJointsAngleAndSetAndShowItsWidthsAndFlags() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = openClip(new MovieclipData());
                SceneNode joint = selectJoint(screen);
                screen.getStage().draw();
                CheckBox locked = (CheckBox) jointControl(screen, "locked");
                CheckBox dashed = (CheckBox) jointControl(screen, "reverseGradient");
                FieldBase endWidth = (FieldBase) jointControl(screen, "endWidth");
                FieldBase segments = (FieldBase) jointControl(screen, "segments");
                screen.tapInPane(locked);
                screen.tapInPane(dashed);
                enter(endWidth, "9");
                enter(segments, "8");
                // A locked joint is angle locked, not smart stretched
                assertTrue(joint.isAlive());
                assertFalse(joint.isFrozen());
                assertTrue(joint.isHidden());
                assertEquals(9f, joint.getNodeHeight(), 0f);
                assertEquals(8, joint.getDepth2());

                screen.movieclipTools().setJointSmooth(true);
                locked.setChecked(false);
                dashed.setChecked(false);
                endWidth.setValue(0f);
                segments.setValue(4f);
                screen.movieclipTools().refreshJointTools();
                assertTrue(locked.isChecked());
                assertTrue(dashed.isChecked());
                assertTrue(((CheckBox) jointControl(screen, "smooth")).isChecked());
                assertEquals("9", endWidth.getTextField().getText());
                assertEquals("8", segments.getTextField().getText());
                screen.dispose();
            }
        });
    }

    /** Opens a clip of two keyframes, the second one selected, its keyframe tools showing. */
    private static TestScreen openTwoKeyframes(MovieclipData clip) {
        TestScreen screen = openClip(clip);
        screen.clipBoard().selectItem(clip.frames.get(0), true);
        screen.getStage().draw();
        tapInPane(screen, "insertKeyframe");
        return screen;
    }

    @Test
    public void theKeyframeLabelNamesTheInsertedKeyframeAndAfterADeleteTheShownOne() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                MovieclipData clip = new MovieclipData();
                TestScreen screen = openTwoKeyframes(clip);
                Label label = (Label) GdxTestApp.find(screen.getStage().getRoot(), KeyframeToolsPanel.class).getChildren().get(1);
                assertEquals(Settings.format("keyframeOf", 2, 2), label.getText().toString());
                tapInPane(screen, "deleteKeyframe");
                GdxTestApp.tap(screen.getStage(), GdxTestApp.findButton(screen.getStage().getRoot(), Settings.getString("yesImSure")));
                assertEquals(Settings.format("keyframeOf", 1, 1), label.getText().toString());
                screen.dispose();
            }
        });
    }

    @Test
    public void theChosenKeyframeEasingIsTheClipsAndShows() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                MovieclipData clip = new MovieclipData();
                TestScreen screen = openTwoKeyframes(clip);
                SelectBox<?> easing = GdxTestApp.find(GdxTestApp.find(screen.getStage().getRoot(), KeyframeToolsPanel.class), SelectBox.class);
                easing.setSelectedIndex(2);
                assertEquals(2, easing.getSelectedIndex());
                assertEquals(2, clip.tweenEasing);
                assertTrue(clip.frames.get(1).isTweenEnabled());
                easing.setSelectedIndex(3);
                assertEquals(3, easing.getSelectedIndex());
                assertEquals(3, clip.tweenEasing);
                screen.dispose();
            }
        });
    }

    /** Looping adds the loop frame to the strip; turned off while it is shown, the last keyframe is shown instead. */
    @Test
    public void loopingOffOnTheLoopFrameShowsTheLastKeyframe() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = openTwoKeyframes(new MovieclipData());
                screen.movieclipTools().setTweenLooping(true);
                assertEquals(3, screen.clipBoard().getFrameCount());
                screen.clipBoard().setCurrentFrame(2);
                screen.movieclipTools().setTweenLooping(false);
                assertEquals(1, screen.clipBoard().getCurrentFrameIndex());
                screen.draw();
                screen.dispose();
            }
        });
    }

    /** The loop frame follows the first frame, is explained (tween loop protection), not deleted, and is drawn after a save. */
    @Test
    public void aLoopingClipsLoopFrameStaysOnDeleteAndIsRedrawnOnSave() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                screen.openMovieclipEditor(null, -1, true);
                MovieclipData clip = screen.movieclipTools().getCurrentMovieclip();
                Stickfigure a = figure();
                screen.addStickfigure(a, true, true);
                screen.clipBoard().selectItem(clip.frames.get(0), true);
                screen.getStage().draw();
                tapInPane(screen, "insertKeyframe");
                screen.movieclipTools().setTweenLooping(true);
                // The loop frame follows the first frame's figures as they are when it is shown.
                a.setPosition(a.getX() + 30f, a.getY());
                screen.clipBoard().selectItem(clip.frames.get(2), true);
                assertEquals(a.getX(), clip.frames.get(2).getFigures().get(0).getX(), 1e-3f);
                screen.getEditorState().selectFrame(clip.frames.get(2));
                screen.movieclipTools().play();
                assertTrue("explained, not deleted", screen.lastShown() instanceof TweenLoopProtectionDialog);
                assertEquals(2, clip.getTotalFrames());
                screen.movieclipTools().saveOrPromptCurrent();
                screen.draw();
                screen.dispose();
            }
        });
    }

    @Test
    public void thePreviewButtonPlaysTheClipAndItsCheckShowsIt() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                MovieclipData clip = new MovieclipData();
                TestScreen screen = openTwoKeyframes(clip);
                screen.clipBoard().setCurrentFrame(0);
                // A reference frame one after the shown keyframe keeps that gap while the clip plays.
                screen.getBoard().addFrame();
                screen.getBoard().addFrame();
                screen.movieclipTools().onSelectionChanged(1, true);
                screen.getEditorState().clearKeyframeSelection();
                screen.movieclipTools().updatePaneForSelection();
                screen.getStage().draw();
                tapInPane(screen, "preview");
                TweenToolsPanel tweenTools = GdxTestApp.find(screen.getStage().getRoot(), TweenToolsPanel.class);
                CheckBox preview = (CheckBox) tweenTools.getChildren().get(tweenTools.getChildren().size - 1);
                assertTrue(preview.isChecked());
                screen.update(1.5f / clip.width);
                assertEquals(1, screen.clipBoard().getCurrentFrameIndex());
                assertEquals(2, screen.movieclipTools().getFrameIndex());
                // Without looping the clip stops on its last keyframe.
                screen.update(1.5f / clip.width);
                assertFalse(screen.isPlaying());
                assertFalse(preview.isChecked());
                screen.dispose();
            }
        });
    }
}
