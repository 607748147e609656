/*
 * Shows a left-hand-mode reset confirmation with a wrapped, centered message and styled confirm
 * and cancel buttons with empty text. A confirmation goes to the ConfirmationListener given to
 * buildContent, which is kept until dispose clears it.
 */
package app.dialogs;

import app.editor.SkinnedGroup;
import app.render.AppContext;
import app.ui2.Settings;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class LeftHandModeResetDialog extends BaseDialog {


    private ConfirmationListener listener;


    public LeftHandModeResetDialog(final AppContext appContext) {
        super(appContext);
    }


    public void buildContent(final ConfirmationListener listener) {

        // build
        super.buildDialog(Settings.getString("leftHandModeResetTitle"));
        // onResult uses this field, so buildContent must run before a true result arrives, or the
        // listener would still be null.
        this.listener = listener;


        // label
        Label label = new Label(Settings.getString("leftHandModeResetInfo"), SkinnedGroup.labelStyle());
        label.setWrap(true);
        label.setAlignment(Align.center);
        addToContent(label).width(getXLargeWidth());

        
        // buttons
        addButton(createStyledTextButton("", SkinnedGroup.confirmButtonStyle()), true);
        addButton(createStyledTextButton("", SkinnedGroup.cancelButtonStyle()), false);
    }


    @Override
    public void dispose() {
        // Clearing the field means the dialog no longer refers to the listener after disposal.
        listener = null;
        super.dispose();
    }


    @Override
    protected void onResult(Object object) {
        if ((Boolean)(object)) {
            // On a true result onConfirmed runs before onDismissed, and a false result calls
            // neither.
            listener.onConfirmed();
            listener.onDismissed();
        }
    }

}
