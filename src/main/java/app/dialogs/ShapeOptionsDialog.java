/*
 * Builds the shape tool's options dialog by passing the owner, the project and the value 0 to
 * ToolOptionsDialog, along with its title and info keys.
 */
package app.dialogs;

import app.editor.AnimateToolsModule;
import app.editor2.GameContext;
import app.render.AppContext;

/**
 * Options of the polyfill shape tool.
 */
public class ShapeOptionsDialog extends ToolOptionsDialog {

    public ShapeOptionsDialog(AppContext context, AnimateToolsModule owner, GameContext project) {
        super(context, owner, project, 0);
    }

    public void build() {
        build("shapeOptionsTitle", "shapeOptionsInfo");
    }
}
