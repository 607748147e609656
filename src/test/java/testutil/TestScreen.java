package testutil;

import app.dialogs.BaseDialog;
import app.editor.Assets;
import app.editor.Board;
import app.editor.EditorController;
import app.editor.MovieclipEditor;
import app.editor2.GameContext;
import app.render.AppContext;
import app.ui.AssetLoader;
import app.ui2.Settings;
import scene.Stickfigure;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import org.pelmelix.sticknodes.desktop.DesktopPlatform;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * The animation screen on a test's stage, with the skin's assets (GdxTestApp.loadSkin); it records
 * the dialogs it shows and hands out its modules. open() builds one on a new project.
 */
public class TestScreen extends AppContext {
    /** The dialogs shown, oldest first. */
    public final ArrayList<BaseDialog> shown = new ArrayList<BaseDialog>();
    private final Stage stage;

    public TestScreen(Stage stage, GameContext project) {
        this.stage = stage;
        this.project = project;
    }

    /** Loads the strings, the skin, Settings and the screen's atlases, once each. Call it inside GdxTestApp.run. */
    public static void prepare() {
        GdxTestApp.loadStrings();
        GdxTestApp.loadSkin();
        if (Settings.instance == null) new Settings(new DesktopPlatform());
        AssetLoader assets = GdxTestApp.skinAssets();
        assets.load(Settings.ATLAS_MAIN, TextureAtlas.class, true);
        assets.load(Settings.ATLAS_FILTERS, TextureAtlas.class, true);
        while (!assets.update()) {
        }
    }

    /** A new project's screen on a stage of the window's size, built as the start builds it. */
    public static TestScreen open() {
        return open(new TestScreen(new Stage(new ScreenViewport()), null));
    }

    /** Prepares, gives screen a new project if it has none and builds it. */
    public static <T extends TestScreen> T open(T screen) {
        prepare();
        if (screen.project == null) {
            screen.project = new GameContext();
            screen.project.newProject();
        }
        screen.build();
        return screen;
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
        super.showDialog(dialog);
    }

    public BaseDialog lastShown() {
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    public Assets createTools() {
        return createTools;
    }

    public MovieclipEditor movieclipTools() {
        return movieclipTools;
    }

    /** The movieclip editor's frames strip. */
    public Board clipBoard() {
        return clipBoard;
    }

    public EditorController editor() {
        return editor;
    }

    /** The stage point of a scene point on the canvas. */
    public Vector2 canvasPoint(float x, float y) {
        return new Vector2(getPan().x + x * getZoom(), getBoard().getHeight() + getPan().y + y * getZoom());
    }

    /** Scrolls the side pane holding actor to it, draws a frame, then taps it. */
    public void tapInPane(Actor actor) {
        Actor pane = actor;
        while (!(pane instanceof ScrollPane)) pane = pane.getParent();
        Vector2 p = actor.localToAscendantCoordinates(((ScrollPane) pane).getActor(), new Vector2());
        ((ScrollPane) pane).scrollTo(p.x, p.y, actor.getWidth(), actor.getHeight());
        ((ScrollPane) pane).updateVisualScroll();
        update(0f);
        draw();
        GdxTestApp.tap(stage, actor);
    }

    /** A figure with one limb. */
    public static Stickfigure figure() {
        Stickfigure figure = new Stickfigure();
        figure.getRegion().addChild(10, 0, 4, 1);
        figure.refresh();
        return figure;
    }

    /** Presses the dialog's index-th button (0 is the first): the button reports a change, as a click on it does. */
    public static void press(BaseDialog dialog, int index) {
        ((Button) dialog.getDialog().getButtonTable().getChildren().get(index)).fire(new ChangeListener.ChangeEvent());
    }

    /** The desktop stand-in's billing answer, which only a test changes. */
    public static void setPro(boolean paid) {
        try {
            Method method = DesktopPlatform.class.getDeclaredMethod("setPro", boolean.class);
            method.setAccessible(true);
            method.invoke(null, paid);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
