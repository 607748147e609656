/*
 * Exposes a position as separate x and y float coordinates.
 */
package scene;

public interface Locatable {
    float getX();

    float getY();
}
