/*
 * Brush tool options. The constructor passes 1 as the last argument to ToolOptionsDialog, and
 * build fills the dialog from the brush title and info string keys.
 */
package app.dialogs;

import app.editor.AnimateToolsModule;
import app.editor2.GameContext;
import app.render.AppContext;

/**
 * Options of the brush tool.
 */
public class BrushOptionsDialog extends ToolOptionsDialog {

    public BrushOptionsDialog(AppContext context, AnimateToolsModule owner, GameContext project) {
        super(context, owner, project, 1);
    }

    public void build() {
        build("brushOptionsTitle", "brushOptionsInfo");
    }
}
