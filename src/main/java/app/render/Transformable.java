/*
 * Declares setters for alpha scale, scale, rotation and position, getters for position, rotation
 * and scale, and libGDX Disposable's dispose for releasing resources.
 */
package app.render;

/**
 * Common transform operations
 * for a given element.
 */
public
interface Transformable extends com.badlogic.gdx.utils.Disposable
{
  public void setAlphaScale(float blend);

  public void setScale (float size);
  public void setRotation(float angle);
  public void setPosition(float x, float y);

  public float getX();
  public float getY();
  public float getRotation();
  public float getScale ();
}
