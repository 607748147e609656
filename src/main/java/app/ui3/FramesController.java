package app.ui3;

/**
 * What InbetweenFramesDialog asks of its owner: add the given number of in-between frames. The
 * frames pane's button opens it on the animate module's addInbetweenFrames.
 */
public interface FramesController {
    void addInbetweenFrames(int count);
}
