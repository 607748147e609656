/*
 * Drives the yes/no dialogs through their buttons and checks which callbacks fire. Most tests run
 * inside GdxTestApp.run and load the skin and strings. They put the dialog on a fresh Stage with a
 * ScreenViewport, build or populate it, show it with show(stage, 0) and press a button by index
 * through DialogTestContext.press. For the confirm, reset and delete dialogs, index 0 is yes and 1
 * is no. The stickfigure test instead opens the full screen and taps real buttons. Counters live
 * in one-element arrays or lists so the anonymous callbacks can change them.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.render.Element;
import app.ui.ResultCallback;
import app.ui.dialogs.DeleteStickfigureDialog;
import app.ui3.StickfigureSettingsPanel;
import app.ui2.Settings;
import com.badlogic.gdx.files.FileHandle;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import org.junit.Test;
import org.pelmelix.sticknodes.desktop.DesktopPlatform;
import scene.Stickfigure;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import testutil.GdxTestApp;

/**
 * Yes/no dialogs: the answer reaches the caller only for "yes" (confirm, reset and delete
 * families, and the delete popup of a stickfigure with joins), and the Pro upsell answers "not
 * unlocked" while billing is unpaid.
 */
public class ConfirmDialogsTest {

    @Test
    public void clearFrameConfirmRunsOnlyOnYes() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                GdxTestApp.loadSkin();
                GdxTestApp.loadStrings();
                Stage stage = new Stage(new ScreenViewport());
                // A one-element array lets the anonymous dialog subclass bump a count that the
                // enclosing code reads, and both loop passes share it.
                final int[] cleared = new int[1];
                // Runs no (1) first and yes (0) second on one counter, so the expected total is 0
                // after the first pass and 1 after the second; a no that also confirmed would give
                // 1 and then 2.
                for (int button = 1; button >= 0; button--) {
                    // A fresh dialog on each pass, with its confirm hook overridden to count
                    // instead of clearing a frame.
                    ClearFrameDialog dialog = new ClearFrameDialog(new DialogTestContext(stage)) {
                        @Override
                        protected void onConfirmed() {
                            cleared[0]++;
                        }
                    };
                    // Content is built before show, and the press comes after show; this build,
                    // show, press order is kept by each bare-stage dialog test here.
                    dialog.buildContent();
                    dialog.show(stage, 0);
                    DialogTestContext.press(dialog, button);
                    assertEquals("no (button 1) keeps the frame, yes (button 0) clears it", button == 0 ? 1 : 0, cleared[0]);
                }
                stage.dispose();
            }
        });
    }

    @Test
    public void keyframeConfirmRunsOnlyOnYes() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                GdxTestApp.loadSkin();
                GdxTestApp.loadStrings();
                Stage stage = new Stage(new ScreenViewport());
                final int[] deleted = new int[1];
                // Same no-then-yes order as the clear-frame test: the expected count of deletes is
                // 0 after button 1 and 1 after button 0.
                for (int button = 1; button >= 0; button--) {
                    ConfirmDialog dialog = new ConfirmDialog(new DialogTestContext(stage)) {
                        @Override
                        protected void onConfirm() {
                            deleted[0]++;
                        }
                    };
                    dialog.show();
                    dialog.show(stage, 0);
                    DialogTestContext.press(dialog, button);
                    assertEquals(button == 0 ? 1 : 0, deleted[0]);
                }
                stage.dispose();
            }
        });
    }

    @Test
    public void resetConfirmCallsListenerInOrderOnlyOnConfirm() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                GdxTestApp.loadSkin();
                GdxTestApp.loadStrings();
                Stage stage = new Stage(new ScreenViewport());
                final ArrayList<String> calls = new ArrayList<String>();
                // Each callback appends its own name, so the list records both whether the
                // listener was reached and in what order.
                ConfirmationListener listener = new ConfirmationListener() {
                    @Override
                    public void onConfirmed() {
                        calls.add("confirmed");
                    }

                    @Override
                    public void onDismissed() {
                        calls.add("dismissed");
                    }
                };
                // The cancel path uses LanguageResetDialog set up through setupDialog; pressing 1
                // must reach neither onConfirmed nor onDismissed, so the list stays empty.
                LanguageResetDialog cancelled = new LanguageResetDialog(new DialogTestContext(stage));
                cancelled.setupDialog(listener);
                cancelled.show(stage, 0);
                DialogTestContext.press(cancelled, 1);
                assertTrue(calls.isEmpty());

                // The confirm path uses LeftHandModeResetDialog and its buildContent with the same
                // listener; button 0 calls onConfirmed before onDismissed, and since the first
                // press added nothing the list holds just those two.
                LeftHandModeResetDialog confirmed = new LeftHandModeResetDialog(new DialogTestContext(stage));
                confirmed.buildContent(listener);
                confirmed.show(stage, 0);
                DialogTestContext.press(confirmed, 0);
                assertEquals("[confirmed, dismissed]", calls.toString());
                stage.dispose();
            }
        });
    }

    @Test
    public void deleteRemovesTheFilesAndTellsTheListOnlyOnDelete() throws Exception {
        // Two one-byte wav files in a temporary directory, made before the GL run so both dialogs
        // work on the same files.
        final File dir = Files.createTempDirectory("dialogs").toFile();
        final File a = new File(dir, "a.wav");
        final File b = new File(dir, "b.wav");
        Files.write(a.toPath(), new byte[] { 1 });
        Files.write(b.toPath(), new byte[] { 2 });
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                GdxTestApp.loadSkin();
                GdxTestApp.loadStrings();
                Stage stage = new Stage(new ScreenViewport());
                // Counts onDeleted calls; the list is told once per confirmed deletion, not once
                // per file.
                final int[] reloads = new int[1];
                DeleteListener listener = new DeleteListener() {
                    @Override
                    public void onDeleted() {
                        reloads[0]++;
                    }
                };
                String[] paths = { a.getPath(), b.getPath() };
                // The first dialog is dismissed with button 1: both files must still exist and the
                // listener must not be called.
                DeleteSoundDialog keep = new DeleteSoundDialog(new DialogTestContext(stage));
                keep.populate(paths, listener);
                keep.show(stage, 0);
                DialogTestContext.press(keep, 1);
                assertTrue(a.exists() && b.exists());
                assertEquals(0, reloads[0]);

                // A second dialog over the same two paths, confirmed with 0, removes both files
                // and calls onDeleted once, so reloads goes from 0 to 1.
                DeleteSoundDialog delete = new DeleteSoundDialog(new DialogTestContext(stage));
                delete.populate(paths, listener);
                delete.show(stage, 0);
                DialogTestContext.press(delete, 0);
                assertFalse(a.exists() || b.exists());
                assertEquals(1, reloads[0]);
                stage.dispose();
            }
        });
        // The temporary directory is removed only after the GL run has returned.
        new FileHandle(dir).deleteDirectory();
    }

    @Test
    public void proUpsellAnswersNotUnlockedWhileUnpaid() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                GdxTestApp.loadSkin();
                GdxTestApp.loadStrings();
                Stage stage = new Stage(new ScreenViewport());
                // A DesktopPlatform goes into Settings.platform only when none is set, so an
                // already set platform stays in place.
                if (Settings.platform == null) Settings.platform = new DesktopPlatform();
                final ArrayList<Boolean> answers = new ArrayList<Boolean>();
                ResultCallback callback = new ResultCallback() {
                    @Override
                    public void onResult(boolean unlocked) {
                        answers.add(unlocked);
                    }
                };
                // Button 0 and then button 1, each on a new dialog; per the assertion message 0 is
                // maybe later and 1 is get Pro, and both answer false while billing is unpaid,
                // giving [false, false] in press order.
                for (int button = 0; button < 2; button++) {
                    ProRequiredDialog dialog = new ProRequiredDialog(new DialogTestContext(stage), callback);
                    dialog.buildContent();
                    dialog.show(stage, 0);
                    DialogTestContext.press(dialog, button);
                }
                assertEquals("maybe later, then get Pro with billing unpaid", "[false, false]", answers.toString());
                stage.dispose();
            }
        });
    }

    @Test
    public void aCancelableMessageAnswersFalseOnItsCancelButton() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                GdxTestApp.loadSkin();
                GdxTestApp.loadStrings();
                Stage stage = new Stage(new ScreenViewport());
                final ArrayList<Object> answers = new ArrayList<Object>();
                MessageDialog dialog = new MessageDialog(new DialogTestContext(stage)) {
                    @Override
                    protected void onResult(Object result) {
                        answers.add(result);
                    }
                };
                // setupCancelable takes the title, the message and the cancel label; the check
                // after show confirms this yields exactly one button, so index 0 is the cancel
                // button.
                dialog.setupCancelable("Importing", "Please wait", Settings.getString("cancel"));
                dialog.show(stage, 0);
                assertEquals(1, dialog.getDialog().getButtonTable().getChildren().size);
                DialogTestContext.press(dialog, 0);
                // One press gives exactly one result, and it must be Boolean.FALSE, not null or
                // true.
                assertEquals(1, answers.size());
                assertEquals(Boolean.FALSE, answers.get(0));
                stage.dispose();
            }
        });
    }

    @Test
    public void deletingAStickfigureWithJoinsAsksBesideTheButtonAndTakesThemAlong() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                // open() builds the full animation screen on a stage three times the window, so
                // the side panel and the popup beside it can both be tapped.
                DialogTestContext context = DialogTestContext.open();
                Stage stage = context.getStage();
                // Three separate figures; other stays unrelated to the first two and is the one
                // expected to survive.
                Stickfigure figure = figure(), joined = figure(), other = figure();
                context.addStickfigure(figure, true, false);
                context.addStickfigure(joined, true, false);
                context.addStickfigure(other, true, false);
                // joined takes figure's region through applyStyle, and the test expects this to
                // make joined go along when figure is deleted.
                joined.applyStyle(figure.getRegion(), false);
                // Selecting figure and calling onSelectionChanged brings up the stickfigure
                // settings panel with the delete button; act and draw then lay the stage out so
                // taps land on the actors.
                context.getEditorState().selectElement(figure);
                context.getAnimateTools().onSelectionChanged();
                stage.act(1f);
                stage.draw();
                StickfigureSettingsPanel pane = GdxTestApp.find(context.getAnimateTools(), StickfigureSettingsPanel.class);
                // Tapping delete only opens the popup, so all three figures are still in the frame
                // afterwards.
                GdxTestApp.tap(stage, GdxTestApp.findButton(pane, Settings.getText("delete")));
                // figures is fetched once and checked again after the confirm tap, so the test
                // relies on getFigures returning the frame's own list, not a copy.
                ArrayList<Element> figures = context.getBoard().getCurrentFrame().getFigures();
                assertEquals("the popup asks first", 3, figures.size());
                DeleteStickfigureDialog popup = GdxTestApp.find(stage.getRoot(), DeleteStickfigureDialog.class);
                // The first ImageTextButton in the popup confirms; figure and joined are removed,
                // leaving only other, the same instance.
                GdxTestApp.tap(stage, GdxTestApp.find(popup, ImageTextButton.class));
                assertEquals(1, figures.size());
                assertSame(other, figures.get(0));
                context.dispose();
            }
        });
    }

    /**
     * Each call builds a separate Stickfigure, adds one child to its region with fixed arguments
     * and calls refresh after that change.
     */
    private static Stickfigure figure() {
        Stickfigure figure = new Stickfigure();
        figure.getRegion().addChild(10, 0, 4, 1);
        figure.refresh();
        return figure;
    }
}
