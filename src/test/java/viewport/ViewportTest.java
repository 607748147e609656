package viewport;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ViewportTest {
    private Graphics oldGraphics;
    private GL20 oldGl;

    @Before
    public void setUp() {
        oldGraphics = Gdx.graphics;
        oldGl = Gdx.gl;
        GdxNativesLoader.load();
        // apply() sets the GL viewport; no GL context is needed for the camera math.
        Gdx.graphics = new MockGraphics();
        Gdx.gl = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (p, m, a) -> null);
    }

    @After
    public void tearDown() {
        Gdx.graphics = oldGraphics;
        Gdx.gl = oldGl;
    }

    @Test
    public void toScreenCoordinatesProjectsWorldPointOntoScreen() {
        Viewport viewport = new ScreenViewport();
        viewport.updateViewport(800, 480, false);
        // The camera stays at the world origin, so world (100, 100) is 400 + 100, 240 + 100 on screen.
        Vector2 point = viewport.toScreenCoordinates(new Vector2(100, 100), new Matrix4());
        assertEquals(500, point.x, 0.001f);
        assertEquals(Gdx.graphics.getHeight() - 340, point.y, 0.001f);
    }

    @Test
    public void fillViewportCoversTheScreen() {
        Viewport viewport = new FillViewport(800, 480);
        viewport.updateViewport(400, 400, true);
        // The world is scaled by 400 / 480 to cover the square screen; the sides are cut off.
        assertEquals(667, viewport.getScreenWidth());
        assertEquals(400, viewport.getScreenHeight());
        assertEquals(-133, viewport.getScreenX());
    }
}
