/*
 * Asks whether to place one library movieclip into a frame. setup builds the dialog, keeps the
 * movieclip data and the target frame, and shows the movieclip's name over two buttons. On the add
 * result, onResult builds a new MovieClip from the stored data and frame and hands it to the
 * context. dispose drops both references before the base cleanup, so setup must come before any
 * result.
 */
package app.dialogs;

import app.editor.SkinnedGroup;
import app.editor2.Frame;
import app.movieclip.MovieClip;
import app.movieclip.MovieclipData;
import app.render.AppContext;
import app.ui2.Settings;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

/**
 * Puts a movieclip of the project library into the current frame.
 */
public class AddMovieclipDialog extends BaseDialog {

    private MovieclipData movieclip;
    private Frame frame;

    public AddMovieclipDialog(AppContext context) {
        super(context);
    }

    public void setup(MovieclipData movieclip, Frame frame) {
        buildDialog(Settings.getString("addMovieclipTitle"));
        this.movieclip = movieclip;
        this.frame = frame;

        Label label = new Label(movieclip.getName(), SkinnedGroup.getLabelStyle());
        label.setWrap(true);
        label.setAlignment(Align.center);
        addToContent(label).width(getXLargeWidth());

        addButton(createDefaultTextButton(Settings.getString("addToFrame")), true);
        addButton(createDefaultTextButton(Settings.getString("cancel")), false);
    }

    @Override
    public void dispose() {
        movieclip = null;
        frame = null;
        super.dispose();
    }

    @Override
    protected void onResult(Object object) {
        // The result is the Boolean given to addButton: true for the add button, false for cancel.
        if ((Boolean) object) {
            context.addMovieclip(new MovieClip(movieclip, frame), true, true);
        }
    }
}
