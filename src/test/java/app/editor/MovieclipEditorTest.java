/*
 * Drives the movieclip editor on a TestScreen: entering and leaving it with undo, keyframes and
 * the loop frame, figure, joint and sprite panes, the unsaved mark, save, export, sounds, joins
 * and the library pages. Most tests open the editor through openClip or openTwoKeyframes and then
 * act on it through buttons found by their localized text, with tapInPane, enter and the control
 * lookups below. Static settings are shared between tests: Settings.backPressed is read on the
 * tools' next act, and TestScreen.setPro is reset in a finally block so a failing tap never leaves
 * Pro on. Save and export finish on other threads or later render passes, so those tests poll from
 * the test thread for up to 20 seconds and dispose the screen on the render thread before
 * asserting.
 */
package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static testutil.TestScreen.figure;

import app.dialogs.BaseDialog;
import app.dialogs.ExitMovieclipDialog;
import app.dialogs.ImportSpritesDialog;
import app.dialogs.SoundDialog;
import app.dialogs.SpriteDialog;
import app.dialogs.TweenLoopProtectionDialog;
import app.editor2.EditorState;
import app.editor2.Frame;
import app.editor2.GameContext;
import app.editor2.NodeTimelineEditor;
import app.movieclip.MovieClip;
import app.movieclip.MovieclipData;
import app.render.AppContext;
import app.render.Element;
import app.scene.sprite.Item;
import app.scene.sprite.Sprite;
import app.ui.FieldBase;
import app.ui.GameCallback;
import app.ui.SelectBox3;
import app.ui2.Settings;
import app.ui3.ChoicePanel;
import app.ui3.FrameToolsPanel;
import app.ui3.JointToolsPanel;
import app.ui3.MovieclipLibraryPanel;
import app.ui3.KeyframeToolsPanel;
import app.ui3.ScrollPagerLite;
import app.ui3.SpriteLibraryPanel;
import app.ui3.SpriteToolsPanel;
import app.ui3.StickfigureExtrasPanel;
import app.ui3.TimelinePanel;
import app.ui3.TweenToolsPanel;
import scene.SceneNode;
import scene.Stickfigure;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import org.junit.Test;
import org.pelmelix.framework.ColorPicker;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Files;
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
        // The clip is added to the screen before the editor opens on it at index 0.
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
                // The state is kept so the same history object can be undone both after entering
                // and after leaving.
                EditorState state = screen.getEditorState();
                assertEquals(AppContext.MODE_MOVIECLIP, screen.getMode());
                // One undo reverses the entering and returns the screen to animate mode.
                state.undo();
                assertEquals(AppContext.MODE_ANIMATING, screen.getMode());
                // The editor's history is dropped on the way back to the animate mode (EditorState
                // keeps the animate stacks only), so the entering is not redone: enter again.
                screen.openMovieclipEditor(clip, 0, true);
                assertEquals(AppContext.MODE_MOVIECLIP, screen.getMode());

                // The back key saves a movieclip of the library and leaves the editor.
                Settings.backPressed = true;
                // act with a zero delta is enough for the tools to see the back flag. The
                // unchanged clip is left at once, with no save prompt.
                screen.movieclipTools().act(0f);
                assertEquals(AppContext.MODE_ANIMATING, screen.getMode());
                // Leaving is itself an undo step, so undo from animate mode puts the screen back
                // in the editor.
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
                // The stage is drawn with one keyframe, with two keyframes and with the second
                // selected, so each of these states is rendered once.
                screen.getStage().draw();
                screen.getEditorState().selectFrame(clip.frames.get(0));
                // Inserting while frame 0 is selected makes the new keyframe clip.frames index 1.
                screen.movieclipTools().insertKeyframe();
                screen.getStage().draw();

                NodeTimelineEditor second = clip.frames.get(1);
                // A tap on the clip's board, through selectItem with true, makes that frame the
                // editor state's selected keyframe.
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
                // Inserting after frame 0 brings the clip to 2 frames.
                screen.movieclipTools().insertKeyframe();
                assertEquals(2, clip.getTotalFrames());

                NodeTimelineEditor inserted = clip.frames.get(1);
                state.selectFrame(inserted);
                // play with the inserted keyframe selected still leaves 2 frames. Only the
                // "yesImSure" button that then appears on the stage lowers the count to 1.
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
                // The Undo button is found by its localized text inside the movieclip tools.
                TextButton undo = GdxTestApp.findButton(screen.movieclipTools(), Settings.getString("undo"));
                // One undo takes the added figure back out of frame 0.
                GdxTestApp.tap(screen.getStage(), undo);
                assertEquals(0, clip.frames.get(0).getFigures().size());
                // It stops at the editor's entry: leaving is for Done and the back key.
                GdxTestApp.tap(screen.getStage(), undo);
                assertEquals(AppContext.MODE_MOVIECLIP, screen.getMode());
                // Redo puts back the very instance a, not a copy.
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
                // These setters act on a, the figure just added: a still reads 0.9 at the end.
                module.setFigureTransparencyTo(0.4f);
                module.setFigureBlurTo(1.5f);
                // The copy holds 0.4 and 1.5. The 0.9 set afterwards on a is not what the paste
                // gives b.
                module.copyFigureFilters();
                // Later changes to the source do not reach the copy.
                module.setFigureTransparencyTo(0.9f);

                screen.addStickfigure(b, true, true);
                // Pasting onto b, now the figure just added, gives it transparency 0.4 and blur
                // 1.5, which getWeight reads back.
                module.pasteFigureFilters();
                assertEquals(0.4f, b.getTransparency(), 1e-6f);
                assertEquals(1.5f, b.getWeight(), 1e-6f);

                // Clearing resets only b, to transparency 1. a keeps its 0.9.
                module.clearFigureFilters();
                assertEquals(1f, b.getTransparency(), 1e-6f);
                assertEquals(0.9f, a.getTransparency(), 1e-6f);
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
                // The list is kept once and asserted after each change, so it is the frame's live
                // list and not a snapshot.
                ArrayList<Element> figures = screen.getShownFrame().getFigures();
                module.setCursor(a);

                // With a as the cursor, each module redo moves a on in the order: from [a, b, c]
                // two calls leave [b, c, a].
                module.redo();
                module.redo();
                assertEquals(Arrays.asList(b, c, a), figures);

                // A single undo of the editor state restores [a, b, c], and a single redo gives
                // [b, c, a] back, so both moves form one history step.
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
        // The button is looked up by its localized text in the tools and handed to the screen,
        // which scrolls the pane to it before tapping.
        screen.tapInPane(GdxTestApp.findButton(screen.movieclipTools(), Settings.getString(key)));
    }

    @Test
    public void theViewButtonsZoomAndPanTheCanvas() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = openClip(new MovieclipData());
                screen.getStage().draw();
                tapInPane(screen, "zoomIn");
                // One zoomIn tap sets 1.1 both on the screen and in the tools' zoom scale, so the
                // two values agree.
                assertEquals(1.1f, screen.getZoom(), 1e-6f);
                assertEquals(1.1f, screen.movieclipTools().getZoomScale(), 1e-6f);
                // One panLeft tap lowers the pan x by 20 units times Settings.scale, for example
                // 40 at a scale of 2, within 1e-3.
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
        // Node 1 of the fresh figure is selected as its root node. updatePaneForSelection then
        // rebuilds the pane for that selection.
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
                // The first FieldBase inside the joint tools is taken as the thickness field.
                FieldBase thickness = GdxTestApp.find(GdxTestApp.find(screen.getStage().getRoot(), JointToolsPanel.class), FieldBase.class);
                // The entered thickness is stored as the joint's order value: 7 in, 7 out.
                enter(thickness, "7");
                assertEquals(7, joint.getOrderValue());

                // The field is set to 0, then refreshJointTools rewrites it from the joint, so it
                // reads "7" again.
                thickness.setValue(0f);
                screen.movieclipTools().refreshJointTools();
                assertEquals("7", thickness.getTextField().getText());
                screen.dispose();
            }
        });
    }

    /** A colour picked in the joint tools is the one the limb is drawn in, not the figure's. */
    @Test
    public void theJointToolsColourIsTheLimbsDrawnColour() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = openClip(new MovieclipData());
                // A bare figure with one child added to its region is built here, so node 1
                // exists.
                Stickfigure figure = new Stickfigure();
                figure.getRegion().addChild(100, 0, 20, 1);
                screen.addStickfigure(figure, true, true);
                SceneNode joint = figure.getNodes().get(1);
                screen.getEditorState().selectRootNode(joint);
                screen.movieclipTools().updatePaneForSelection();
                // The colour picker in the row labelled with the "color" text is set to blue.
                GdxTestApp.find(jointControl(screen, "color"), ColorPicker.class).setColor(Color.BLUE, true);
                screen.draw();
                // The canvas point halfway between the figure's position and the joint, offset by
                // half the joint's coordinates, is read from the frame buffer as one pixel. It
                // must equal blue in RGBA8888, and the pixmap is disposed afterwards.
                Vector2 middle = screen.canvasPoint(figure.getX() + joint.getX() / 2, figure.getY() + joint.getY() / 2);
                Pixmap pixel = Pixmap.createFromFrameBuffer((int) middle.x, (int) middle.y, 1, 1);
                assertEquals(Color.rgba8888(Color.BLUE), pixel.getPixel(0, 0));
                pixel.dispose();
                screen.dispose();
            }
        });
    }

    @Test
    public void theFigurePropertiesShowTheFiguresPlaceInTheDrawOrder() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = openClip(new MovieclipData());
                Stickfigure a = figure(), b = figure();
                // a is added first and b second, so b sits at index 1 of the figure list.
                screen.addStickfigure(a, true, false);
                screen.addStickfigure(b, true, true);
                screen.getEditorState().selectRootNode(b.getNodes().get(0));
                screen.movieclipTools().updatePaneForSelection();
                // The layer field is found by its label text through the animate mode tests'
                // helper. It shows b's index, "1".
                FieldBase layer = AnimateModeTest.field(GdxTestApp.find(screen.getStage().getRoot(), StickfigureExtrasPanel.class), Settings.getString("layer"));
                assertEquals("1", layer.getTextField().getText());
                // Entering 0 moves b to the front of the shown frame's figures, and the field then
                // reads "0".
                enter(layer, "0");
                assertSame(b, screen.getShownFrame().getFigures().get(0));
                assertEquals("0", layer.getTextField().getText());
                screen.dispose();
            }
        });
    }

    /** A pane's change (a joint's, a figure's, a run of one field's, a mirror) is one step of the editor's Undo; the step before stays. */
    @Test
    public void aPaneChangeIsOneUndoStep() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = openClip(new MovieclipData());
                Stickfigure a = figure();
                // a is added first. selectJoint then adds a second figure, b, and selects its node
                // 1, so the list is [a, b].
                screen.addStickfigure(a, true, false);
                SceneNode joint = selectJoint(screen);
                Stickfigure b = (Stickfigure) joint.getDocument();
                TextButton undo = GdxTestApp.findButton(screen.movieclipTools(), Settings.getString("undo"));
                // The thickness is kept so that one undo can be checked to restore exactly this
                // value.
                int thickness = joint.getOrderValue();
                enter((FieldBase) jointControl(screen, "thickness"), "7");
                GdxTestApp.tap(screen.getStage(), undo);
                assertEquals(thickness, joint.getOrderValue());

                screen.getEditorState().selectRootNode(b.getNodes().get(0));
                screen.movieclipTools().updatePaneForSelection();
                StickfigureExtrasPanel extras = GdxTestApp.find(screen.getStage().getRoot(), StickfigureExtrasPanel.class);
                // Two scale entries, 2 and then 3, are followed by a layer entry of 0 that makes
                // the list [b, a].
                enter(AnimateModeTest.field(extras, Settings.getString("scale")), "2");
                enter(AnimateModeTest.field(extras, Settings.getString("scale")), "3");
                enter(AnimateModeTest.field(extras, Settings.getString("layer")), "0");
                // The Mirrored box (the first) is the flip's own step, which undoes the figures joined to it too.
                screen.tapInPane(GdxTestApp.find(extras, CheckBox.class));
                assertTrue(b.isFlipped());
                // The list is kept after the changes; it is the live list that the undos below
                // reorder.
                ArrayList<Element> figures = screen.getShownFrame().getFigures();
                // The undos go back through the steps: the first clears the flip and leaves [b,
                // a], and the second restores [a, b] with the scale still 3. The third brings the
                // scale to 1, so both scale entries undo as one step.
                GdxTestApp.tap(screen.getStage(), undo);
                assertFalse(b.isFlipped());
                assertEquals(Arrays.asList(b, a), figures);
                GdxTestApp.tap(screen.getStage(), undo);
                assertEquals(Arrays.asList(a, b), figures);
                assertEquals(3f, b.getScale(), 1e-6f);
                GdxTestApp.tap(screen.getStage(), undo);
                assertEquals(1f, b.getScale(), 1e-6f);
                assertEquals(Arrays.asList(a, b), figures);
                screen.dispose();
            }
        });
    }

    /** The joint tools' control in the row labelled with the key's text. */
    private static Actor jointControl(TestScreen screen, String key) {
        // The row is searched for in the first JointToolsPanel on the stage.
        return control(GdxTestApp.find(screen.getStage().getRoot(), JointToolsPanel.class), key);
    }

    /**
     * The panel's direct children are walked in order, and each child's Label text is compared
     * with the localized key. A matching child that is itself a Label counts as the caption, and
     * the control is the next sibling. Any other matching child is returned whole. For example,
     * children [Label "Thickness", FieldBase] give the FieldBase. When no child matches, the
     * result is null.
     */
    private static Actor control(Table panel, String key) {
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
        // A keyDown event with ENTER is fired straight at the text field, with no stage focus or
        // real key press, for the field's listener to take the typed text.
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
                // The box in the row labelled with the "reverseGradient" text is held in dashed.
                // Tapped, it leaves the joint hidden, as the isHidden assertion below shows.
                CheckBox locked = (CheckBox) jointControl(screen, "locked");
                CheckBox dashed = (CheckBox) jointControl(screen, "reverseGradient");
                FieldBase endWidth = (FieldBase) jointControl(screen, "endWidth");
                FieldBase segments = (FieldBase) jointControl(screen, "segments");
                screen.tapInPane(locked);
                screen.tapInPane(dashed);
                enter(endWidth, "9");
                enter(segments, "8");
                // A locked joint is angle locked, not smart stretched
                assertTrue(joint.isAngleLockOn());
                assertFalse(joint.isSmartStretchOn());
                assertTrue(joint.isHidden());
                assertEquals(9f, joint.getNodeHeight(), 0f);
                assertEquals(8, joint.getPolygonVertexCount());

                // Every control is set away from the joint's state, with smooth turned on first.
                // refreshJointTools must then bring back all four values, and also check the
                // Smooth row.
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
        // Frame 0 is tapped on the clip's board and the stage drawn before the Insert keyframe
        // button of the pane is tapped.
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
                // The second child of the keyframe tools is the label. "keyframeOf" with (2, 2)
                // reads as the second of two keyframes.
                Label label = (Label) GdxTestApp.find(screen.getStage().getRoot(), KeyframeToolsPanel.class).getChildren().get(1);
                assertEquals(Settings.format("keyframeOf", 2, 2), label.getText().toString());
                tapInPane(screen, "deleteKeyframe");
                GdxTestApp.tap(screen.getStage(), GdxTestApp.findButton(screen.getStage().getRoot(), Settings.getString("yesImSure")));
                // After the confirmed delete only one keyframe remains, and the label names it as
                // (1, 1).
                assertEquals(Settings.format("keyframeOf", 1, 1), label.getText().toString());
                screen.dispose();
            }
        });
    }

    @Test
    public void aDeletedKeyframeComesBackOnUndo() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                MovieclipData clip = new MovieclipData();
                TestScreen screen = openTwoKeyframes(clip);
                // The frame is kept so undo can be checked to bring back this same instance at
                // index 1.
                NodeTimelineEditor second = clip.frames.get(1);
                tapInPane(screen, "deleteKeyframe");
                GdxTestApp.tap(screen.getStage(), GdxTestApp.findButton(screen.getStage().getRoot(), Settings.getString("yesImSure")));
                assertEquals(1, clip.getTotalFrames());
                GdxTestApp.tap(screen.getStage(), GdxTestApp.findButton(screen.movieclipTools(), Settings.getString("undo")));
                assertSame(second, clip.frames.get(1));
                screen.dispose();
            }
        });
    }

    /** An inserted keyframe marks the clip changed and is an undo step. */
    @Test
    public void anInsertedKeyframeMarksTheClipAndGoesOnUndo() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                MovieclipData clip = new MovieclipData();
                TestScreen screen = openTwoKeyframes(clip);
                // The title is the first Label in the timeline panel. A changed clip shows the
                // localized movieclip name followed by " *".
                Label title = GdxTestApp.find(GdxTestApp.find(screen.movieclipTools(), TimelinePanel.class), Label.class);
                assertEquals(Settings.getString("movieclip") + " *", title.getText().toString());
                GdxTestApp.tap(screen.getStage(), GdxTestApp.findButton(screen.movieclipTools(), Settings.getString("undo")));
                assertEquals(1, clip.getTotalFrames());
                screen.dispose();
            }
        });
    }

    /** A clip just opened shows no unsaved mark; a change sets it, and then the back key asks about saving. */
    @Test
    public void theTitleMarksAChangedClipAndTheBackKeyThenAsks() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = openClip(new MovieclipData());
                // Here the title is the first Label in the frame tools. A clip just opened shows
                // the bare name, with no star.
                Label title = GdxTestApp.find(GdxTestApp.find(screen.movieclipTools(), FrameToolsPanel.class), Label.class);
                assertEquals(Settings.getString("movieclip"), title.getText().toString());
                screen.addStickfigure(figure(), true, true);
                assertEquals(Settings.getString("movieclip") + " *", title.getText().toString());
                Settings.backPressed = true;
                // With the clip changed, the back flag opens the exit dialog instead of leaving,
                // and the mode stays MODE_MOVIECLIP.
                screen.movieclipTools().act(0f);
                assertTrue(screen.lastShown() instanceof ExitMovieclipDialog);
                assertEquals(AppContext.MODE_MOVIECLIP, screen.getMode());
                screen.dispose();
            }
        });
    }

    /** With the editor's history full, the step that drops the entering from it still marks the saved clip changed. */
    @Test
    public void aStepThatFillsTheHistoryPastItsEntryMarksTheSavedClip() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = openClip(new MovieclipData());
                Label title = GdxTestApp.find(GdxTestApp.find(screen.movieclipTools(), FrameToolsPanel.class), Label.class);
                Stickfigure figure = figure();
                screen.addStickfigure(figure, true, true);
                SceneNode node = figure.getNodes().get(1);
                // The history fills up with its 25 steps: the entering, the added figure and 23 drags.
                for (int i = 0; i < 23; i++) dragUpOrDown(screen, node, i);
                // As a save leaves it.
                screen.movieclipTools().setUnsaved(false);
                // The 24th drag is the history's 26th step, so the entering falls off the full
                // 25-step history. Even so, the saved clip gets the star again.
                dragUpOrDown(screen, node, 23);
                assertEquals(Settings.getString("movieclip") + " *", title.getText().toString());
                screen.dispose();
            }
        });
    }

    /** Drags the node 40 units up on the canvas, or down when i is odd. */
    private static void dragUpOrDown(TestScreen screen, SceneNode node, int i) {
        // The node's global position is mapped to canvas coordinates. The drag goes 40 times
        // Settings.scale up for an even i and down for an odd i, so the node moves back and forth
        // and every drag is a real change.
        Vector2 from = screen.canvasPoint(node.getGlobalX(), node.getGlobalY());
        GdxTestApp.drag(screen.getStage(), from.x, from.y, from.x, from.y + (i % 2 == 0 ? 40 : -40) * Settings.scale);
    }

    /** Save (Pro) writes the changed clip to its file, and the title's unsaved mark goes. */
    @Test
    public void savingTheClipTakesTheUnsavedMarkOff() throws InterruptedException {
        // One-element arrays let the anonymous Runnables store values that the test thread reads
        // after run returns.
        final TestScreen[] screen = new TestScreen[1];
        final Label[] title = new Label[1];
        final File file = new File(Settings.storageRoot, "clipSaveTest." + Settings.MOVIECLIP_EXTENSION);
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                // A file left by an earlier run would take Save to the overwrite prompt.
                file.delete();
                screen[0] = openTwoKeyframes(new MovieclipData());
                // The keyframe selection is cleared and the pane refreshed and drawn before the
                // title is read from the frame tools.
                screen[0].getEditorState().clearKeyframeSelection();
                screen[0].movieclipTools().updatePaneForSelection();
                screen[0].getStage().draw();
                title[0] = GdxTestApp.find(GdxTestApp.find(screen[0].movieclipTools(), FrameToolsPanel.class), Label.class);
                assertEquals(Settings.getString("movieclip") + " *", title[0].getText().toString());
                // Pro is on only for the Save tap. The finally block turns it off again even when
                // the tap throws.
                TestScreen.setPro(true);
                try {
                    tapInPane(screen[0], "save");
                } finally {
                    TestScreen.setPro(false);
                }
                // The first text field of the dialog Save shows gets the file name, and its button
                // 0 is pressed.
                GdxTestApp.find(screen[0].lastShown().getDialog(), TextField.class).setText("clipSaveTest");
                TestScreen.press(screen[0].lastShown(), 0);
            }
        });
        // The clip is written on its own thread, which then reports on the render thread.
        final boolean[] unmarked = new boolean[1];
        // Every 50 ms, for up to 20 seconds, the title is read on the render thread. The loop
        // stops as soon as the star is gone.
        for (long end = System.currentTimeMillis() + 20000; !unmarked[0] && System.currentTimeMillis() < end; Thread.sleep(50)) {
            GdxTestApp.run(new Runnable() {
                @Override
                public void run() {
                    unmarked[0] = title[0].textEquals(Settings.getString("movieclip"));
                }
            });
        }
        // The screen is disposed on the render thread, after polling ends and before the asserts.
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                screen[0].dispose();
            }
        });
        // A delete returning true shows the save wrote the file. It also removes the file, so a
        // later run does not meet the overwrite prompt.
        assertTrue(file.delete());
        assertTrue(unmarked[0]);
    }

    /** The sprite library page lists the project's sprites: those it holds on entering and one added while editing. */
    @Test
    public void theSpriteLibraryPageListsTheProjectsSprites() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                Item ball = new Item(), kite = new Item();
                ball.setName("ball");
                kite.setName("kite");
                // ball is put in the game context before the editor opens, here with a null clip
                // and index -1.
                screen.getGameContext().addLibrarySprite(ball);
                screen.openMovieclipEditor(null, -1, true);
                SpriteLibraryPanel page = GdxTestApp.find(screen.movieclipTools(), SpriteLibraryPanel.class);
                assertNotNull(GdxTestApp.findButton(page, "ball"));
                // kite is added while the editor is open, and the same page then lists it too.
                screen.addLibrarySprite(kite);
                assertNotNull(GdxTestApp.findButton(page, "kite"));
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
                // The easing box is the first SelectBox in the keyframe tools.
                SelectBox<?> easing = GdxTestApp.find(GdxTestApp.find(screen.getStage().getRoot(), KeyframeToolsPanel.class), SelectBox.class);
                // Index 2 in the box becomes clip.tweenEasing 2 and turns tweening on for frame 1.
                // Index 3 then replaces it.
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
                // Looping adds a loop frame, so two keyframes make a three-frame strip, with the
                // loop frame at index 2.
                screen.movieclipTools().setTweenLooping(true);
                assertEquals(3, screen.clipBoard().getFrameCount());
                screen.clipBoard().setCurrentFrame(2);
                // Turning looping off while index 2 is shown moves the board to index 1, the last
                // keyframe. The draw then renders that state.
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
                // Opening with a null clip and index -1 gives the editor a clip of its own,
                // fetched here.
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
                Label label = (Label) GdxTestApp.find(screen.getStage().getRoot(), KeyframeToolsPanel.class).getChildren().get(1);
                // The loop frame is labelled as the third of three.
                assertEquals(Settings.format("keyframeOf", 3, 3), label.getText().toString());
                screen.getEditorState().selectFrame(clip.frames.get(2));
                // play with the loop frame selected shows the tween loop protection dialog.
                // getTotalFrames stays 2, although clip.frames has an index 2.
                screen.movieclipTools().play();
                assertTrue("explained, not deleted", screen.lastShown() instanceof TweenLoopProtectionDialog);
                assertEquals(2, clip.getTotalFrames());
                // The save and the draw after it render the looping clip once more.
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
                // The clip board is set to frame 0, and the animate board gets two more frames.
                screen.clipBoard().setCurrentFrame(0);
                // A reference frame one after the shown keyframe keeps that gap while the clip plays.
                screen.getBoard().addFrame();
                screen.getBoard().addFrame();
                // The editor selection is moved to animate frame 1, then the keyframe selection is
                // cleared so the pane shows the tween tools and Preview.
                screen.movieclipTools().onSelectionChanged(1, true);
                screen.getEditorState().clearKeyframeSelection();
                screen.movieclipTools().updatePaneForSelection();
                screen.getStage().draw();
                tapInPane(screen, "preview");
                TweenToolsPanel tweenTools = GdxTestApp.find(screen.getStage().getRoot(), TweenToolsPanel.class);
                // The preview check box is the last child of the tween tools. It is checked while
                // the clip plays.
                CheckBox preview = (CheckBox) tweenTools.getChildren().get(tweenTools.getChildren().size - 1);
                assertTrue(preview.isChecked());
                // One update of 1.5 / clip.width puts the clip board at keyframe 1 and the
                // editor's frame index at 2, still one apart as set above.
                screen.update(1.5f / clip.width);
                assertEquals(1, screen.clipBoard().getCurrentFrameIndex());
                assertEquals(2, screen.movieclipTools().getFrameIndex());
                // Without looping the clip stops on its last keyframe.
                screen.update(1.5f / clip.width);
                // The second update ends playback and unchecks the preview box.
                assertFalse(screen.isPlaying());
                assertFalse(preview.isChecked());
                screen.dispose();
            }
        });
    }

    /**
     * Export in the editor writes the clip's frames as its preview plays them (one PNG per step),
     * under its name: tweened and looping, each keyframe and its in-between step, and not the loop frame.
     */
    @Test
    public void theExportButtonWritesTheClipsFramesUnderItsName() throws Exception {
        final TestScreen[] screen = new TestScreen[1];
        // Four images are expected: each of the two keyframes, and the step after each, counted
        // through the loop.
        final int[] steps = {4};
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                MovieclipData clip = new MovieclipData();
                clip.setName("clipExportTest");
                clip.paired = true;
                clip.setTweenLooping(true);
                screen[0] = openClip(clip);
                screen[0].addStickfigure(figure(), true, true);
                screen[0].clipBoard().selectItem(clip.frames.get(0), true);
                screen[0].getStage().draw();
                tapInPane(screen[0], "insertKeyframe");
                // Frame 1's copy of the figure is moved 100 units, so the keyframes differ and the
                // in-between image differs from both.
                Element moved = clip.frames.get(1).getFigures().get(0);
                moved.setPosition(moved.getX() + 100f, moved.getY());
                screen[0].getEditorState().clearKeyframeSelection();
                screen[0].movieclipTools().updatePaneForSelection();
                screen[0].draw();
                // Exporting is Pro, as in the animate module.
                TestScreen.setPro(true);
                try {
                    // The export button is tapped with Pro on, and Pro is turned off again in the
                    // finally block.
                    tapInPane(screen[0], "exportAnimation");
                } finally {
                    TestScreen.setPro(false);
                }
                screen[0].draw();
                // The dialog Export shows is asked for PNG through its button labelled "PNG".
                GdxTestApp.tap(screen[0].getStage(), GdxTestApp.findButton(screen[0].lastShown().getDialog(), "PNG"));
            }
        });
        // The frames are written on later passes of the render thread.
        File folder = new File(Settings.storageRoot, "export");
        // With %03d, the fourth image is clipExportTest_004.png. The loop waits for it, checking
        // every 20 ms for up to 20 seconds.
        File last = new File(folder, String.format("clipExportTest_%03d.png", steps[0]));
        for (long end = System.currentTimeMillis() + 20000; !last.exists() && System.currentTimeMillis() < end; ) Thread.sleep(20);
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                screen[0].dispose();
            }
        });
        // Only files with the clip's prefix are listed. written[0] serves only as a path whose
        // siblings are images 001 and 002.
        File[] written = folder.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith("clipExportTest_");
            }
        });
        byte[] first = Files.readAllBytes(written[0].toPath().resolveSibling("clipExportTest_001.png"));
        byte[] between = Files.readAllBytes(written[0].toPath().resolveSibling("clipExportTest_002.png"));
        byte[] lastImage = Files.readAllBytes(last.toPath());
        // The images are deleted before the asserts, so a failing count does not leave them for a
        // later run.
        for (File file : written) file.delete();
        assertEquals(steps[0], written.length);
        // The in-between image shows the figure moved halfway; the last one is its way back, not the first pose again.
        assertFalse(Arrays.equals(first, between));
        // Image 001 must differ both from image 002 and from the last image.
        assertFalse(Arrays.equals(first, lastImage));
    }

    /** An imported sound (Pro) is in the project's sounds, whose list shows the options of the one tapped. */
    @Test
    public void anImportedSoundIsListedAndShowsItsOptions() throws Exception {
        final File file = new File(Settings.storageRoot, "clipEditorTestSound.wav");
        // The storage paths are set up before a one-byte .wav file is written there for the import
        // list to show.
        Settings.verifyPathsExist();
        Files.write(file.toPath(), new byte[] { 1 });
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                // Pro stays on for the whole body, and finally turns it off even when an assert
                // fails.
                TestScreen.setPro(true);
                try {
                    TestScreen screen = openClip(new MovieclipData());
                    screen.draw();
                    tapInPane(screen, "importSound");
                    BaseDialog files = screen.lastShown();
                    // The file dialog's SelectBox3 is set to the file's name, then button 0 is
                    // pressed. The sound joins the project's list last, named without its
                    // extension.
                    GdxTestApp.find(files.getDialog(), SelectBox3.class).getSelection().set(file.getName());
                    TestScreen.press(files, 0);
                    assertEquals("clipEditorTestSound", screen.getGameContext().sounds.get(screen.getGameContext().sounds.size() - 1).name);
                    tapInPane(screen, "sounds");
                    screen.draw();
                    // In the sounds list, a tap on the entry with that name opens its SoundDialog.
                    GdxTestApp.tap(screen.getStage(), GdxTestApp.findButton(screen.lastShown().getDialog(), "clipEditorTestSound"));
                    assertTrue(screen.lastShown() instanceof SoundDialog);
                    screen.dispose();
                } finally {
                    TestScreen.setPro(false);
                }
            }
        });
        file.delete();
    }

    @Test
    public void theAlphaModeButtonCyclesTheFiguresHandleMode() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = openClip(new MovieclipData());
                Stickfigure figure = figure();
                screen.addStickfigure(figure, true, true);
                screen.movieclipTools().updatePaneForSelection();
                screen.draw();
                // One tap on Alpha mode sets the figure's style to 1.
                tapInPane(screen, "alphaMode");
                assertEquals(1, figure.getFigureStyle());
                screen.dispose();
            }
        });
    }

    /** Joining asks for the node in the editor's pane; its cancel ends the picking and gives the figure's pane back. */
    @Test
    public void joiningAFigureAsksInThePaneWhoseCancelEndsIt() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = openClip(new MovieclipData());
                screen.addStickfigure(figure(), true, true);
                screen.movieclipTools().updatePaneForSelection();
                screen.draw();
                // Join shows a ChoicePanel in the tools and puts the controller into node picking.
                tapInPane(screen, "joinFigure");
                ChoicePanel prompt = GdxTestApp.find(screen.movieclipTools(), ChoicePanel.class);
                assertNotNull(prompt);
                assertTrue(screen.editor().isPickingNode());
                // Child 3 of the panel cancels: picking ends, the panel is removed, and the Join
                // button is back in the pane.
                screen.tapInPane(prompt.getChildren().get(3));
                assertFalse(screen.editor().isPickingNode());
                assertNull(GdxTestApp.find(screen.movieclipTools(), ChoicePanel.class));
                assertNotNull(GdxTestApp.findButton(screen.movieclipTools(), Settings.getString("joinFigure")));
                screen.dispose();
            }
        });
    }

    /** A tapped node and the pane's confirm join the figure as one undo step; its undo unjoins, and the clip then draws in the animate mode. */
    @Test
    public void aJoinIsOneUndoStepThatUnjoins() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                MovieclipData data = new MovieclipData();
                // The clip's frames are finalized before a MovieClip of it is placed on the
                // animate board's current frame. The editor then opens the same data.
                data.finalizeFrames();
                screen.addMovieclip(new MovieClip(data, (Frame) screen.getBoard().getCurrentFrame(), 1), true, true);
                screen.openMovieclipEditor(data, 0, true);
                Stickfigure figure = figure(), joined = figure();
                screen.addStickfigure(figure, true, true);
                screen.addStickfigure(joined, true, true);
                // joined moves 300 units so it lies apart from the other figure. Its x is recorded
                // after that move.
                joined.setPosition(joined.getX() + 300, joined.getY());
                screen.movieclipTools().updatePaneForSelection();
                screen.draw();
                float x = joined.getX();
                tapInPane(screen, "joinFigure");
                SceneNode node = figure.getNodes().get(1);
                Vector2 p = screen.canvasPoint(node.getGlobalX(), node.getGlobalY());
                // A tap at node 1's canvas point picks that node, and child 2 of the panel
                // confirms the join.
                GdxTestApp.tap(screen.getStage(), screen.getStage().getRoot(), p.x, p.y);
                screen.tapInPane(GdxTestApp.find(screen.movieclipTools(), ChoicePanel.class).getChildren().get(2));
                // joined.getStyle then returns the picked node.
                assertSame(node, joined.getStyle());
                // A single undo of the editor state unjoins: isEnabled is false, the x is back,
                // and joined stays at index 1 of the shown elements.
                screen.getEditorState().undo();
                assertFalse(joined.isEnabled());
                assertEquals(x, joined.getX(), 1e-3f);
                assertSame(joined, screen.getShownElements().get(1));
                // The back key leaves the editor, and the draw then renders the clip in animate
                // mode.
                Settings.backPressed = true;
                screen.movieclipTools().act(0f);
                screen.draw();
                screen.dispose();
            }
        });
    }

    @Test
    public void theTopBarShowsHowFarTheClipsStripIsScrolled() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                MovieclipData clip = new MovieclipData();
                TestScreen screen = openClip(clip);
                Board board = screen.clipBoard();
                screen.getEditorState().selectFrame(clip.frames.get(0));
                while (board.getStrip().getWidth() <= board.getWidth()) screen.movieclipTools().insertKeyframe();
                screen.draw();
                Stage stage = screen.getStage();
                // Dragged to the left, the strip follows the pointer to its later frames.
                Vector2 p = stage.stageToScreenCoordinates(board.localToStageCoordinates(new Vector2(board.getWidth() * 3 / 4, board.getHeight() / 2)));
                stage.touchDown((int) p.x, (int) p.y, 0, 0);
                for (int i = 1; i <= 3; i++) stage.touchDragged((int) p.x - i * 50, (int) p.y, 0);
                stage.touchUp((int) p.x - 150, (int) p.y, 0, 0);
                // The fraction is the strip's x over the board width minus the strip width, both
                // negative once the strip moves left. For example, a board of 400, a strip of 600
                // and an x of -100 give 0.5. The first Slider in the tools must show the same
                // value.
                float scrolled = board.getStrip().getX() / (board.getWidth() - board.getStrip().getWidth());
                assertTrue(scrolled > 0f);
                assertEquals(scrolled, GdxTestApp.find(screen.movieclipTools(), Slider.class).getValue(), 1e-3f);
                screen.dispose();
            }
        });
    }

    /** While the clip plays, the keyframe tools name the frame played. */
    @Test
    public void theKeyframeToolsNameTheFramePlayed() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                MovieclipData clip = new MovieclipData();
                TestScreen screen = openTwoKeyframes(clip);
                Label label = (Label) GdxTestApp.find(screen.getStage().getRoot(), KeyframeToolsPanel.class).getChildren().get(1);
                // Selecting frame 0 sets the label to (1, 2).
                screen.clipBoard().selectItem(clip.frames.get(0), true);
                assertEquals(Settings.format("keyframeOf", 1, 2), label.getText().toString());
                screen.getEditorState().clearKeyframeSelection();
                screen.movieclipTools().updatePaneForSelection();
                screen.draw();
                tapInPane(screen, "preview");
                // Once preview is playing, one update of 1.5 / clip.width changes the label to (2,
                // 2).
                screen.update(1.5f / clip.width);
                assertEquals(Settings.format("keyframeOf", 2, 2), label.getText().toString());
                screen.dispose();
            }
        });
    }

    /** Sprites cut from a picture go through the editor's import options into the library. */
    @Test
    public void spritesFromAPictureReachTheLibraryThroughTheImportOptions() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = openClip(new MovieclipData());
                Pixmap red = new Pixmap(8, 8, Pixmap.Format.RGBA8888);
                red.setColor(Color.RED);
                red.fill();
                // An 8×8 red picture goes into a SpriteDialog with the movieclip tools as its
                // callback. The screen is updated once with a zero delta before the dialog's
                // button 0 is pressed.
                SpriteDialog picture = new SpriteDialog(screen, screen.movieclipTools());
                picture.setImage(red);
                screen.showDialog(picture);
                screen.update(0f);
                TestScreen.press(picture, 0);
                BaseDialog options = screen.lastShown();
                // The name "red" typed in the import options gives the library's last sprite the
                // name red_001, the name plus a three-digit number.
                GdxTestApp.find(options.getDialog(), TextField.class).setText("red");
                TestScreen.press(options, 0);
                assertEquals("red_001", screen.getGameContext().librarySprites.get(screen.getGameContext().librarySprites.size() - 1).getName());
                screen.dispose();
            }
        });
    }

    /** Replace image (Pro) gives the selected sprite the picked picture, under the name given, as one undo step; the library stays as it was. */
    @Test
    public void replaceImageGivesTheSelectedSpriteThePickedPictureAsOneUndoStep() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = openClip(new MovieclipData());
                Sprite sprite = new Sprite();
                // The sprite gets an item of its own before it is added, so the helper has an old
                // item to compare with.
                sprite.setItem(new Item());
                screen.addSprite(sprite, true, true);
                screen.movieclipTools().updatePaneForSelection();
                screen.draw();
                TestScreen.setPro(true);
                try {
                    tapInPane(screen, "replaceImage");
                } finally {
                    TestScreen.setPro(false);
                }
                assertPickedPictureReplaces(screen, screen.movieclipTools(), sprite);
                screen.dispose();
            }
        });
    }

    /**
     * The picture the editor's picture loading picked, named "kite" in the import options, is the
     * sprite's as one undo step, outside the library.
     */
    static void assertPickedPictureReplaces(TestScreen screen, GameCallback editor, Sprite sprite) {
        // The old item is kept. An 8×4 picture goes through the same two dialogs under the name
        // "kite".
        Item old = sprite.getItem();
        SpriteDialog picture = new SpriteDialog(screen, editor);
        picture.setImage(new Pixmap(8, 4, Pixmap.Format.RGBA8888));
        screen.showDialog(picture);
        screen.update(0f);
        TestScreen.press(picture, 0);
        BaseDialog options = screen.lastShown();
        GdxTestApp.find(options.getDialog(), TextField.class).setText("kite");
        TestScreen.press(options, 0);
        Item kite = sprite.getItem();
        // The new item is named "kite" and the library does not hold it. Undo restores the old
        // item instance, and redo brings back the new one.
        assertEquals("kite", kite.getName());
        assertFalse(screen.getGameContext().librarySprites.contains(kite));
        screen.getEditorState().undo();
        assertSame(old, sprite.getItem());
        screen.getEditorState().redo();
        assertSame(kite, sprite.getItem());
    }

    /** Save sprite keeps the selected sprite's picture in the sprite library, under a name no library sprite has, once. */
    @Test
    public void saveSpriteKeepsTheSpritesPictureInTheLibraryUnderAFreeName() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = openClip(new MovieclipData());
                SpriteLibraryPanel page = GdxTestApp.find(screen.movieclipTools(), SpriteLibraryPanel.class);
                // "Kite" is in the library and the sprite's picture is named "kite". It is still
                // renamed "kite (1)", so names that differ only in case count as taken.
                Item kite = new Item(), picture = new Item();
                kite.setName("Kite");
                picture.setName("kite");
                screen.addLibrarySprite(kite);
                Sprite sprite = new Sprite();
                sprite.setItem(picture);
                screen.addSprite(sprite, true, true);
                screen.movieclipTools().updatePaneForSelection();
                screen.draw();
                tapInPane(screen, "saveSprite");
                // A second Save finds the picture in the library and adds it no second time.
                tapInPane(screen, "saveSprite");
                assertEquals(Arrays.asList(kite, picture), screen.getGameContext().librarySprites);
                assertEquals("kite (1)", picture.getName());
                assertNotNull(GdxTestApp.findButton(page, "kite (1)"));
                screen.dispose();
            }
        });
    }

    /** Add sprite shows the library's Sprite page, where a tap on a sprite adds it to the clip. */
    @Test
    public void addSpriteShowsTheSpritePageWhereATapAddsTheSprite() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = openClip(new MovieclipData());
                Item kite = new Item();
                kite.setName("kite");
                screen.addLibrarySprite(kite);
                Sprite sprite = new Sprite();
                sprite.setItem(kite);
                screen.addSprite(sprite, true, true);
                screen.movieclipTools().updatePaneForSelection();
                screen.draw();
                tapInPane(screen, "addSprite");
                // The page slides in and the pager grows to it within a second.
                for (int i = 0; i < 90; i++) screen.update(1 / 60f);
                screen.tapInPane(GdxTestApp.findButton(GdxTestApp.find(screen.movieclipTools(), SpriteLibraryPanel.class), "kite"));
                // The tap adds a new sprite, not the one already on the clip. It becomes the
                // selection, with the kite item.
                Sprite added = screen.getEditorState().getSelectedSprite();
                assertNotSame(sprite, added);
                assertSame(kite, added.getItem());
                screen.dispose();
            }
        });
    }

    /** Detach figure unjoins the selected figure; on a figure joined to nothing it leaves it as it is. */
    @Test
    public void detachFigureUnjoinsAndLeavesAFigureJoinedToNothing() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = openClip(new MovieclipData());
                Stickfigure a = figure(), b = figure();
                screen.addStickfigure(a, true, false);
                screen.addStickfigure(b, true, true);
                // b is joined to a's node 1 through the controller directly, then b's root is
                // selected so its pane shows Detach.
                screen.editor().joinFigure(b, a.getNodes().get(1));
                screen.getEditorState().selectRootNode(b.getNodes().get(0));
                screen.movieclipTools().updatePaneForSelection();
                screen.draw();
                // After the first Detach, isEnabled is false. A second Detach on the unjoined
                // figure leaves it false.
                tapInPane(screen, "detachFigure");
                assertFalse(b.isEnabled());
                tapInPane(screen, "detachFigure");
                assertFalse(b.isEnabled());
                screen.dispose();
            }
        });
    }

    /** Add stickfigure shows the library's Fig page, where a tap on a figure adds it to the clip. */
    @Test
    public void addStickfigureShowsTheFigPageWhereATapAddsTheFigure() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = openClip(new MovieclipData());
                Stickfigure kid = figure();
                kid.setName("kid");
                // kid goes into the game context, and the library page is refreshed so it lists
                // kid.
                screen.getGameContext().addStickfigure(kid);
                screen.movieclipTools().refreshMovieclipLibrary();
                screen.addStickfigure(figure(), true, true);
                screen.movieclipTools().updatePaneForSelection();
                screen.draw();
                tapInPane(screen, "addStickfigure");
                // The pager grows to the listed figure within a second.
                for (int i = 0; i < 90; i++) screen.update(1 / 60f);
                screen.tapInPane(GdxTestApp.findButton(GdxTestApp.find(screen.movieclipTools(), MovieclipLibraryPanel.class), "kid"));
                // The tap on kid adds a second figure to the shown frame.
                assertEquals(2, screen.getShownFrame().getFigures().size());
                screen.dispose();
            }
        });
    }

    /** The Fig page's import button (Pro) lists stickfigure files; a figure the list imports is listed on the page. */
    @Test
    public void theFigPagesImportButtonListsStickfigureFilesWhoseImportThePageLists() throws Exception {
        // A temp file with the stickfigure extension is created, under a generated name.
        final File file = File.createTempFile("walker", "." + Settings.STICKFIGURE_EXTENSION);
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = openClip(new MovieclipData());
                MovieclipLibraryPanel page = GdxTestApp.find(screen.movieclipTools(), MovieclipLibraryPanel.class);
                screen.draw();
                TestScreen.setPro(true);
                try {
                    screen.tapInPane(GdxTestApp.find(page, ImageTextButton.class));
                } finally {
                    TestScreen.setPro(false);
                }
                assertTrue(screen.lastShown() instanceof ImportSpritesDialog);
                // The file holds the two version ints and then a figure's definition.
                try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
                    out.writeInt(GameContext.VERSION);
                    out.writeInt(GameContext.MINOR_VERSION);
                    figure().writeDefinition(out);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                // What the list's Import does with a chosen file
                assertTrue(screen.importStickfigure(new FileHandle(file)));
                assertNotNull(GdxTestApp.findButton(page, new FileHandle(file).nameWithoutExtension()));
                screen.dispose();
            }
        });
        file.delete();
    }

    /** The Sprite page's import button (Pro) picks a picture to cut sprites from for the library. */
    @Test
    public void theSpritePagesImportButtonPicksAPictureForSprites() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = openClip(new MovieclipData());
                screen.draw();
                // A tap on the pager's tabs, then 1.5 seconds of updates, bring in the Sprite page
                // before its import button is tapped with Pro on.
                screen.tapInPane(GdxTestApp.find(screen.movieclipTools(), ScrollPagerLite.class).getTabs());
                for (int i = 0; i < 90; i++) screen.update(1 / 60f);
                TestScreen.setPro(true);
                try {
                    screen.tapInPane(GdxTestApp.find(screen.movieclipTools(), SpriteLibraryPanel.class).getImportButton());
                } finally {
                    TestScreen.setPro(false);
                }
                // The picture comes from the picture picker (a file on the desktop); the stickfigure files are not listed.
                assertFalse(screen.lastShown() instanceof ImportSpritesDialog);
                screen.dispose();
            }
        });
    }

    /** The figure properties' Hidden box shows whether the selected figure is hidden. */
    @Test
    public void theHiddenBoxShowsTheSelectedFiguresHiding() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = openClip(new MovieclipData());
                Stickfigure a = figure(), b = figure();
                screen.addStickfigure(a, true, false);
                screen.addStickfigure(b, true, false);
                screen.getEditorState().selectRootNode(a.getNodes().get(0));
                screen.movieclipTools().updatePaneForSelection();
                StickfigureExtrasPanel extras = GdxTestApp.find(screen.movieclipTools(), StickfigureExtrasPanel.class);
                // The extras panel's check boxes are collected in order, and the second is taken
                // as Hidden.
                ArrayList<CheckBox> boxes = new ArrayList<CheckBox>();
                for (Actor child : extras.getChildren()) if (child instanceof CheckBox) boxes.add((CheckBox) child);
                CheckBox hidden = boxes.get(1);
                screen.tapInPane(hidden);
                assertFalse(a.isDirty());
                // Selecting b shows its box unchecked, and selecting a again shows it checked, so
                // the box is refreshed from each figure.
                screen.getEditorState().selectRootNode(b.getNodes().get(0));
                screen.movieclipTools().updatePaneForSelection();
                assertFalse(hidden.isChecked());
                screen.getEditorState().selectRootNode(a.getNodes().get(0));
                screen.movieclipTools().updatePaneForSelection();
                assertTrue(hidden.isChecked());
                screen.dispose();
            }
        });
    }

    /** The sprite tools' Blur and Smooth rows show the selected sprite's blur and smoothing. */
    @Test
    public void theSpriteToolsShowTheSelectedSpritesBlurAndSmoothing() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = openClip(new MovieclipData());
                Sprite a = new Sprite(), b = new Sprite();
                a.setItem(new Item());
                b.setItem(new Item());
                a.getItem().loadTexture(new Pixmap(2, 2, Pixmap.Format.RGBA8888));
                b.getItem().loadTexture(new Pixmap(2, 2, Pixmap.Format.RGBA8888));
                screen.addSprite(a, true, false);
                screen.addSprite(b, true, true);
                screen.movieclipTools().updatePaneForSelection();
                screen.draw();
                SpriteToolsPanel tools = GdxTestApp.find(screen.movieclipTools(), SpriteToolsPanel.class);
                // The blur field is found by its label text, and the smooth box through the row
                // lookup above.
                FieldBase blur = AnimateModeTest.field(tools, Settings.getString("blur"));
                CheckBox smooth = (CheckBox) control(tools, "smooth");
                // Blur 1.5 entered with b selected is stored as b's weight. The smooth tap sets b
                // smooth.
                enter(blur, "1.5");
                assertEquals(1.5f, b.getWeight(), 1e-6f);
                screen.tapInPane(smooth);
                assertTrue(b.isSmooth());
                screen.getEditorState().selectSprite(a);
                screen.movieclipTools().updatePaneForSelection();
                // Selecting a shows its blur as "0.00", with two decimals, and Smooth unchecked.
                // Back on b, the box is checked again.
                assertEquals("0.00", blur.getTextField().getText());
                assertFalse(smooth.isChecked());
                screen.getEditorState().selectSprite(b);
                screen.movieclipTools().updatePaneForSelection();
                assertTrue(smooth.isChecked());
                screen.dispose();
            }
        });
    }
}
