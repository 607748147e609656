package app.ui;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;

import org.junit.Test;

import testutil.GdxTestApp;

/** A fling is a swipe the way the finger moved. */
public class SwipeDetectorTest {

    /** Screen y grows downward: a finger moving down the screen swipes down, one moving up swipes up. */
    @Test
    public void aVerticalFlingSwipesTheWayTheFingerMoved() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                final long[] now = {0};
                Input input = Gdx.input;
                Gdx.input = new MockInput() {
                    @Override
                    public long getCurrentEventTime() {
                        return now[0];
                    }
                };
                try {
                    final StringBuilder swipes = new StringBuilder();
                    SwipeDetector detector = new SwipeDetector(new SwipeDetector.SwipeHandler() {
                        public void swipeLeft() { swipes.append("left "); }
                        public void swipeRight() { swipes.append("right "); }
                        public void onTap() { swipes.append("tap "); }
                        public void swipeDown() { swipes.append("down "); }
                        public void swipeUp() { swipes.append("up "); }
                    });
                    fling(detector, now, 100, 300);
                    fling(detector, now, 300, 100);
                    assertEquals("down up ", swipes.toString());
                } finally {
                    Gdx.input = input;
                }
            }
        });
    }

    /** A finger down at fromY, dragged over 0.1 s to toY and lifted there. */
    private static void fling(SwipeDetector detector, long[] now, int fromY, int toY) {
        detector.touchDown(100, fromY, 0, 0);
        now[0] += 50000000L;
        detector.touchDragged(100, (fromY + toY) / 2, 0);
        now[0] += 50000000L;
        detector.touchUp(100, toY, 0, 0);
        now[0] += 1000000000L;
    }
}
