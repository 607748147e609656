package app.editor2;

import app.ui.Platform;
import app.ui2.Settings;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import app.scene.sprite.Item;

/**
 * Headless set-up for the document tests: the headless backend (files, natives for Pixmap), a GL
 * that accepts every call and answers 0 (so textures can be made without a window), and a platform
 * that has the filters.
 */
final class DocumentTestSupport {
    private static HeadlessApplication app;

    private DocumentTestSupport() {
    }

    static void start() {
        if (app == null) {
            app = new HeadlessApplication(new ApplicationAdapter() {});
        }
        if (Gdx.gl == null) {
            Gdx.gl = Gdx.gl20 = (GL20)Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class}, answerDefaults(false));
        }
        if (Settings.features == null) {
            Settings.features = (Platform)Proxy.newProxyInstance(Platform.class.getClassLoader(), new Class<?>[]{Platform.class}, answerDefaults(true));
        }
    }

    /**
     * Every call answers its type's default; booleans answer the given value.
     */
    private static InvocationHandler answerDefaults(final boolean booleans) {
        return new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                Class<?> type = method.getReturnType();
                if (type == boolean.class) return booleans;
                if (type == int.class) return 0;
                if (type == float.class) return 0f;
                if (type == long.class) return 0L;
                if (type == double.class) return 0d;
                if (type == String.class) return "";
                return null;
            }
        };
    }

    /**
     * A library image of the given size, filled with one colour.
     */
    static Item image(String name, int width, int height, Color color) throws IOException {
        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.fill();
        Item item = new Item(name, pixmap);
        pixmap.dispose();
        return item;
    }

    static FileHandle tempFile() throws IOException {
        File file = File.createTempFile("project", GameContext.projectExtension);
        file.deleteOnExit();
        return new FileHandle(file);
    }
}
