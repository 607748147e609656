package app.ui3;

/**
 * What InbetweenFramesDialog asks of its owner: add the given number of in-between frames.
 */
public interface FramesController {
    void addInbetweenFrames(int count);
}
