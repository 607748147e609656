package app.dialogs;

import app.editor2.GameContext;
import app.render.AppContext;
import app.ui.AssetLoader;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import java.util.ArrayList;
import testutil.GdxTestApp;

/**
 * The app context dialogs are built with in these tests: it shows them on the given stage,
 * records each dialog shown and each request for the submission form, and hands out the skin's
 * assets (GdxTestApp.loadSkin first).
 */
class DialogTestContext extends AppContext {

    final ArrayList<BaseDialog> shown = new ArrayList<BaseDialog>();
    int submitFormRequests;
    private final Stage stage;

    DialogTestContext(Stage stage) {
        this.stage = stage;
    }

    /** Presses the dialog's index-th button (0 is the first): the button reports a change, as a click on it does. */
    static void press(BaseDialog dialog, int index) {
        Actor button = dialog.getDialog().getButtonTable().getChildren().get(index);
        ((Button) button).fire(new ChangeListener.ChangeEvent());
    }

    /** The project the dialogs read (the submission form takes its title). */
    void setProject(GameContext project) {
        this.project = project;
    }

    @Override
    public Stage getStage() {
        return stage;
    }

    @Override
    public AssetLoader getAssetLoader() {
        return GdxTestApp.skinAssets();
    }

    @Override
    public void showDialog(BaseDialog dialog) {
        shown.add(dialog);
        dialog.show(stage, 0);
    }

    @Override
    public void showSubmitStickfigureFormDialog() {
        submitFormRequests++;
    }
}
