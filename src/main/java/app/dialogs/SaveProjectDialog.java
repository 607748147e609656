package app.dialogs;

import app.editor.AnimateToolsModule;
import app.render.AppContext;

/**
 * Asks for the name to save the project under, the project's present name filled in. An
 * existing file goes to the animate module's overwrite prompt.
 */
public class SaveProjectDialog extends NameDialog {

    public SaveProjectDialog(AppContext context, AnimateToolsModule owner) {
        super(context, owner);
    }

    public void build() {
        setDefaultName(context.getGameContext().projectName);
    }
}
