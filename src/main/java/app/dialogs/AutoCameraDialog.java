/*
 * Turns a frame's auto camera on or off. setup keeps the frame and the board and shows the info
 * text over three buttons with the integer results 1 (apply), 2 (remove) and 0 (cancel). onResult
 * maps that integer to one call on the board, which is then expanded. dispose clears both
 * references.
 */
package app.dialogs;

import app.editor.Board;
import app.editor.SkinnedGroup;
import app.editor2.Frame;
import app.render.AppContext;
import app.ui2.Settings;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

/**
 * Auto camera for a frame: the camera then moves by itself from this frame's camera to the next
 * frame's. "Apply" turns it on, "remove" turns it off.
 */
public class AutoCameraDialog extends BaseDialog {

    private Frame frame;
    private Board board;

    public AutoCameraDialog(AppContext context) {
        super(context);
    }

    public void setup(Frame frame, Board board, TextureAtlas atlas) {
        buildDialog(Settings.getString("autoCameraTitle"));
        this.frame = frame;
        this.board = board;

        Label info = new Label(Settings.getString("autoCameraInfo"), SkinnedGroup.getLabelStyle());
        info.setWrap(true);
        info.setAlignment(Align.center);
        addToContent(info).width(getXLargeWidth());

        addButton(createDefaultTextButton(Settings.getString("apply")), 1);
        addButton(createDefaultTextButton(Settings.getString("remove")), 2);
        addButton(createDefaultTextButton(Settings.getString("cancel")), 0);
    }

    @Override
    public void dispose() {
        frame = null;
        board = null;
        super.dispose();
    }

    @Override
    protected void onResult(Object object) {
        int choice = (Integer) object;
        // Cancel (0) changes nothing. Choice 1 passes true and choice 2 passes false, so remove
        // turns the auto camera off for this frame.
        if (choice != 0) {
            board.setAutoCamera(frame, choice == 1);
            board.expand();
        }
    }
}
