/*
 * Drives AnimateToolsModule against a full TestScreen inside GdxTestApp.run: each scenario calls
 * the module's handlers or taps its widgets. It then checks the board's frames, the current
 * frame's figures and props, the EditorState undo stack, and the widgets of the side pane. Tests
 * that change the selection directly call onSelectionChanged before reading the pane, because that
 * call refreshes it. Private helpers at the end search the actor tree for number fields and check
 * boxes by label text, place a three-keyframe clip over five frames, and commit a field by firing
 * an ENTER keyDown. A field change is checked against undo in several scenarios: repeated entries
 * on one field merge into one step, and a move that changes nothing records none.
 */
package app.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static testutil.TestScreen.figure;
import static testutil.TestScreen.press;

import app.dialogs.BaseDialog;
import app.dialogs.ClearFrameDialog;
import app.dialogs.LagDialog;
import app.dialogs.LeavingAppDialog;
import app.dialogs.MessageDialog;
import app.dialogs.ProRequiredDialog;
import app.editor2.CameraLock;
import app.editor2.EditorState;
import app.editor2.Frame;
import app.editor2.NamedResource;
import app.editor2.Palette;
import app.movieclip.MovieClip;
import app.movieclip.MovieclipData;
import app.render.Element;
import app.scene.sprite.Item;
import app.scene.sprite.Sprite;
import app.ui.FieldBase;
import app.ui2.Settings;
import app.ui2.TextfieldBox;
import scene.SceneNode;
import scene.Stickfigure;

import app.ui3.CameraPanel;
import app.ui3.ChoicePanel;
import app.ui3.FigureSettingsPanel;
import app.ui3.FilterListPanel;
import app.ui3.FormPanel;
import app.ui3.ModeSelectPanel;
import app.ui3.MovieclipSettingsPanel;
import app.ui3.FormScrollPane;
import app.ui3.HeaderPanel;
import app.ui3.NodePanel;
import app.ui3.PlaybackPanel;
import app.ui3.ScrollPagerLite;
import app.ui3.SettingsPanel;
import app.ui3.SpriteSettingsPanel;
import app.ui3.StickfigureSettingsPanel;
import app.ui3.TextfieldSettingsPanel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.SnapshotArray;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import org.junit.Test;
import org.pelmelix.framework.ColorPicker;

import java.io.IOException;
import java.util.ArrayList;

import testutil.GdxTestApp;
import testutil.TestScreen;

/**
 * Animate mode as the animation screen builds it: adding things, the draw order and its undo, the
 * frames, the frame camera, playback, a join's prompt, an opened project's tweening, the web links
 * behind the leaving-app confirm and the pro-only entries, each through AnimateToolsModule.
 */
public class AnimateModeTest {

    /** The current frame's figures in draw order, bottom first. */
    static ArrayList<Element> figures(TestScreen screen) {
        // Index 0 is the bottom of the draw order, so the scenarios read a figure's layer as its
        // index in this list.
        return screen.getBoard().getCurrentFrame().getFigures();
    }

