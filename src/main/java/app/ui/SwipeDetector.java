/*
 * Turns libGDX gesture callbacks into five directional and tap calls on a SwipeHandler: flings
 * become swipe calls by their dominant axis, and taps are forwarded unchanged.
 */
package app.ui;

import com.badlogic.gdx.input.GestureDetector;

public class SwipeDetector extends GestureDetector {

    public SwipeDetector(SwipeHandler swipeHandler) {
        super(new SwipeAdapter(swipeHandler));
    }

    public interface SwipeHandler {
        void swipeLeft();
        void swipeRight();
        void onTap();
        void swipeDown();
        void swipeUp();
    }

    private static class SwipeAdapter extends GestureDetector.GestureAdapter {
        private SwipeHandler handler;

        public SwipeAdapter(SwipeHandler swipeHandler) {
            handler = swipeHandler;
        }

        @Override
        public boolean fling(float velocityX, float velocityY, int button) {
            // The axis with the larger absolute speed decides the direction; when both are equal
            // the fling counts as vertical.
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                if (velocityX > 0) {
                    handler.swipeRight();
                } else {
                    handler.swipeLeft();
                }
            } else {
                // Screen y grows downward: a negative speed is a fling up.
                if (velocityY < 0) {
                    handler.swipeUp();
                } else {
                    handler.swipeDown();
                }
            }
            // Returns the base adapter's result, so the gesture is not marked handled and other
            // processors can still see it.
            return super.fling(velocityX, velocityY, button);
        }

        @Override
        public boolean tap(float x, float y, int count, int button) {
            // Fires for any tap count and button, so a double tap calls onTap on each tap.
            handler.onTap();
            return super.tap(x, y, count, button);
        }
    }
}
