package app.dialogs;

import app.editor2.GameContext;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import testutil.TestScreen;

/**
 * The app context dialogs are built with in these tests: the test screen on the given stage,
 * which also counts each request for the submission form. open() builds the whole screen on it,
 * for the dialogs that the program's own buttons open.
 */
class DialogTestContext extends TestScreen {

    int submitFormRequests;

    DialogTestContext(Stage stage) {
        super(stage, null);
    }

    /**
     * The whole animation screen, built as the start builds it (modules, frames strip, canvas), on
     * a stage three times the window, so popups beside the side panel are on the screen for a tap.
     */
    public static DialogTestContext open() {
        ScreenViewport viewport = new ScreenViewport();
        viewport.setUnitsPerPixel(3);
        return TestScreen.open(new DialogTestContext(new Stage(viewport)));
    }

    /** The project the dialogs read (the submission form takes its title). */
    void setProject(GameContext project) {
        this.project = project;
    }

    @Override
    public void showSubmitStickfigureFormDialog() {
        submitFormRequests++;
    }
}
