package app.imagecrop;

import com.badlogic.gdx.utils.Disposable;

/**
 * One shape cut from the image: a rectangle in fractions of the image size, and its crop mask (0
 * none, 1 top, 2 right, 3 bottom, 4 left, 5 circle).
 */
public class Annotation implements Disposable {
    public float x;
    public float y;
    public float width;
    public float height;
    public int edge;

    public Annotation(float x, float y, float width, float height, int edge) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.edge = edge;
    }

    /** An annotation holds only numbers: nothing to release. */
    @Override
    public void dispose() {
    }
}
