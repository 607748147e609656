package app.dialogs;

import app.editor.AnimateToolsModule;
import app.render.AppContext;

import org.pelmelix.sticknodes.animationscreen.dialogs.SubmitWhichDialog;

/**
 * The animate module's submit menu: the choice of what to submit, which starts that submission.
 */
public class SubmitDialog extends SubmitWhichDialog {

    public SubmitDialog(AppContext context, AnimateToolsModule owner) {
        super(context);
    }

    public void showSubmit() {
        initialize();
    }
}
