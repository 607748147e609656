package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.ui.ResultCallback;
import com.badlogic.gdx.files.FileHandle;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import org.junit.Test;
import testutil.GdxTestApp;

/**
 * Yes/no dialogs: the answer reaches the caller only for "yes" (confirm, reset and delete
 * families), and the Pro upsell answers "not unlocked" while billing is unpaid.
 */
public class ConfirmDialogsTest {

    @Test
    public void clearFrameConfirmRunsOnlyOnYes() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                final int[] cleared = new int[1];
                for (int button = 0; button < 2; button++) {
                    ClearFrameDialog dialog = new ClearFrameDialog(new GdxTestApp.TestContext()) {
                        @Override
                        protected void onConfirmed() {
                            cleared[0]++;
                        }
                    };
                    dialog.buildContent();
                    dialog.show(GdxTestApp.stage(), 0);
                    GdxTestApp.press(dialog, button);
                }
                assertEquals("yes (button 0) clears once, no (button 1) does not", 1, cleared[0]);
            }
        });
    }

    @Test
    public void keyframeConfirmRunsOnlyOnYes() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                final int[] deleted = new int[1];
                for (int button = 1; button >= 0; button--) {
                    ConfirmDialog dialog = new ConfirmDialog(new GdxTestApp.TestContext()) {
                        @Override
                        protected void onConfirm() {
                            deleted[0]++;
                        }
                    };
                    dialog.show();
                    dialog.show(GdxTestApp.stage(), 0);
                    GdxTestApp.press(dialog, button);
                    assertEquals(button == 0 ? 1 : 0, deleted[0]);
                }
            }
        });
    }

    @Test
    public void resetConfirmCallsListenerInOrderOnlyOnConfirm() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> calls = new ArrayList<String>();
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
                LanguageResetDialog cancelled = new LanguageResetDialog(new GdxTestApp.TestContext());
                cancelled.setupDialog(listener);
                cancelled.show(GdxTestApp.stage(), 0);
                GdxTestApp.press(cancelled, 1);
                assertTrue(calls.isEmpty());

                LeftHandModeResetDialog confirmed = new LeftHandModeResetDialog(new GdxTestApp.TestContext());
                confirmed.buildContent(listener);
                confirmed.show(GdxTestApp.stage(), 0);
                GdxTestApp.press(confirmed, 0);
                assertEquals("[confirmed, dismissed]", calls.toString());
            }
        });
    }

    @Test
    public void deleteRemovesTheFilesAndTellsTheListOnlyOnDelete() throws Exception {
        final File dir = Files.createTempDirectory("dialogs").toFile();
        final File a = new File(dir, "a.wav");
        final File b = new File(dir, "b.wav");
        Files.write(a.toPath(), new byte[] { 1 });
        Files.write(b.toPath(), new byte[] { 2 });
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                final int[] reloads = new int[1];
                DeleteListener listener = new DeleteListener() {
                    @Override
                    public void onDeleted() {
                        reloads[0]++;
                    }
                };
                String[] paths = { a.getPath(), b.getPath() };
                DeleteSoundDialog keep = new DeleteSoundDialog(new GdxTestApp.TestContext());
                keep.populate(paths, listener);
                keep.show(GdxTestApp.stage(), 0);
                GdxTestApp.press(keep, 1);
                assertTrue(a.exists() && b.exists());
                assertEquals(0, reloads[0]);

                DeleteSoundDialog delete = new DeleteSoundDialog(new GdxTestApp.TestContext());
                delete.populate(paths, listener);
                delete.show(GdxTestApp.stage(), 0);
                GdxTestApp.press(delete, 0);
                assertFalse(a.exists() || b.exists());
                assertEquals(1, reloads[0]);
            }
        });
        new FileHandle(dir).deleteDirectory();
    }

    @Test
    public void proUpsellAnswersNotUnlockedWhileUnpaid() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Boolean> answers = new ArrayList<Boolean>();
                ResultCallback callback = new ResultCallback() {
                    @Override
                    public void onResult(boolean unlocked) {
                        answers.add(unlocked);
                    }
                };
                for (int button = 0; button < 2; button++) {
                    ProRequiredDialog dialog = new ProRequiredDialog(new GdxTestApp.TestContext(), callback);
                    dialog.buildContent();
                    dialog.show(GdxTestApp.stage(), 0);
                    GdxTestApp.press(dialog, button);
                }
                assertEquals("maybe later, then get Pro with billing unpaid", "[false, false]", answers.toString());
            }
        });
    }
}
