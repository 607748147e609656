package app.ui3;

/**
 * What DeleteStickfigureDialog asks of its owner: delete the current stickfigure with its joins.
 * The delete button of an element pane opens it, for a stickfigure that figures are joined to, on
 * the animate module's deleteStickfigureAndJoins.
 */
public interface StickfigureController {
    void deleteStickfigureAndJoins();
}
