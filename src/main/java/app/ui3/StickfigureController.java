package app.ui3;

/**
 * What DeleteStickfigureDialog asks of its owner: delete the current stickfigure with its joins.
 */
public interface StickfigureController {
    void deleteStickfigureAndJoins();
}
