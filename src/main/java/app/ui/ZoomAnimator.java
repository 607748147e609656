package app.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;

/**
 * Animates a zoom factor in steps of 1.25x, at most maxIn steps in and maxOut steps out from 1.
 * Each frame of an animation reports the factor to onProgress.
 */
public class ZoomAnimator implements Disposable {
    private Interpolation interpolation;
    private final float duration;
    private final int maxIn;
    private final int maxOut;
    private int level = 0;
    private float from = 1;
    private float to = 1;
    private float current = 1;
    private float elapsed;

    /**
     * owner is the zoomed actor; onProgress is where a subclass applies the factor to it.
     */
    public ZoomAnimator(Actor owner, Interpolation interpolation, float duration, int maxIn, int maxOut) {
        this.interpolation = interpolation;
        this.duration = duration;
        this.maxIn = maxIn;
        this.maxOut = maxOut;
        this.elapsed = duration;
    }

    /**
     * +1 zooms in one step and -1 out, starting from the factor reached so far.
     */
    public void animate(int direction) {
        level = MathUtils.clamp(level + direction, -maxOut, maxIn);
        from = current;
        to = (float) Math.pow(1.25, level);
        elapsed = 0;
    }

    public void update(float delta) {
        if (elapsed >= duration) return;
        elapsed += delta;
        current = interpolation.apply(from, to, Math.min(elapsed / duration, 1));
        onProgress(current);
    }

    protected void onProgress(float p) {
    }

    @Override
    public void dispose() {
        interpolation = null;
    }
}