    @Test
    public void aLibraryStickfigureIsAddedAsACopy() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                Stickfigure library = figure();
                screen.getGameContext().addStickfigure(library);
                // Index 0 is the library entry just added; the frame receives a different
                // Stickfigure object, which assertNotSame confirms, so the library and the frame
                // do not share one figure.
                screen.getAnimateTools().onAddStickfigure(0);
                ArrayList<Element> figures = screen.getBoard().getCurrentFrame().getFigures();
                assertEquals(1, figures.size());
                assertNotSame(library, figures.get(0));
                screen.getAnimateTools().addTextfield();
                // The list is kept and read again after the attach calls, and the counts below are
                // read from it each time.
                ArrayList<?> props = ((Frame) screen.getBoard().getCurrentFrame()).getProps();
                assertEquals(1, props.size());
                // "Attached" takes the text field out of the frame and puts it back, once.
                screen.getAnimateTools().onTextfieldAttached(false);
                assertEquals(0, props.size());
                screen.getAnimateTools().onTextfieldAttached(true);
                // A second attach with true still leaves one prop, so a repeated true adds no
                // duplicate.
                screen.getAnimateTools().onTextfieldAttached(true);
                assertEquals(1, props.size());
                screen.dispose();
            }
        });
    }

    /** The ping panel's (?) shows the memory the app uses, sampled as the screen updates. */
    @Test
    public void theQuestionMarkShowsTheLagDialog() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                // One update first gives the memory sampling a pass before the tap.
                screen.update(1 / 60f);
                // findButton finds the button by its label "(?)" anywhere under the module.
                GdxTestApp.tap(screen.getStage(), GdxTestApp.findButton(screen.getAnimateTools(), "(?)"));
                assertTrue(screen.lastShown() instanceof LagDialog);
                screen.dispose();
            }
        });
    }

    @Test
    public void bringingForwardTwiceIsOneUndoStep() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                Stickfigure a = figure(), b = figure(), c = figure();
                // Added in the order a, b, c, so the draw order starts as [a, b, c] with a at the
                // bottom.
                screen.addStickfigure(a, true, false);
                screen.addStickfigure(b, true, false);
                screen.addStickfigure(c, true, false);
                EditorState state = screen.getEditorState();
                state.selectStickfigure(a);

                AnimateToolsModule module = screen.getAnimateTools();
                // Two forward moves in a row take a from index 0 to index 2, giving [b, c, a].
                module.onMoveForward();
                module.onMoveForward();
                assertSame(a, figures(screen).get(2));
                state.undo();
                assertSame("one undo takes both steps back", a, figures(screen).get(0));
                assertSame(b, figures(screen).get(1));

                // A backward move after a forward one is a step of its own.
                module.onMoveForward();
                // Trace: the forward move gives [b, a, c] and the backward move gives [a, b, c];
                // the undo takes back only the backward step, leaving a at index 1.
                module.onMoveBackward();
                assertSame(a, figures(screen).get(0));
                state.undo();
                assertSame(a, figures(screen).get(1));
                screen.dispose();
            }
        });
    }

    @Test
    public void framesAreDeletedAndDuplicatedAndClearedOnlyAfterConfirming() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                Board board = screen.getBoard();
                AnimateToolsModule module = screen.getAnimateTools();
                EditorState state = screen.getEditorState();
                board.addFrame();
                assertEquals(2, screen.getGameContext().frames.size());
                // Each frame handler is preceded by selecting the current frame, the frame the
                // handler then acts on.
                state.selectFrame(board.getCurrentFrame());
                module.onDeleteFrame();
                assertEquals(1, screen.getGameContext().frames.size());
                state.selectFrame(board.getCurrentFrame());
                module.onDuplicateFrame();
                assertEquals(2, screen.getGameContext().frames.size());

                screen.addStickfigure(figure(), true, false);
                state.selectFrame(board.getCurrentFrame());
                // Clearing only shows the confirm dialog; index 0 of that dialog is the confirm,
                // pressed below.
                module.onClearFrame();
                assertTrue(screen.lastShown() instanceof ClearFrameDialog);
                assertEquals("nothing is cleared before the answer", 1, board.getCurrentFrame().getFigures().size());
                press(screen.lastShown(), 0);
                assertEquals(0, board.getCurrentFrame().getFigures().size());
                screen.dispose();
            }
        });
    }

    /** Each puts back the same objects, so the steps recorded before it still find theirs. */
    @Test
    public void addingFlippingHidingDeletingAndClearingAreUndoSteps() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                EditorState state = screen.getEditorState();
                AnimateToolsModule module = screen.getAnimateTools();
                screen.getGameContext().addStickfigure(figure());
                // Library index 0 is put on the frame as one undo step; the redo must put back the
                // same object that undo took away.
                module.onAddStickfigure(0);
                Stickfigure added = (Stickfigure) figures(screen).get(0);
                state.undo();
                assertEquals(0, figures(screen).size());
                state.redo();
                assertSame(added, figures(screen).get(0));

                state.selectStickfigure(added);
                module.onFlipHorizontal(false);
                assertTrue(added.isFlipped());
                state.undo();
                assertFalse(added.isFlipped());
                // Hiding is undone at once, and the check then reads isDirty as the sign that the
                // figure is shown again.
                module.onHideSelected();
                state.undo();
                assertTrue("shown again", added.isDirty());

                state.selectStickfigure(added);
                // Removing the selected figure also drops the selection, and the undo puts back
                // the very same object, which assertSame checks.
                module.onRemoveSelected();
                assertEquals(0, figures(screen).size());
                assertTrue("its pane goes with it", state.getSelectedStickfigure() == null);
                state.undo();
                assertSame(added, figures(screen).get(0));

                module.addTextfield();
                Frame frame = (Frame) screen.getBoard().getCurrentFrame();
                // Zoom 2 is set before the clear so that the undo can be shown to restore the
                // camera, as well as the figure and the text field.
                frame.getFrameProperties().setZoom(2f);
                state.selectFrame(frame);
                module.onClearFrame();
                press(screen.lastShown(), 0);
                // The sum is zero only if the clear emptied both the figures list and the props
                // list.
                assertEquals(0, figures(screen).size() + frame.getProps().size());
                state.undo();
                assertSame(added, figures(screen).get(0));
                assertEquals(1, frame.getProps().size());
                assertEquals("the camera the clear reset", 2f, frame.getFrameProperties().getZoom(), 1e-6f);
                screen.dispose();
            }
        });
    }

    @Test
    public void theProjectOptionsShowInTheSidePane() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                screen.getAnimateTools().showOptionsDialog();
                BaseDialog options = screen.lastShown();
                GdxTestApp.find(options.getDialog(), TextField.class).setText("Walk");
                // The first check box in the options dialog is the one that ends up setting
                // autoSaveEnabled, as checked after okay.
                GdxTestApp.find(options.getDialog(), CheckBox.class).setChecked(true);
                press(options, 0);
                SettingsPanel pane = GdxTestApp.find(screen.getAnimateTools(), SettingsPanel.class);
                assertEquals("Walk", GdxTestApp.find(pane, TextField.class).getText());
                assertTrue(GdxTestApp.find(GdxTestApp.find(screen.getAnimateTools(), HeaderPanel.class), Label.class).getText().toString().startsWith("Walk"));
                assertTrue(screen.getGameContext().autoSaveEnabled);
                screen.dispose();
            }
        });
    }

    /** The module hands the focus to the touched button as the touch ends; the text box takes it after. */
    @Test
    public void editTextGivesTheTextBoxTheKeys() {
        // A one-element array lets the second Runnable reach the screen made in the first, because
        // an anonymous class can only capture effectively final locals.
        final TestScreen[] screen = new TestScreen[1];
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                screen[0] = TestScreen.open();
                screen[0].getAnimateTools().addTextfield();
                // Drawing once lays out the stage, which gives the Edit text button the position
                // the tap is aimed at.
                screen[0].getStage().draw();
                GdxTestApp.tap(screen[0].getStage(), GdxTestApp.findButton(screen[0].getAnimateTools(), Settings.getText("editText")));
            }
        });
        // The focus is read in a separate run after the tap, since the text box takes it only once
        // the touch has been handled.
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TextfieldSettingsPanel pane = GdxTestApp.find(screen[0].getAnimateTools(), TextfieldSettingsPanel.class);
                assertSame(GdxTestApp.find(pane, TextField.class), screen[0].getStage().getKeyboardFocus());
                // What is typed then is one undo step.
                screen[0].getStage().keyTyped('h');
                screen[0].getStage().keyTyped('i');
                TextfieldBox text = screen[0].getEditorState().getSelectedTextfield();
                assertEquals("hi", text.getText());
                // Both typed keys come off with a single undo, which brings back the empty text a
                // new text field starts with.
                screen[0].getEditorState().undo();
                assertEquals("", text.getText());
                screen[0].dispose();
            }
        });
    }

    @Test
    public void theLastFrameCannotBeTweenedNorGetAnAutoCamera() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                AnimateToolsModule module = screen.getAnimateTools();
                screen.getEditorState().selectFrame(screen.getBoard().getCurrentFrame());
                // With one frame the current frame is also the last, so the tween request shows a
                // MessageDialog and the frame count stays at 1.
                module.onTweenFrame(0, false, false);
                assertEquals(1, screen.getGameContext().frames.size());
                assertTrue(screen.lastShown() instanceof MessageDialog);

                // shown is counted first so the assertion can require exactly one new dialog from
                // the auto camera request.
                int shown = screen.shown.size();
                module.showAutoCameraDialog();
                assertEquals("the auto camera error", shown + 1, screen.shown.size());
                assertTrue(screen.lastShown() instanceof MessageDialog);
                screen.dispose();
            }
        });
    }

    /**
     * The frames pane's settings reach the selected frame through the module's handlers: a hold
     * keeps a frame for its steps and a repeat goes back, as playing steps through the frames. The
     * pane shows the frame's values, and a change from it is an undo step.
     */
    @Test
    public void aHoldAndARepeatChangeWhatPlayingStepsThrough() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                Board board = screen.getBoard();
                AnimateToolsModule module = screen.getAnimateTools();
                EditorState state = screen.getEditorState();
                board.addFrame();
                board.addFrame();
                screen.getGameContext().paired = false;
                // At 4 frames per second a step lasts 0.25 s, so each 0.25 s update below advances
                // the playback by one step.
                board.setFps(4, false);
                // The second frame holds three quarters of a second: three steps at 4 per second.
                state.selectFrame(screen.getGameContext().frames.get(1));
                module.onFrameHold(true);
                module.onFrameSpeed(0.75f);
                // The third goes back one frame, once.
                state.selectFrame(screen.getGameContext().frames.get(2));
                module.onFrameLoop(true);
                module.onFrameBlendMode(1);
                module.onFrameLayerCount(1);
                board.setCurrentFrame(0);
                screen.setPlaying(true);
                StringBuilder played = new StringBuilder();
                // Trace of "011121112": frame 0 for one step, frame 1 for three steps of its 0.75
                // s hold, frame 2, the repeat back to frame 1 for three more steps, frame 2 again,
                // and then playing stops because the repeat happens once. The cap of 20 only
                // bounds a playback that never stops.
                for (int i = 0; i < 20 && screen.isPlaying(); i++) {
                    played.append(board.getCurrentFrameIndex());
                    screen.update(0.25f);
                }
                assertEquals("011121112", played.toString());

                board.setCurrentFrame(1);
                // Frame 1 is made current and the pane refreshed, so the hold field reads that
                // frame's 0.75.
                module.onSelectionChanged();
                FieldBase hold = field(module, Settings.getText("holdSeconds"));
                assertEquals("0.75", hold.getTextField().getText());
                enter(hold, "1.5");
                assertEquals(1.5f, ((Frame) board.getCurrentFrame()).getDelaySeconds(), 1e-6f);
                state.undo();
                assertEquals(0.75f, ((Frame) board.getCurrentFrame()).getDelaySeconds(), 1e-6f);
                screen.dispose();
            }
        });
    }

    /**
     * Tween repeats (frames pane): an untweened frame's repeat tweens (a span of 1: two steps)
     * back to the frame it goes to; with Tween repeats set, the frame's own tween (none) holds.
     */
    @Test
    public void tweenRepeatsChangesTheStepsOfARepeat() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                Board board = screen.getBoard();
                AnimateToolsModule module = screen.getAnimateTools();
                board.addFrame();
                board.addFrame();
                // A span of 1 is what gives the tweened repeat its two steps.
                screen.getGameContext().span = 1;
                board.setFps(4, false);
                screen.getEditorState().selectFrame(screen.getGameContext().frames.get(1));
                ((Frame) screen.getGameContext().frames.get(1)).setTweened(false);
                module.onFrameLoop(true);
                module.onFrameBlendMode(1);
                module.onFrameLayerCount(1);
                // Each pass replays from frame 0 with only the Tween repeats setting changed, so
                // the difference between the two strings is the effect of that setting.
                for (boolean tweenRepeats : new boolean[] {false, true}) {
                    screen.getEditorState().selectFrame(screen.getGameContext().frames.get(1));
                    module.onFrameRandom(tweenRepeats);
                    board.setCurrentFrame(0);
                    screen.setPlaying(true);
                    StringBuilder played = new StringBuilder();
                    for (int i = 0; i < 20 && screen.isPlaying(); i++) {
                        played.append(board.getCurrentFrameIndex());
                        // 0.125 s is half of a 0.25 s step at 4 frames per second, so the string
                        // records the board at half-step resolution.
                        screen.update(0.125f);
                    }
                    assertEquals(tweenRepeats ? "0010012" : "00110012", played.toString());
                }
                screen.dispose();
            }
        });
    }

    @Test
    public void aCopiedFrameCameraIsPastedOnAnotherFrame() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                Board board = screen.getBoard();
                AnimateToolsModule module = screen.getAnimateTools();
                EditorState state = screen.getEditorState();
                Frame first = (Frame) board.getCurrentFrame();
                first.getFrameProperties().setZoom(2f);
                state.selectFrame(first);
                // The copy takes the selected frame's camera, which is why the first frame is
                // selected before copying and the second before pasting.
                module.copyCamera();
                board.addFrame();
                Frame second = (Frame) board.getCurrentFrame();
                second.getFrameProperties().setZoom(1f);
                state.selectFrame(second);
                module.pasteCamera();
                assertEquals(2f, second.getFrameProperties().getZoom(), 1e-6f);

                // The camera pane then shows the camera of the frame made current.
                second.getFrameProperties().setZoom(3f);
                module.onSelectionChanged();
                board.setCurrentFrame(0);
                // A zero-time act lets the stage process the change of current frame before the
                // pane's field is read, without advancing anything that depends on time.
                screen.getStage().act(0f);
                FieldBase zoom = field(module, Settings.getText("zoom"));
                assertEquals(2f, Float.parseFloat(zoom.getTextField().getText()), 1e-6f);
                // Changes from one control of the pane are one undo step.
                enter(zoom, "4");
                // Two entries in a row on the same field merge, so the single undo goes from 5
                // straight back to 2 and skips 4.
                enter(zoom, "5");
                assertEquals(5f, first.getFrameProperties().getZoom(), 1e-6f);
                state.undo();
                assertEquals(2f, first.getFrameProperties().getZoom(), 1e-6f);
                screen.dispose();
            }
        });
    }

    @Test
    public void playingHidesTheSidePanelUntilItStops() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                AnimateToolsModule module = screen.getAnimateTools();
                screen.update(1 / 60f);
                screen.draw();
                // The update and draw before this tap lay out the module so the play button has
                // bounds to hit.
                GdxTestApp.tap(screen.getStage(), module.getPlayButton());
                assertFalse(module.isVisible());
                assertTrue(screen.getEditorState().getPlaybackState() != 0);
                screen.setPlaying(false);
                assertTrue(module.isVisible());
                screen.dispose();
            }
        });
    }

    @Test
    public void webLinksWaitForTheLeavingAppConfirmAndProEntriesForTheUpgrade() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                AnimateToolsModule module = screen.getAnimateTools();
                // Each link shows the leaving-app confirm first; the confirm is never pressed
                // here, so only the dialog shown is checked.
                module.openWebsite();
                assertTrue(screen.lastShown() instanceof LeavingAppDialog);
                module.openStickfiguresWebsite();
                assertTrue(screen.lastShown() instanceof LeavingAppDialog);

                // The desktop stand-in's billing answers unpaid.
                module.exportOrUpgrade();
                assertTrue(screen.lastShown() instanceof ProRequiredDialog);
                module.saveProjectOrUpgrade();
                assertTrue(screen.lastShown() instanceof ProRequiredDialog);
                screen.dispose();
            }
        });
    }
    /** Every panel of the pane shown, and the header, is no wider at its smallest than the module. */
    static void assertPanelsFit(AnimateToolsModule module) {
        // Only the module's direct children are checked. A FormScrollPane is searched one level
        // down for its panels, any other child that implements Layout is checked itself, and a
        // child that is neither is skipped.
        for (Actor child : module.getChildren()) {
            if (child instanceof FormScrollPane) {
                for (Actor panel : ((FormScrollPane) child).getPanels()) {
                    // getMinWidth is the narrowest the panel can lay out to, and any value above
                    // the module's width fails the check.
                    assertTrue(panel.getClass().getSimpleName() + " fits", ((com.badlogic.gdx.scenes.scene2d.utils.Layout) panel).getMinWidth() <= module.getWidth());
                }
            } else if (child instanceof com.badlogic.gdx.scenes.scene2d.utils.Layout) {
                assertTrue(child.getClass().getSimpleName() + " fits", ((com.badlogic.gdx.scenes.scene2d.utils.Layout) child).getMinWidth() <= module.getWidth());
            }
        }
    }

    @Test
    public void theSidePanelFitsTheModuleInEveryPane() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                AnimateToolsModule module = screen.getAnimateTools();
                // The module is 464 units wide scaled by uiScale; for example, a uiScale of 1.5
                // gives 696.
                assertEquals(Settings.uiScale * 464f, module.getWidth(), 1e-3f);
                assertPanelsFit(module);
                Stickfigure figure = figure();
                screen.addStickfigure(figure, true, true);
                module.onSelectionChanged();
                assertTrue(GdxTestApp.find(module, StickfigureSettingsPanel.class) != null);
                assertPanelsFit(module);
                screen.getEditorState().selectFrame(screen.getBoard().getCurrentFrame());
                module.onSelectionChanged();
                assertTrue(GdxTestApp.find(module, CameraPanel.class) != null);
                assertPanelsFit(module);
                screen.dispose();
            }
        });
    }

    @Test
    public void tappingANodeShowsItsFiguresPaneAndTappingTheEmptyCanvasTheMainPane() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                AnimateToolsModule module = screen.getAnimateTools();
                Stickfigure figure = figure();
                screen.addStickfigure(figure, true, false);
                // A figure is placed in the middle of the canvas, above the frames strip.
                float x = screen.width / 2, y = screen.getBoard().getHeight() + screen.height / 2;
                Actor root = screen.getStage().getRoot();
                GdxTestApp.tap(screen.getStage(), root, x, y);
                assertSame(figure, screen.getEditorState().getSelectedStickfigure());
                assertTrue(GdxTestApp.find(module, StickfigureSettingsPanel.class) != null);

                // x = 5 at the same height is near the left edge, away from the figure in the
                // middle, so this tap lands on empty canvas.
                GdxTestApp.tap(screen.getStage(), root, 5, y);
                assertTrue(screen.getEditorState().getSelectedStickfigure() == null);
                assertTrue(GdxTestApp.find(module, PlaybackPanel.class) != null);
                screen.dispose();
            }
        });
    }

    /** A join asks in the side pane, beside lock to camera: a tapped node of another figure, then the pane's confirm, joins. */
    @Test
    public void aJoinAsksInTheSidePaneUntilTheNodeIsTapped() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                AnimateToolsModule module = screen.getAnimateTools();
                Stickfigure figure = figure(), joined = figure();
                screen.addStickfigure(figure, true, false);
                screen.addStickfigure(joined, true, false);
                // Moving the second figure 300 units to the right leaves only the first figure
                // under the middle of the canvas, so the tap below picks a node of the other
                // figure.
                joined.setPosition(joined.getX() + 300, joined.getY());
                screen.getEditorState().selectStickfigure(joined);
                module.onSelectNodeForJoin();
                assertTrue(GdxTestApp.find(module, ChoicePanel.class) != null);
                assertTrue(GdxTestApp.findButton(module, Settings.getText("lockToCamera") + "...") != null);

                float x = screen.width / 2, y = screen.getBoard().getHeight() + screen.height / 2;
                GdxTestApp.tap(screen.getStage(), screen.getStage().getRoot(), x, y);
                assertFalse(joined.isJoined());
                // Child 2 of the ChoicePanel is taken as the confirm. The figures join only then,
                // node picking ends and the panel is removed.
                screen.tapInPane(GdxTestApp.find(module, ChoicePanel.class).getChildren().get(2));
                assertTrue(joined.isJoined());
                assertFalse(screen.editor().isPickingNode());
                assertTrue(GdxTestApp.find(module, ChoicePanel.class) == null);
                screen.dispose();
            }
        });
    }

    /** Lock to camera keeps the figure's place in the view of the frame's camera as the camera dialog moves, zooms and turns it. */
    @Test
    public void aFigureLockedToTheCameraKeepsItsPlaceInItsView() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                AnimateToolsModule module = screen.getAnimateTools();
                EditorState state = screen.getEditorState();
                Stickfigure figure = figure();
                screen.addStickfigure(figure, true, false);
                Frame frame = (Frame) screen.getBoard().getCurrentFrame();
                state.selectStickfigure(figure);
                module.onSelectNodeForJoin();
                screen.tapInPane(GdxTestApp.findButton(module, Settings.getText("lockToCamera") + "..."));
                // The place is the figure's position in the camera's view before the camera
                // changes; the lock must keep it within 0.01 afterwards.
                Vector2 place = CameraLock.toView(figure, frame.getFrameProperties(), new Vector2());
                state.selectFrame(frame);
                module.onSelectionChanged();
                module.showCameraSettings();
                ArrayList<FieldBase> fields = fields(screen.lastShown().getDialog());
                // Field 2 of the camera dialog is the zoom, as the Okay-undo scenario shows with
                // its 0.8; the 30 in field 3 turns the camera, and the locked figure turns with
                // it, as the rotation check shows.
                enter(fields.get(0), "100");
                enter(fields.get(2), "2");
                enter(fields.get(3), "30");
                press(screen.lastShown(), 0);
                screen.draw();
                assertTrue(place.epsilonEquals(CameraLock.toView(figure, frame.getFrameProperties(), new Vector2()), 1e-2f));
                assertEquals(30f, figure.getRotation(), 1e-3f);
                screen.dispose();
            }
        });
    }

    /** A figure's lock to the camera is kept by Save and Open. */
    @Test
    public void aLockToTheCameraSurvivesSaveAndOpen() throws IOException {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                Stickfigure figure = figure();
                // The figure goes into the library as well as onto the frame before it is locked
                // and saved.
                screen.getGameContext().addStickfigure(figure);
                screen.addStickfigure(figure, true, false);
                screen.getBoard().lockToCamera(figure, true, false, true);
                FileHandle file = Gdx.files.absolute(System.getProperty("java.io.tmpdir")).child("locked." + Settings.PROJECT_EXTENSION);
                try {
                    screen.getGameContext().save(file);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                // After opening, the figure is taken from the current frame again rather than
                // reusing the object that was saved.
                screen.openProject(file);
                Frame frame = (Frame) screen.getBoard().getCurrentFrame();
                Element opened = frame.getFigures().get(0);
                Vector2 place = CameraLock.toView(opened, frame.getFrameProperties(), new Vector2());
                // Only the camera's X changes, by 50; a figure that is still locked keeps the same
                // place in the view.
                frame.getFrameProperties().setX(50f);
                screen.draw();
                assertTrue(place.epsilonEquals(CameraLock.toView(opened, frame.getFrameProperties(), new Vector2()), 1e-2f));
                file.delete();
                screen.dispose();
            }
        });
    }

    /** The view tools show the tweening of the project opened, the side pane its frame rate and the header its name. */
    @Test
    public void anOpenedProjectsTweeningRateAndNameShowAtOnce() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                AnimateToolsModule module = screen.getAnimateTools();
                module.setTweening(false);
                screen.getBoard().setFps(1, false);
                FileHandle file = Gdx.files.absolute(System.getProperty("java.io.tmpdir")).child("still." + Settings.PROJECT_EXTENSION);
                try {
                    screen.getGameContext().save(file);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                // Tweening is turned back on after the save, so the box shows the opposite of the
                // saved value and opening the project must untick it.
                module.setTweening(true);
                // The label is matched with its leading space, the text the box is shown with.
                CheckBox tweening = (CheckBox) GdxTestApp.findButton(module, " " + Settings.getText("tweening"));
                assertTrue(tweening.isChecked());
                screen.openProject(file);
                assertFalse(tweening.isChecked());
                assertEquals("1", field(module, Settings.getText("fps")).getTextField().getText());
                assertTrue(GdxTestApp.find(GdxTestApp.find(module, HeaderPanel.class), Label.class).textEquals("still"));
                file.delete();
                screen.dispose();
            }
        });
    }

    /** Save as (Pro) shows the name it saves under in the header at once. */
    @Test
    public void saveAsShowsTheNameInTheHeaderAtOnce() throws InterruptedException {
        final TestScreen[] screen = new TestScreen[1];
        // Pro is set outside the run and cleared in finally, so a failing assertion still leaves
        // later scenarios without Pro.
        TestScreen.setPro(true);
        try {
            GdxTestApp.run(new Runnable() {
                @Override
                public void run() {
                    Settings.verifyPathsExist();
                    // A file left by an earlier run would take Save as to the overwrite prompt.
                    Gdx.files.absolute(Settings.storageRoot + "savedAs." + Settings.PROJECT_EXTENSION).delete();
                    screen[0] = TestScreen.open();
                    AnimateToolsModule module = screen[0].getAnimateTools();
                    module.saveProjectAsOrUpgrade();
                    BaseDialog dialog = screen[0].lastShown();
                    GdxTestApp.find(dialog.getDialog(), TextField.class).setText("savedAs");
                    TestScreen.press(dialog, 0);
                    assertTrue(GdxTestApp.find(GdxTestApp.find(module, HeaderPanel.class), Label.class).textEquals("savedAs"));
                }
            });
        } finally {
            TestScreen.setPro(false);
            // The save runs on its own thread for a second, then reports on the render thread.
            Thread.sleep(2500);
            GdxTestApp.run(new Runnable() {
                @Override
                public void run() {
                    // screen[0] is null if opening the screen failed, and disposal is then
                    // skipped.
                    if (screen[0] != null) screen[0].dispose();
                    Gdx.files.absolute(Settings.storageRoot + "savedAs." + Settings.PROJECT_EXTENSION).delete();
                }
            });
        }
    }

    @Test
    public void aTappedFrameShowsItsPaneWhereItIsAddedToAndDeleted() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                AnimateToolsModule module = screen.getAnimateTools();
                Board board = screen.getBoard();
                // Opening the strip's first frame makes the pane show the CameraPanel.
                board.openFrame(board.getStrip().getFrames().get(0));
                assertTrue(GdxTestApp.find(module, CameraPanel.class) != null);
                // The update and draw lay out the pane so the taps can reach its Add and Delete
                // buttons.
                screen.update(1 / 60f);
                screen.draw();
                GdxTestApp.tap(screen.getStage(), GdxTestApp.findButton(module, Settings.getText("add")));
                assertEquals(2, screen.getGameContext().frames.size());
                GdxTestApp.tap(screen.getStage(), GdxTestApp.findButton(module, Settings.getText("delete")));
                assertEquals(1, screen.getGameContext().frames.size());
                screen.dispose();
            }
        });
    }

    @Test
    public void playbackStepsAtTheProjectsFramesPerSecond() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                Board board = screen.getBoard();
                board.addFrame();
                board.setFps(2, false);
                board.setCurrentFrame(0);
                screen.setPlaying(true);
                // 0.3 s is less than the 0.5 s a frame lasts at 2 frames per second, so frame 0
                // holds; the second 0.3 s brings the total to 0.6 s, which is past 0.5.
                screen.update(0.3f);
                assertEquals(0, board.getCurrentFrameIndex());
                screen.update(0.3f);
                assertEquals("half a second is a frame at 2 frames per second", 1, board.getCurrentFrameIndex());
                screen.setPlaying(false);
                screen.dispose();
            }
        });
    }

    @Test
    public void theNodePaneShowsTheTappedNodeAndSetsItsThicknessAndLength() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                AnimateToolsModule module = screen.getAnimateTools();
                Stickfigure figure = figure();
                screen.addStickfigure(figure, true, false);
                SceneNode node = figure.getNodes().get(1);
                node.setLocalAngle(30f);
                screen.getEditorState().selectRootNode(node);
                module.onSelectionChanged();
                // The pane's number fields, first thickness, length and angle.
                ArrayList<FieldBase> fields = new ArrayList<FieldBase>();
                for (Actor actor : GdxTestApp.find(module, NodePanel.class).getChildren()) {
                    if (actor instanceof FieldBase) fields.add((FieldBase) actor);
                }
                assertEquals(4f, Float.parseFloat(fields.get(0).getTextField().getText()), 1e-6f);
                assertEquals(10f, Float.parseFloat(fields.get(1).getTextField().getText()), 1e-6f);
                assertEquals("30", fields.get(2).getTextField().getText());

                // x is the end point before the length change; going from 10 to 60 multiplies the
                // length by 6, so x becomes 6 × x.
                float x = node.getX();
                enter(fields.get(0), "5");
                enter(fields.get(1), "60");
                assertEquals(5, node.getOrderValue());
                assertEquals(60f, node.getScale(), 1e-6f);
                assertEquals("the end point moves out six times as far", 6f * x, node.getX(), 1e-3f);
                // Each field's change is an undo step.
                screen.getEditorState().undo();
                // Undo works in reverse order: the first undo takes back the length (60 to 10),
                // and the next takes back the thickness (5 to 4).
                assertEquals(10f, node.getScale(), 1e-6f);
                screen.getEditorState().undo();
                assertEquals(4, node.getOrderValue());
                // So is a check box's.
                for (Actor actor : GdxTestApp.find(module, NodePanel.class).getChildren()) {
                    for (Actor cell : actor instanceof Table ? ((Table) actor).getChildren() : new SnapshotArray<Actor>()) {
                        // The check boxes sit inside Tables among the pane's children, so each
                        // Table's children are searched, and the empty array makes the loop skip
                        // any other actor. setProgrammaticChangeEvents(true) makes toggle fire a
                        // ChangeEvent as a tap would, so the pane records the change.
                        if (cell instanceof CheckBox && ((CheckBox) cell).getText().toString().contains(Settings.getText("floaty"))) {
                            ((CheckBox) cell).setProgrammaticChangeEvents(true);
                            ((CheckBox) cell).toggle();
                        }
                    }
                }
                assertTrue(node.isFloatyOn());
                screen.getEditorState().undo();
                assertFalse(node.isFloatyOn());
                screen.dispose();
            }
        });
    }

    @Test
    public void theNodePaneShowsAnAngleBelowTheParentsDirectionInItsRangeAndSetsItBack() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                AnimateToolsModule module = screen.getAnimateTools();
                Stickfigure figure = figure();
                screen.addStickfigure(figure, true, false);
                SceneNode node = figure.getNodes().get(1);
                node.setLocalAngle(-30f);
                screen.getEditorState().selectRootNode(node);
                module.onSelectionChanged();
                FieldBase angle = fields(GdxTestApp.find(module, NodePanel.class)).get(2);
                // A local angle of -30 is shown as -30 + 360 = 330.
                assertEquals("330", angle.getTextField().getText());
                enter(angle, "320");
                // 320 is stored back as 320 - 360 = -40, still below the parent's direction.
                assertEquals(-40f, node.getRotation(), 1e-3f);
                screen.dispose();
            }
        });
    }

    @Test
    public void theLayerFieldAndTheTextFieldMovesAreUndoneWithTheDrawOrder() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                AnimateToolsModule module = screen.getAnimateTools();
                EditorState state = screen.getEditorState();
                Stickfigure a = figure(), b = figure();
                screen.addStickfigure(a, true, false);
                screen.addStickfigure(b, true, false);
                state.selectStickfigure(b);
                module.onSelectionChanged();
                // Field 1 of the figure pane is the layer, the figure's index in figures(screen);
                // b was added second, so it reads 1.
                FieldBase layer = fields(GdxTestApp.find(module, StickfigureSettingsPanel.class)).get(1);
                assertEquals("the figure's place in the draw order", "1", layer.getTextField().getText());
                enter(layer, "0");
                assertSame(b, figures(screen).get(0));
                state.undo();
                assertSame(b, figures(screen).get(1));
                // A place past the last leaves the figure where it is, and the field shows it there.
                enter(layer, "7");
                assertEquals("1", layer.getTextField().getText());
                // The top undo action is kept so that assertSame can tell afterwards whether the
                // next move recorded a step.
                Object last = state.peekUndoAction();
                // b is already last, at index 1, after the 7 was refused, so the forward move has
                // nowhere to go.
                module.onMoveForward();
                assertSame("the top figure has nowhere to go: no step", last, state.peekUndoAction());

                module.addTextfield();
                Object added = state.peekUndoAction();
                module.onSendTextfieldBackward();
                assertSame("the bottom one has nowhere to go: no step", added, state.peekUndoAction());
                module.addTextfield();
                added = state.peekUndoAction();
                module.onBringTextfieldForward();
                assertSame("nor has the top one", added, state.peekUndoAction());
                // props is read in the same bottom-first order as the figures list, so index 1 is
                // the text field added last.
                ArrayList<TextfieldBox> props = ((Frame) screen.getBoard().getCurrentFrame()).getProps();
                TextfieldBox top = props.get(1);
                module.onSendTextfieldBackward();
                assertSame(top, props.get(0));
                state.undo();
                assertSame(top, props.get(1));
                screen.dispose();
            }
        });
    }

    @Test
    public void theFigurePanelShowsADuplicatedFiguresPlaceInTheDrawOrder() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                AnimateToolsModule module = screen.getAnimateTools();
                Stickfigure figure = figure();
                screen.addStickfigure(figure, true, false);
                screen.getEditorState().selectStickfigure(figure);
                module.onSelectionChanged();
                // The copy lands at index 1, above the original, and the pane then shows the copy.
                module.onDuplicateStickfigure(true);
                FieldBase layer = field(GdxTestApp.find(module, FigureSettingsPanel.class), Settings.getText("layer"));
                assertEquals("the copy's place", "1", layer.getTextField().getText());
                screen.dispose();
            }
        });
    }

    /** Without Pro a figure's filters other than opacity are dimmed, as a clip's are; with Pro they are usable. */
    @Test
    public void aFiguresFiltersOtherThanOpacityAreForPro() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                AnimateToolsModule module = screen.getAnimateTools();
                Stickfigure figure = figure();
                screen.addStickfigure(figure, true, false);
                screen.getEditorState().selectStickfigure(figure);
                module.onSelectionChanged();
                GdxTestApp.find(module, FilterListPanel.class).setOpen(true);
                // The fields are collected in tree order with opacity first, and the same objects
                // are checked again after the refresh, so the pane updates them in place.
                ArrayList<FieldBase> filters = fields(GdxTestApp.find(module, ModeSelectPanel.class));
                assertNotEquals(Touchable.disabled, filters.get(0).getTouchable());
                assertEquals(Touchable.disabled, filters.get(1).getTouchable());
                // Pro only has to hold while onSelectionChanged refreshes the pane, so it is
                // cleared in finally straight after.
                TestScreen.setPro(true);
                try {
                    module.onSelectionChanged();
                } finally {
                    TestScreen.setPro(false);
                }
                assertNotEquals(Touchable.disabled, filters.get(1).getTouchable());
                screen.dispose();
            }
        });
    }

    /** The step before a filter change stays when it is undone, for a figure's pane and a clip's table. */
    @Test
    public void aFilterChangeIsAnUndoStepOfItsOwn() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                AnimateToolsModule module = screen.getAnimateTools();
                EditorState state = screen.getEditorState();
                Stickfigure figure = figure();
                screen.addStickfigure(figure, true, false);
                state.selectStickfigure(figure);
                module.onSelectionChanged();
                // The flip is the step just before the opacity entries, and it must still be in
                // effect after one undo.
                module.onFlipHorizontal(false);
                GdxTestApp.find(module, FilterListPanel.class).setOpen(true);
                FieldBase opacity = fields(GdxTestApp.find(module, ModeSelectPanel.class)).get(0);
                enter(opacity, "0.6");
                enter(opacity, "0.5");
                state.undo();
                assertEquals("the field's changes are one step", 1f, figure.getTransparency(), 1e-6f);
                assertTrue(figure.isFlipped());

                MovieclipData data = new MovieclipData();
                data.finalizeFrames();
                MovieClip clip = new MovieClip(data, null, 2);
                // The module's filter calls that follow act on the clip just added.
                screen.addMovieclip(clip, true, true);
                module.invertFigureColor(true);
                module.setFigureTransparencyTo(0.6f);
                module.setFigureTransparencyTo(0.5f);
                state.undo();
                assertEquals(1f, clip.getTransparency(), 1e-6f);
                assertTrue(clip.isColorInverted());
                screen.dispose();
            }
        });
    }

    @Test
    public void aFieldsChangeAfterAnUndoAndARedoIsAStepOfItsOwn() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                AnimateToolsModule module = screen.getAnimateTools();
                EditorState state = screen.getEditorState();
                Stickfigure figure = figure();
                screen.addStickfigure(figure, true, false);
                state.selectStickfigure(figure);
                module.onSelectionChanged();
                GdxTestApp.find(module, FilterListPanel.class).setOpen(true);
                FieldBase opacity = fields(GdxTestApp.find(module, ModeSelectPanel.class)).get(0);
                enter(opacity, "0.6");
                state.undo();
                state.redo();
                // After the redo, 0.5 is a new step that does not merge with the redone 0.6, so
                // undoing it returns to 0.6 rather than 1.
                enter(opacity, "0.5");
                state.undo();
                assertEquals("the state after the redo", 0.6f, figure.getTransparency(), 1e-6f);
                screen.dispose();
            }
        });
    }

    @Test
    public void theFilterPaneShowsTheSelectedFiguresOpacity() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                AnimateToolsModule module = screen.getAnimateTools();
                Stickfigure figure = figure();
                figure.setTransparency(0.3f);
                screen.addStickfigure(figure, true, false);
                screen.getEditorState().selectStickfigure(figure);
                module.onSelectionChanged();
                GdxTestApp.find(module, FilterListPanel.class).setOpen(true);
                // The opacity was set before the figure was added, and the pane shows the figure's
                // own value with two decimals: 0.3 becomes "0.30".
                assertEquals("0.30", fields(GdxTestApp.find(module, ModeSelectPanel.class)).get(0).getTextField().getText());
                screen.dispose();
            }
        });
    }

    @Test
    public void theCameraDialogsOkayIsOneUndoStep() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                AnimateToolsModule module = screen.getAnimateTools();
                EditorState state = screen.getEditorState();
                Frame frame = (Frame) screen.getBoard().getCurrentFrame();
                state.selectFrame(frame);
                module.onSelectionChanged();
                enter(field(GdxTestApp.find(module, CameraPanel.class), Settings.getText("zoom")), "2");
                module.showCameraSettings();
                enter(fields(screen.lastShown().getDialog()).get(2), "0.8");
                press(screen.lastShown(), 0);
                assertEquals(0.8f, frame.getFrameProperties().getZoom(), 1e-6f);
                state.undo();
                assertEquals("back to the pane's zoom", 2f, frame.getFrameProperties().getZoom(), 1e-6f);
                module.showCameraSettings();
                // This is Okay with nothing edited. Had it recorded a step, the next undo would
                // take that step and leave the zoom at 2. Instead the undo takes back the pane's
                // change and gives 1.
                press(screen.lastShown(), 0);
                state.undo();
                assertEquals("Okay with nothing changed is no step", 1f, frame.getFrameProperties().getZoom(), 1e-6f);
                screen.dispose();
            }
        });
    }

    @Test
    public void theClipPanesLayerFieldShowsAndSetsTheClipsPlaceInTheDrawOrder() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                AnimateToolsModule module = screen.getAnimateTools();
                screen.addStickfigure(figure(), true, false);
                MovieclipData data = new MovieclipData();
                data.finalizeFrames();
                MovieClip clip = new MovieClip(data, (Frame) screen.getBoard().getCurrentFrame(), 1);
                screen.addMovieclip(clip, true, true);
                FieldBase layer = field(GdxTestApp.find(module, MovieclipSettingsPanel.class), Settings.getText("layer"));
                assertEquals("1", layer.getTextField().getText());
                enter(layer, "0");
                assertSame(clip, figures(screen).get(0));
                screen.getEditorState().undo();
                assertSame(clip, figures(screen).get(1));
                screen.dispose();
            }
        });
    }

    @Test
    public void thePanesShowTheValuesAfterEveryChange() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                AnimateToolsModule module = screen.getAnimateTools();
                EditorState state = screen.getEditorState();
                // The project title as it is typed heads the module.
                TextField title = GdxTestApp.find(GdxTestApp.find(module, SettingsPanel.class), TextField.class);
                // Focus is put straight on the title field so that keyTyped reaches it; the header
                // changes with a single key, without any commit.
                screen.getStage().setKeyboardFocus(title);
                screen.getStage().keyTyped('W');
                assertEquals("W", GdxTestApp.find(GdxTestApp.find(module, HeaderPanel.class), Label.class).getText().toString());

                // The text field pane's Italic after an undo.
                module.addTextfield();
                CheckBox italic = checkBox(GdxTestApp.find(module, TextfieldSettingsPanel.class), Settings.getText("italic"));
                italic.setProgrammaticChangeEvents(true);
                italic.toggle();
                assertTrue(state.getSelectedTextfield().isItalic());
                state.undo();
                // The pane is refreshed after the undo so the Italic box can show the text field's
                // restored state.
                module.onSelectionChanged();
                assertFalse(italic.isChecked());
                // Its Line spacing shows the text field's own (as after Open).
                state.getSelectedTextfield().setLineSpacing(2f);
                module.onSelectionChanged();
                FieldBase spacing = field(GdxTestApp.find(module, TextfieldSettingsPanel.class), Settings.getText("lineSpacing"));
                assertEquals(2f, Float.parseFloat(spacing.getTextField().getText()), 1e-6f);

                // The camera pane's zoom after the camera dialog's Okay.
                state.selectFrame(screen.getBoard().getCurrentFrame());
                module.onSelectionChanged();
                module.showCameraSettings();
                enter(fields(screen.lastShown().getDialog()).get(2), "3");
                press(screen.lastShown(), 0);
                FieldBase zoom = field(GdxTestApp.find(module, CameraPanel.class), Settings.getText("zoom"));
                assertEquals(3f, Float.parseFloat(zoom.getTextField().getText()), 1e-6f);

                // The clip pane's play mode after Loop.
                MovieclipData data = new MovieclipData();
                data.finalizeFrames();
                screen.addMovieclip(new MovieClip(data, (Frame) screen.getBoard().getCurrentFrame(), 1), true, true);
                MovieclipSettingsPanel clipPane = GdxTestApp.find(module, MovieclipSettingsPanel.class);
                CheckBox loop = checkBox(clipPane, Settings.getText("loop"));
                loop.setProgrammaticChangeEvents(true);
                loop.toggle();
                // Ticking Loop makes the pane's third field read 2.
                assertEquals("2", fields(clipPane).get(2).getTextField().getText());
                screen.dispose();
            }
        });
    }

    /**
     * Undoing the clip pane's Speed re-lays the later frames, as the change did; also with the clip
     * selected on frame 3, whose Speed the clip of frame 1 takes.
     */
    @Test
    public void undoingAPlacedClipsSpeedReLaysTheLaterFrames() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                FieldBase speed = field(placeHop(screen), Settings.getText("speed"));
                for (int frame : new int[] {0, 2}) {
                    // The same clip pane and Speed field are reused on frame 0 and on frame 2,
                    // with the clip shown on each frame selected first.
                    screen.getBoard().setCurrentFrame(frame);
                    screen.getEditorState().selectMovieclip((MovieClip) figures(screen).get(0));
                    screen.getAnimateTools().onSelectionChanged();
                    enter(speed, "2");
                    // At speed 1, frame i shows keyframe i mod 3, giving 0, 1, 2, 0, 1; at speed 2
                    // it shows 2i mod 3, giving 0, 2, 1, 0, 2.
                    assertArrayEquals(new int[] {0, 2, 1, 0, 2}, clipFrames(screen));
                    screen.getEditorState().undo();
                    assertArrayEquals(new int[] {0, 1, 2, 0, 1}, clipFrames(screen));
                }
                screen.dispose();
            }
        });
    }

    /** Played once with no end frame, a clip stops on its last keyframe; the Loop box shows the play mode. */
    @Test
    public void aClipPlayedOnceStopsOnItsLastKeyframe() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                MovieclipSettingsPanel pane = placeHop(screen);
                CheckBox loop = checkBox(pane, Settings.getText("loop"));
                assertTrue(loop.isChecked());
                enter(field(pane, Settings.getText("playMode")), "1");
                assertFalse(loop.isChecked());
                // Played once through three keyframes over five frames: 0, 1, 2, then the last
                // keyframe 2 holds for frames 3 and 4.
                assertArrayEquals(new int[] {0, 1, 2, 2, 2}, clipFrames(screen));
                screen.dispose();
            }
        });
    }

    /** A new figure's and text field's Editable boxes are ticked; unticking the figure's locks it. */
    @Test
    public void theEditableBoxesShowTheSelectionsState() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                AnimateToolsModule module = screen.getAnimateTools();
                screen.getGameContext().addStickfigure(figure());
                module.onAddStickfigure(0);
                CheckBox editable = checkBox(GdxTestApp.find(module, StickfigureSettingsPanel.class), Settings.getText("editable"));
                assertTrue(editable.isChecked());
                editable.setProgrammaticChangeEvents(true);
                editable.toggle();
                editable.setProgrammaticChangeEvents(false);
                assertFalse(editable.isChecked());
                // Unticking Editable also ticks positionLocked in the figure pane, so the two
                // panes show the same lock.
                assertTrue("locked", figures(screen).get(0).isVisible());
                assertTrue(checkBox(GdxTestApp.find(module, FigureSettingsPanel.class), Settings.getText("positionLocked")).isChecked());
                CheckBox locked = checkBox(GdxTestApp.find(module, StickfigureSettingsPanel.class), Settings.getText("locked"));
                locked.setProgrammaticChangeEvents(true);
                // Toggling the lock box again unlocks the figure, and the Editable box follows.
                locked.toggle();
                assertTrue("unlocked", editable.isChecked());
                module.addTextfield();
                assertTrue(checkBox(GdxTestApp.find(module, TextfieldSettingsPanel.class), Settings.getText("editable")).isChecked());
                screen.dispose();
            }
        });
    }

    /** The figure pane's boxes and fields show the selected figure's state, not that of the one selected before. */
    @Test
    public void theFigurePaneFollowsTheSelectedFigure() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                Stickfigure a = figure(), b = figure();
                screen.addStickfigure(a, true, false);
                screen.addStickfigure(b, true, false);
                AnimateToolsModule module = screen.getAnimateTools();
                screen.getEditorState().selectRootNode(a.getRootNode());
                module.onSelectionChanged();
                FigureSettingsPanel pane = GdxTestApp.find(module, FigureSettingsPanel.class);
                enter(field(pane, Settings.getText("thickness")), "5");
                CheckBox locked = checkBox(pane, Settings.getText("positionLocked"));
                locked.setProgrammaticChangeEvents(true);
                locked.toggle();
                locked.setProgrammaticChangeEvents(false);
                assertTrue(a.isVisible());
                // The pane and its widgets are kept across the change of selection, so
                // onSelectionChanged must rewrite them from b rather than leave a's 5 and a's
                // tick.
                screen.getEditorState().selectRootNode(b.getRootNode());
                module.onSelectionChanged();
                assertFalse(locked.isChecked());
                assertEquals(b.getRootNode().getOrderValue(), Float.parseFloat(field(pane, Settings.getText("thickness")).getTextField().getText()), 1e-3f);
                screen.dispose();
            }
        });
    }

    /** Selecting another node of the figure keeps the pane where it was scrolled to. */
    @Test
    public void selectingAnotherNodeKeepsThePaneScrolled() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                AnimateToolsModule module = screen.getAnimateTools();
                Stickfigure figure = figure();
                // An extra child node makes the node pane long enough to scroll, which the
                // scrolled > 0 check needs.
                figure.getRegion().addChild(10, 90, 4, 1);
                figure.refresh();
                screen.addStickfigure(figure, true, false);
                screen.getEditorState().selectRootNode(figure.getNodes().get(1));
                module.onSelectionChanged();
                screen.update(0f);
                screen.draw();
                Actor pane = GdxTestApp.find(module, NodePanel.class);
                while (!(pane instanceof FormScrollPane)) pane = pane.getParent();
                FormScrollPane scroll = (FormScrollPane) pane;
                scroll.setScrollY(scroll.getMaxY());
                // updateVisualScroll applies the new position at once instead of moving towards it
                // over time.
                scroll.updateVisualScroll();
                float scrolled = scroll.getScrollY();
                assertTrue(scrolled > 0);
                screen.getEditorState().selectRootNode(figure.getNodes().get(2));
                module.onSelectionChanged();
                // Another update and draw let any re-layout from the new selection happen before
                // the scroll position is compared.
                screen.update(0f);
                screen.draw();
                assertEquals(scrolled, scroll.getScrollY(), 1e-3f);
                screen.dispose();
            }
        });
    }

    /** A new text field's Alignment shows centre (1), as the text is drawn. */
    @Test
    public void aNewTextfieldsAlignmentIsCentre() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                screen.getAnimateTools().addTextfield();
                assertEquals("1", field(GdxTestApp.find(screen.getAnimateTools(), TextfieldSettingsPanel.class), Settings.getText("alignment")).getTextField().getText());
                screen.dispose();
            }
        });
    }

    /** The clip pane's Cached box shows whether the selected clip is cached: a looping clip is not, one of play mode 0 is. */
    @Test
    public void theCachedBoxShowsWhetherTheClipIsCached() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                MovieclipSettingsPanel pane = placeHop(screen);
                CheckBox cached = checkBox(pane, Settings.getText("cached"));
                // On a looping clip the tap leaves the box unticked. With play mode 0 the box then
                // goes on and off with each tap.
                screen.tapInPane(cached);
                assertFalse(cached.isChecked());
                enter(field(pane, Settings.getText("playMode")), "0");
                screen.tapInPane(cached);
                assertTrue(cached.isChecked());
                screen.tapInPane(cached);
                assertFalse(cached.isChecked());
                screen.dispose();
            }
        });
    }

    /** The clip pane's Frame offset shows the selected clip's: the one undone, and the clip's on another frame. */
    @Test
    public void theFrameOffsetFieldShowsTheSelectedClipsOffset() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                FieldBase offset = field(placeHop(screen), Settings.getText("frameOffset"));
                screen.getAnimateTools().onSelectionChanged();
                enter(offset, "2");
                screen.getEditorState().undo();
                screen.getAnimateTools().onSelectionChanged();
                assertEquals("0", offset.getTextField().getText());
                // Frame 2 holds its own clip, whose offset is read into the same field after that
                // clip is selected.
                screen.getBoard().setCurrentFrame(2);
                screen.getEditorState().selectMovieclip((MovieClip) figures(screen).get(0));
                screen.getAnimateTools().onSelectionChanged();
                assertEquals("2", offset.getTextField().getText());
                screen.dispose();
            }
        });
    }

    /** A looping clip of three keyframes placed on the first of five frames, selected there: its pane. */
    private static MovieclipSettingsPanel placeHop(TestScreen screen) {
        MovieclipData hop = new MovieclipData();
        // Two Palettes built from keyframe 0 are appended, so hop has three keyframes.
        hop.frames.add(new Palette((Palette) hop.frames.get(0), true));
        hop.frames.add(new Palette((Palette) hop.frames.get(0), true));
        hop.setTweenLooping(true);
        screen.addMovieclip(hop);
        Board board = screen.getBoard();
        MovieClip clip = new MovieClip(hop, (Frame) board.getCurrentFrame());
        screen.addMovieclip(clip, true, true);
        // The four frames are added after the clip is placed, and clipFrames still finds a clip as
        // the first figure of each of the five frames.
        for (int i = 0; i < 4; i++) board.addFrame();
        return GdxTestApp.find(screen.getAnimateTools(), MovieclipSettingsPanel.class);
    }

    /** The clip frame each project frame's first element, a movieclip, shows. */
    private static int[] clipFrames(TestScreen screen) {
        int[] shown = new int[screen.getBoard().getFrameCount()];
        // Each frame's figure 0 is cast to MovieClip, so the clip must be at the bottom of every
        // frame.
        for (int i = 0; i < shown.length; i++) shown[i] = ((MovieClip) screen.getBoard().getModel().items.get(i).getFigures().get(0)).getCurrentFrameIndex();
        return shown;
    }

    /** The number and colour fields under actor, top first. */
    private static ArrayList<FieldBase> fields(Actor actor) {
        ArrayList<FieldBase> fields = new ArrayList<FieldBase>();
        // A FieldBase is collected as a leaf and not searched inside; groups are searched
        // depth-first in child order, which makes the top field first.
        if (actor instanceof FieldBase) fields.add((FieldBase) actor);
        else if (actor instanceof Group) for (Actor child : ((Group) actor).getChildren()) fields.addAll(fields(child));
        return fields;
    }

    /** The first check box under actor showing text, or null. */
    private static CheckBox checkBox(Actor actor, String text) {
        // The match uses contains, so a label with more text around it, such as a leading space,
        // still matches; the first match found depth-first is returned.
        if (actor instanceof CheckBox && ((CheckBox) actor).getText().toString().contains(text)) return (CheckBox) actor;
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                CheckBox found = checkBox(child, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The number field under root labelled text, or null. */
    public static FieldBase field(Actor root, String text) {
        // The label compared is the first Label that find returns under the field, and it must
        // equal text exactly.
        if (root instanceof FieldBase && text.contentEquals(GdxTestApp.find(root, Label.class).getText())) return (FieldBase) root;
        if (root instanceof Group) {
            for (Actor child : ((Group) root).getChildren()) {
                FieldBase found = field(child, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Types the text into the field and presses enter. */
    private static void enter(FieldBase field, String text) {
        // setText alone does not commit the value. The ENTER keyDown fired at the text field is
        // what the field takes as the entry, and the undo checks above depend on that.
        field.getTextField().setText(text);
        InputEvent enter = new InputEvent();
        enter.setType(InputEvent.Type.keyDown);
        enter.setKeyCode(Input.Keys.ENTER);
        field.getTextField().fire(enter);
    }

    /**
     * Tween to next shows what it sets: its tick stays on a frame held with the camera moving
     * (which plays untweened). A new frame's camera ease shows that none is set.
     */
    @Test
    public void theTweenBoxShowsWhatItSets() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                AnimateToolsModule module = screen.getAnimateTools();
                screen.getEditorState().selectFrame(screen.getBoard().getCurrentFrame());
                module.onSelectionChanged();
                module.onFrameHold(true);
                module.onFrameLocked(true);
                CameraPanel pane = GdxTestApp.find(module, CameraPanel.class);
                CheckBox tween = checkBox(pane, Settings.getText("frameTweened"));
                tween.setProgrammaticChangeEvents(true);
                tween.toggle();
                // Two toggles end where they started, so the box must still be ticked after the
                // refresh even though the frame is held with the camera moving.
                tween.toggle();
                module.onSelectionChanged();
                assertTrue(tween.isChecked());
                assertEquals(Settings.getText("easingNone"), GdxTestApp.find(pane, SelectBox.class).getSelected());
                screen.dispose();
            }
        });
    }

    /** The frames pane's colour rows: a swatch as tall as a number field, and no number or -/+ that would set nothing. */
    @Test
    public void aColourRowIsATappableSwatchWithoutANumber() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                screen.getEditorState().selectFrame(screen.getBoard().getCurrentFrame());
                screen.getAnimateTools().onSelectionChanged();
                FieldBase background = field(GdxTestApp.find(screen.getAnimateTools(), CameraPanel.class), Settings.getText("background"));
                assertEquals(FormPanel.smallGap(), GdxTestApp.find(background, ColorPicker.class).getHeight(), 1f);
                // The colour field keeps its text field object, but it is not in the row, so no
                // number is shown.
                assertFalse(background.getTextField().hasParent());
                screen.dispose();
            }
        });
    }

    /** Picking the sound the frame has again (the list's tap forces a change event) records no undo step. */
    @Test
    public void pickingTheChosenSoundAgainRecordsNoStep() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                AnimateToolsModule module = screen.getAnimateTools();
                EditorState state = screen.getEditorState();
                screen.getGameContext().sounds.add(new NamedResource(null, "boing"));
                state.selectFrame(screen.getBoard().getCurrentFrame());
                module.onFrameSoundIndex(0);
                module.onSelectionChanged();
                CameraPanel pane = GdxTestApp.find(module, CameraPanel.class);
                // The sound list is found as the SelectBox in the same parent as the Play button.
                SelectBox<String> sounds = GdxTestApp.find(GdxTestApp.findButton(pane, Settings.getText("play")).getParent(), SelectBox.class);
                Object undo = state.peekUndoAction();
                // Clearing the selection's items first makes choose count as a change even though
                // boing is already chosen, as a tap on the list does.
                sounds.getSelection().items().clear();
                sounds.getSelection().choose("boing");
                assertSame(undo, state.peekUndoAction());
                screen.dispose();
            }
        });
    }

    /** The frame camera's Reset shows the reset camera in the pane: Flip X is no longer ticked. */
    @Test
    public void resettingTheFrameCameraShowsItsValues() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                AnimateToolsModule module = screen.getAnimateTools();
                screen.getEditorState().selectFrame(screen.getBoard().getCurrentFrame());
                module.onSelectionChanged();
                CheckBox flipX = checkBox(GdxTestApp.find(module, CameraPanel.class), Settings.getText("flipX"));
                flipX.setProgrammaticChangeEvents(true);
                flipX.toggle();
                assertTrue(((Frame) screen.getBoard().getCurrentFrame()).getFrameProperties().isFlipX());
                module.resetFrameCamera();
                assertFalse(flipX.isChecked());
                screen.dispose();
            }
        });
    }

    /** Edit sprite image (Pro) gives the selected sprite the picked picture, under the name given, as one undo step; the library stays as it was. */
    @Test
    public void editSpriteImageGivesTheSelectedSpriteThePickedPictureAsOneUndoStep() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                AnimateToolsModule module = screen.getAnimateTools();
                Sprite sprite = new Sprite();
                sprite.setItem(new Item());
                screen.addSprite(sprite, true, true);
                module.onSelectionChanged();
                TestScreen.setPro(true);
                try {
                    screen.tapInPane(GdxTestApp.findButton(module, Settings.getText("newImage")));
                } finally {
                    TestScreen.setPro(false);
                }
                // The rest of the check is shared with the movieclip editor's scenario, which is
                // given this screen, module and sprite.
                MovieclipEditorTest.assertPickedPictureReplaces(screen, module, sprite);
                screen.dispose();
            }
        });
    }

    /** The sprite pane shows each sprite's own Scale and Opacity as it is selected, Scale X and Scale as a scale change (also typed key by key) leaves them, Width and Height the size drawn, and Visible whether it is shown, not its lock. */
    @Test
    public void theSpritePaneShowsTheSelectedSpritesOwnValues() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                AnimateToolsModule module = screen.getAnimateTools();
                Sprite a = new Sprite(), b = new Sprite();
                a.setItem(new Item());
                Item picture = new Item();
                Pixmap pixels = new Pixmap(64, 32, Pixmap.Format.RGBA8888);
                // b's picture is 64 × 32 pixels, and these sizes are used in the width and height
                // checks below.
                picture.loadTexture(pixels);
                pixels.dispose();
                b.setItem(picture);
                screen.addSprite(a, true, true);
                screen.addSprite(b, true, true);
                module.onSelectionChanged();
                SpriteSettingsPanel pane = GdxTestApp.find(module, SpriteSettingsPanel.class);
                FieldBase scale = field(pane, Settings.getText("scale")), opacity = field(pane, Settings.getText("opacity"));
                CheckBox visible = checkBox(pane, Settings.getText("visible"));
                // b, added last, is the selected sprite. Scale 2 sets both axes, so Scale X shows
                // 2.00; Scale X 3 is then shown by Scale as 3.00.
                enter(scale, "2");
                FieldBase scaleX = field(pane, Settings.getText("scaleX"));
                assertEquals("2.00", scaleX.getTextField().getText());
                enter(scaleX, "3");
                assertEquals("3.00", scale.getTextField().getText());
                // Keys typed one by one stay as typed, while the other fields show the value.
                screen.getStage().setKeyboardFocus(scale.getTextField());
                scale.getTextField().selectAll();
                for (char key : "2.2".toCharArray()) screen.getStage().keyTyped(key);
                assertEquals("2.2", scale.getTextField().getText());
                assertEquals("2.20", scaleX.getTextField().getText());
                enter(scale, "2");
                enter(opacity, "0.5");
                // Locking the item leaves Visible ticked, so only the toggle that follows changes
                // what Visible shows.
                module.onLockItem(true);
                assertTrue(visible.isChecked());
                visible.setProgrammaticChangeEvents(true);
                visible.toggle();
                screen.getEditorState().selectSprite(a);
                module.onSelectionChanged();
                assertEquals("1.00", scale.getTextField().getText());
                assertEquals("1.00", opacity.getTextField().getText());
                assertTrue(visible.isChecked());
                screen.getEditorState().selectSprite(b);
                module.onSelectionChanged();
                assertEquals("2.00", scale.getTextField().getText());
                assertEquals("0.50", opacity.getTextField().getText());
                assertFalse(visible.isChecked());
                // Width and Height: the size drawn in the picture's pixels; one typed sets that side's scale and stays.
                FieldBase width = field(pane, Settings.getText("width")), height = field(pane, Settings.getText("height"));
                // Width is the picture's 64 pixels × scale 2 = 128.
                assertEquals("128.00", width.getTextField().getText());
                // A height of 96 over the picture's 32 pixels gives Scale Y 96 / 32 = 3, and Width
                // stays 128 because Scale X is not changed.
                enter(height, "96");
                assertEquals("96.00", height.getTextField().getText());
                assertEquals("3.00", field(pane, Settings.getText("scaleY")).getTextField().getText());
                assertEquals("128.00", width.getTextField().getText());
                screen.dispose();
            }
        });
    }

    /** The Sprite page's import button (Pro) picks a picture for sprites, as Sprite from photo does; the stickfigure files are not listed. */
    @Test
    public void theSpritePagesImportButtonPicksAPicture() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                AnimateToolsModule module = screen.getAnimateTools();
                screen.draw();
                // Two taps on the pager's tabs, each followed by 90 updates of 1/60 s (1.5 s) so
                // the page change can finish, bring up the Sprite page.
                for (int page = 0; page < 2; page++) {
                    screen.tapInPane(GdxTestApp.find(module, ScrollPagerLite.class).getTabs());
                    for (int i = 0; i < 90; i++) screen.update(1 / 60f);
                }
                // The last dialog before the tap is kept so the check can show that no dialog was
                // added.
                BaseDialog before = screen.lastShown();
                TestScreen.setPro(true);
                try {
                    screen.tapInPane(module.getSpriteImportButton());
                } finally {
                    TestScreen.setPro(false);
                }
                // With no picture file on the desktop the picker shows nothing: no list, no message.
                assertSame(before, screen.lastShown());
                screen.dispose();
            }
        });
    }
}
