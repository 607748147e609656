/*
 * Checks that the stickfigure submission dialogs lead from one to the next through a recording
 * DialogTestContext on a real libGDX stage, with every scenario run inside GdxTestApp.run. Each
 * dialog that is shown is appended to context.shown, so the assertions find dialogs by the order
 * in which they appeared. Reaching the form is counted in submitFormRequests rather than opening a
 * dialog. Buttons are pressed by position through DialogTestContext.press, where index 1 is the
 * okay of the rule and guideline dialogs and index 0 is "no" or submit. Each scenario builds its
 * own stage or context and disposes of it at the end.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.editor2.GameContext;
import app.ui2.Settings;

import org.junit.Test;
import org.pelmelix.sticknodes.desktop.DesktopPlatform;
import org.pelmelix.sticknodes.animationscreen.dialogs.SubmitStickfigure1Dialog;
import org.pelmelix.sticknodes.animationscreen.dialogs.SubmitStickfigure2Dialog;
import org.pelmelix.sticknodes.animationscreen.dialogs.SubmitStickfigure3Dialog;
import org.pelmelix.sticknodes.animationscreen.dialogs.SubmitStickfigureGuidelinesDialog;
import org.pelmelix.sticknodes.animationscreen.dialogs.SubmitWhichDialog;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import testutil.GdxTestApp;

/**
 * The stickfigure submission: which, then rules 1, 2 and 3 with "okay", then the form; "no" ends
 * it. The gallery entry goes to the form through the guidelines. Submitting the form without a
 * gallery account shows the sign-in notice.
 */
public class SubmitFlowTest {

    @Test
    public void stickfigureRulesLeadToTheForm() {
        // The dialogs need the libGDX environment GdxTestApp sets up, so the whole flow runs
        // inside its Runnable.
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                // The skin and strings are loaded before any dialog is built, because the tap
                // below finds the Stickfigure button by its label text.
                GdxTestApp.loadSkin();
                GdxTestApp.loadStrings();
                ScreenViewport viewport = new ScreenViewport();
                // A stage three times the window, so the whole dialog is on the screen for the tap.
                viewport.setUnitsPerPixel(3);
                Stage stage = new Stage(viewport);
                // The context records each dialog it is asked to show and counts form requests, so
                // the scenario can follow the flow without a real screen behind it.
                DialogTestContext context = new DialogTestContext(stage);
                SubmitWhichDialog which = new SubmitWhichDialog(context);
                // The dialog is initialized before it is handed to the context, so it becomes
                // entry 0 of shown.
                which.initialize();
                context.showDialog(which);
                // After the tap, shown holds the which dialog at 0 and the first rules dialog at
                // 1.
                GdxTestApp.tap(stage, GdxTestApp.findButton(which.getDialog(), "Stickfigure"));
                assertTrue(context.shown.get(1) instanceof SubmitStickfigure1Dialog);

                // Each okay appends the next rules dialog, so shown grows from 2 to 3 to 4 entries
                // and each new dialog sits at the next index.
                DialogTestContext.press(context.shown.get(1), 1);
                assertTrue(context.shown.get(2) instanceof SubmitStickfigure2Dialog);
                DialogTestContext.press(context.shown.get(2), 1);
                assertTrue(context.shown.get(3) instanceof SubmitStickfigure3Dialog);
                // No form request has been counted before the third okay, so the count of 1
                // checked next comes from that okay alone.
                assertEquals(0, context.submitFormRequests);
                DialogTestContext.press(context.shown.get(3), 1);
                assertEquals(1, context.submitFormRequests);
                stage.dispose();
            }
        });
    }

    @Test
    public void theGalleryEntryShowsTheGuidelinesWhoseOkayLeadsToTheForm() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                // open() gives a context that also provides the animate tools used below, unlike
                // the stage-only contexts of the other scenarios.
                DialogTestContext context = DialogTestContext.open();
                // The gallery entry is a Pro one.
                DialogTestContext.setPro(true);
                // The finally puts Pro back to false even if the call throws, so later scenarios
                // start without Pro.
                try {
                    context.getAnimateTools().submitToGalleryOrUpgrade();
                } finally {
                    DialogTestContext.setPro(false);
                }
                // The guidelines are taken from the end of shown rather than from a fixed index.
                BaseDialog guidelines = context.shown.get(context.shown.size() - 1);
                assertTrue(guidelines instanceof SubmitStickfigureGuidelinesDialog);
                assertEquals(0, context.submitFormRequests);
                // Its buttons: cancel, "okay >".
                DialogTestContext.press(guidelines, 1);
                assertEquals(1, context.submitFormRequests);
                context.dispose();
            }
        });
    }

    @Test
    public void noEndsTheSubmission() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                GdxTestApp.loadSkin();
                GdxTestApp.loadStrings();
                ScreenViewport viewport = new ScreenViewport();
                // A stage three times the window, so the whole dialog is on the screen for the tap.
                viewport.setUnitsPerPixel(3);
                Stage stage = new Stage(viewport);
                DialogTestContext context = new DialogTestContext(stage);
                SubmitStickfigure1Dialog rules = new SubmitStickfigure1Dialog(context);
                rules.initialize();
                context.showDialog(rules);
                // Index 0 is "no": shown keeps only the rules dialog, and no form request is
                // counted.
                DialogTestContext.press(rules, 0);
                assertEquals(1, context.shown.size());
                assertEquals(0, context.submitFormRequests);
                stage.dispose();
            }
        });
    }

    @Test
    public void theFormWithoutAGalleryAccountShowsTheSignInNotice() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                GdxTestApp.loadSkin();
                GdxTestApp.loadStrings();
                // The check leaves in place a platform that an earlier scenario in the same JVM
                // has already installed.
                if (Settings.platform == null) new Settings(new DesktopPlatform());
                Stage stage = new Stage(new ScreenViewport());
                DialogTestContext context = new DialogTestContext(stage);
                GameContext project = new GameContext();
                project.projectTitle = "Walk";
                // The project is set on the context before the form is created and set up.
                context.setProject(project);
                // setup is given the context's asset loader before the form is shown.
                GallerySubmitDialog form = new GallerySubmitDialog(context);
                form.setup(context.getAssetLoader());
                context.showDialog(form);
                // Submit: the desktop platform has no gallery account.
                DialogTestContext.press(form, 0);
                // Two entries: the form at index 0 and the sign-in notice appended at index 1.
                assertEquals(2, context.shown.size());
                assertTrue(context.shown.get(1) instanceof GalleryNoticeDialog);
                stage.dispose();
            }
        });
    }
}
