package app.dialogs;

import app.render.AppContext;

/**
 * Value entry for a brush option: the text field dialog, whose "okay" sends the value to the
 * brush options dialog under the option's index.
 */
public class BrushInputDialog extends TextfieldDialog {

    public BrushInputDialog(AppContext context) {
        super(context);
    }
}
