package app.dialogs;

import app.render.AppContext;
import app.ui.GameCallback;

import org.pelmelix.sticknodes.animationscreen.dialogs.GIForPNGDialog;

/**
 * The export menu of both editors: the choice of GIF (format 0) or PNG images (format 2),
 * GIForPNGDialog. The animate module exports the project's animation in the chosen format and
 * reports how it went itself.
 */
public class ExportAnimationDialog extends GIForPNGDialog {

    public ExportAnimationDialog(AppContext context) {
        super(context);
    }

    public void setListener(GameCallback listener) {
        initialize(context.getAnimateTools());
    }
}
