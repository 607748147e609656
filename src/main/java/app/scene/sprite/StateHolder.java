package app.scene.sprite;

/**
 * Interface for objects with a settable state index and controlled flag.
 */
public interface StateHolder {
   boolean isStateful();

   void setStateIsControlled(boolean state);

   void setStateIndex(int state);
}
