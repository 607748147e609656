/*
 * Layer tool options. The constructor passes 2 as the last argument to ToolOptionsDialog, and
 * build fills the dialog from the layer title and info string keys.
 */
package app.dialogs;

import app.editor.AnimateToolsModule;
import app.editor2.GameContext;
import app.render.AppContext;

/**
 * Options of the layer tool.
 */
public class LayerOptionsDialog extends ToolOptionsDialog {

    public LayerOptionsDialog(AppContext context, AnimateToolsModule owner, GameContext project) {
        super(context, owner, project, 2);
    }

    public void build() {
        build("layerOptionsTitle", "layerOptionsInfo");
    }
}
