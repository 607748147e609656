package app.dialogs;

import app.render.AppContext;

import java.util.ArrayList;

/**
 * The animate module's name for the import warnings list: how many items had warnings out of
 * those imported, then the warnings, one a line.
 */
public class ImportWarningDialog extends ListChoiceDialog {

    public ImportWarningDialog(AppContext context) {
        super(context);
    }

    public void setup(ArrayList<String> messages, int count) {
        show(messages, count);
    }
}
