package testutil;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.I18NBundle;

import app.editor.SkinnedGroup;
import app.ui.AssetLoader;
import app.ui2.Settings;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * One hidden LWJGL3 window shared by the tests that need GL (textures, fonts, stages); run it
 * under xvfb-run where there is no display. Test bodies run on its render thread.
 */
public final class GdxTestApp {
    private static Application app;
    private static boolean skinLoaded;
    private static AssetLoader skinAssets;

    private GdxTestApp() {
    }

    /** Runs body on the render thread and rethrows what it throws. */
    public static void run(final Runnable body) {
        start();
        final Throwable[] failure = new Throwable[1];
        final CountDownLatch done = new CountDownLatch(1);
        app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Gdx.app = app;
                try {
                    body.run();
                } catch (Throwable t) {
                    failure[0] = t;
                } finally {
                    done.countDown();
                }
            }
        });
        await(done);
        if (failure[0] instanceof Error) throw (Error) failure[0];
        if (failure[0] instanceof RuntimeException) throw (RuntimeException) failure[0];
        if (failure[0] != null) throw new RuntimeException(failure[0]);
    }

    /** Loads the app's atlases, fonts and filter shaders and builds SkinnedGroup's styles, once. Call it inside run. */
    public static void loadSkin() {
        if (skinLoaded) return;
        // The skin picks its fonts by the UI language, so the strings come first.
        loadStrings();
        AssetLoader loader = new AssetLoader(Settings.resolutionFolder);
        for (String atlas : new String[]{Settings.ATLAS_UI, Settings.ATLAS_BUTTONS, Settings.ATLAS_ICONS, Settings.ATLAS_PALETTE}) {
            loader.load(atlas, TextureAtlas.class, true);
        }
        for (String font : new String[]{Settings.FONT_REGULAR, Settings.FONT_TITLE, Settings.FONT_INPUT, Settings.FONT_MONO}) {
            loader.load(font, BitmapFont.class, true);
        }
        // The filter shaders (Settings.EFFECT_FILTER_01 to 24) the animation screen's filter bundle takes.
        for (int i = 1; i <= 24; i++) {
            loader.load(String.format("shaders/effect%02d.frag", i), ShaderProgram.class, false);
        }
        while (!loader.update()) {
        }
        SkinnedGroup.loadSkin(loader);
        skinAssets = loader;
        skinLoaded = true;
    }

    /** The asset loader loadSkin filled (null before it ran). */
    public static AssetLoader skinAssets() {
        return skinAssets;
    }

    /** Loads the app's UI strings into Settings.bundle, once. Call it inside run. */
    public static void loadStrings() {
        if (Settings.bundle == null) Settings.bundle = I18NBundle.createBundle(Gdx.files.internal(Settings.BUNDLE_PATH));
    }

    /** A touch down at a point of actor, given in the actor's own coordinates. */
    public static void press(Stage stage, Actor actor, float x, float y) {
        Vector2 p = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(x, y)));
        stage.touchDown((int) p.x, (int) p.y, 0, 0);
    }

    public static void release(Stage stage, Actor actor, float x, float y) {
        Vector2 p = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(x, y)));
        stage.touchUp((int) p.x, (int) p.y, 0, 0);
    }

    /** A tap in the middle of actor. */
    public static void tap(Stage stage, Actor actor) {
        tap(stage, actor, actor.getWidth() / 2, actor.getHeight() / 2);
    }

    /** A tap at a point of actor, given in the actor's own coordinates. */
    public static void tap(Stage stage, Actor actor, float x, float y) {
        press(stage, actor, x, y);
        release(stage, actor, x, y);
    }

    /** A press at the stage point (x, y), a drag to (toX, toY) unless that is the same point, and a release there. */
    public static void drag(Stage stage, float x, float y, float toX, float toY) {
        press(stage, stage.getRoot(), x, y);
        if (toX != x || toY != y) {
            Vector2 to = stage.stageToScreenCoordinates(new Vector2(toX, toY));
            stage.touchDragged((int) to.x, (int) to.y, 0);
        }
        release(stage, stage.getRoot(), toX, toY);
    }

    /** The first actor of the type under root, depth first in child order, or null. */
    public static <T extends Actor> T find(Actor root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof Group) {
            for (Actor child : ((Group) root).getChildren()) {
                T found = find(child, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first text button under root that shows text, or null. */
    public static TextButton findButton(Actor root, String text) {
        if (root instanceof TextButton && text.contentEquals(((TextButton) root).getText())) return (TextButton) root;
        if (root instanceof Group) {
            for (Actor child : ((Group) root).getChildren()) {
                TextButton found = findButton(child, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static synchronized void start() {
        if (app != null) return;
        final CountDownLatch started = new CountDownLatch(1);
        final Application[] created = new Application[1];
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
                config.setInitialVisible(false);
                config.setWindowedMode(640, 480);
                config.disableAudio(true);
                new Lwjgl3Application(new ApplicationAdapter() {
                    @Override
                    public void create() {
                        created[0] = Gdx.app;
                        started.countDown();
                    }
                }, config);
            }
        }, "gdx-test-app");
        thread.setDaemon(true);
        thread.start();
        await(started);
        app = created[0];
    }

    private static void await(CountDownLatch latch) {
        try {
            if (!latch.await(60, TimeUnit.SECONDS)) throw new IllegalStateException("GL thread did not answer");
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
