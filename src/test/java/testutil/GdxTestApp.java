package testutil;

import app.dialogs.BaseDialog;
import app.editor.SkinnedGroup;
import app.render.AppContext;
import app.ui.AssetLoader;
import app.ui2.Settings;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The one Lwjgl3Application (hidden window) the tests that need a GL context share: started on
 * first use, with the app's skin loaded and a stage. run() executes a test body on its thread and
 * rethrows what the body threw. Under no display, run the tests with xvfb-run.
 */
public final class GdxTestApp {

    private static Stage stage;
    private static AssetLoader assets;
    private static Throwable startFailure;

    private GdxTestApp() {
    }

    public static synchronized void start() {
        if (stage != null) return;
        final CountDownLatch ready = new CountDownLatch(1);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
                config.setInitialVisible(false);
                config.setWindowedMode(1280, 800);
                config.disableAudio(true);
                new Lwjgl3Application(new ApplicationAdapter() {
                    @Override
                    public void create() {
                        try {
                            loadSkin();
                            stage = new Stage(new ScreenViewport());
                        } catch (Throwable t) {
                            startFailure = t;
                        }
                        ready.countDown();
                    }

                    @Override
                    public void render() {
                        if (stage != null) stage.act(Gdx.graphics.getDeltaTime());
                    }
                }, config);
            }
        }, "gdx-test-app");
        thread.setDaemon(true);
        thread.start();
        try {
            if (!ready.await(30, TimeUnit.SECONDS)) throw new IllegalStateException("the test application did not start");
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (startFailure != null) throw new IllegalStateException("the test application did not start", startFailure);
    }

    /** Loads the atlases and fonts the skin is built from, as the app does at start. */
    private static void loadSkin() {
        assets = new AssetLoader();
        for (String atlas : new String[] { Settings.ATLAS_UI, Settings.ATLAS_BUTTONS, Settings.ATLAS_ICONS, Settings.ATLAS_PALETTE }) {
            assets.load(atlas, TextureAtlas.class, true);
        }
        for (String font : new String[] { Settings.FONT_REGULAR, Settings.FONT_TITLE, Settings.FONT_INPUT, Settings.FONT_MONO }) {
            assets.load(font, BitmapFont.class, true);
        }
        while (!assets.update()) {
            Thread.yield();
        }
        SkinnedGroup.loadSkin(assets);
    }

    /** Runs body on the application thread and waits for it; an exception or failed assert in body is rethrown. */
    public static void run(final Runnable body) {
        start();
        final Throwable[] thrown = new Throwable[1];
        final CountDownLatch done = new CountDownLatch(1);
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    body.run();
                } catch (Throwable t) {
                    thrown[0] = t;
                } finally {
                    stage.clear();
                    done.countDown();
                }
            }
        });
        try {
            if (!done.await(30, TimeUnit.SECONDS)) throw new AssertionError("the test body did not finish");
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (thrown[0] instanceof RuntimeException) throw (RuntimeException) thrown[0];
        if (thrown[0] instanceof Error) throw (Error) thrown[0];
        if (thrown[0] != null) throw new RuntimeException(thrown[0]);
    }

    public static Stage stage() {
        return stage;
    }

    /** Taps an actor with the first pointer: a touch down and up at its centre. */
    public static void tap(Actor actor) {
        for (InputEvent.Type type : new InputEvent.Type[] { InputEvent.Type.touchDown, InputEvent.Type.touchUp }) {
            Vector2 at = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
            InputEvent event = new InputEvent();
            event.setType(type);
            event.setStage(stage);
            event.setStageX(at.x);
            event.setStageY(at.y);
            event.setPointer(0);
            event.setButton(0);
            actor.fire(event);
        }
    }

    /** Presses the dialog's index-th button (0 is the first), as a click on it would. */
    public static void press(BaseDialog dialog, int index) {
        Actor button = dialog.getDialog().getButtonTable().getChildren().get(index);
        ((Button) button).fire(new ChangeListener.ChangeEvent());
    }

    /**
     * The app context the dialogs are built with: it shows dialogs on the test stage and records
     * them, and records the submission form being asked for.
     */
    public static class TestContext extends AppContext {
        public final ArrayList<BaseDialog> shown = new ArrayList<BaseDialog>();
        public int submitFormRequests;

        @Override
        public Stage getStage() {
            return stage;
        }

        @Override
        public AssetLoader getAssetLoader() {
            return assets;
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
}
