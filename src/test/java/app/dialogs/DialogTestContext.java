package app.dialogs;

import app.editor.MovieclipEditor;
import app.editor2.GameContext;
import app.render.AppContext;
import app.ui.AssetLoader;
import app.ui2.Settings;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import java.lang.reflect.Method;
import java.util.ArrayList;
import org.pelmelix.sticknodes.desktop.DesktopPlatform;
import testutil.GdxTestApp;

/**
 * The app context dialogs are built with in these tests: it shows them on the given stage,
 * records each dialog shown and each request for the submission form, and hands out the skin's
 * assets (GdxTestApp.loadSkin first). open() builds the whole screen on it, for the dialogs that
 * the program's own buttons open.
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

    /**
     * The whole animation screen, built as the start builds it (modules, frames strip, canvas), on
     * a stage three times the window, so popups beside the side panel are on the screen for a tap.
     */
    static DialogTestContext open() {
        GdxTestApp.loadSkin();
        if (Settings.instance == null) new Settings(new DesktopPlatform());
        AssetLoader assets = GdxTestApp.skinAssets();
        assets.load(Settings.ATLAS_MAIN, TextureAtlas.class, true);
        assets.load(Settings.ATLAS_FILTERS, TextureAtlas.class, true);
        while (!assets.update()) {
        }
        ScreenViewport viewport = new ScreenViewport();
        viewport.setUnitsPerPixel(3);
        DialogTestContext context = new DialogTestContext(new Stage(viewport));
        GameContext project = new GameContext();
        project.newProject();
        context.setProject(project);
        context.build();
        return context;
    }

    MovieclipEditor movieclipTools() {
        return movieclipTools;
    }

    /** The desktop stand-in's billing answer, which only a test changes. */
    static void setPro(boolean paid) {
        try {
            Method method = DesktopPlatform.class.getDeclaredMethod("setPro", boolean.class);
            method.setAccessible(true);
            method.invoke(null, paid);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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
