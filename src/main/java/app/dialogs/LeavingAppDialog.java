/*
 * Shows a confirmation dialog with a localized title, a wrapped, centered message and yes/no
 * buttons, and passes a true result to onConfirmed, which a subclass supplies.
 */
package app.dialogs;

import app.editor.SkinnedGroup;
import app.render.AppContext;
import app.ui2.Settings;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class LeavingAppDialog extends BaseDialog {


    public LeavingAppDialog(final AppContext appContext) {
        super(appContext);
    }


    public void buildContent() {

        // build
        super.buildDialog(Settings.getString("leavingAppTitle"));


        // label
        Label label = new Label(Settings.getString("leavingAppInfoUpdated"), SkinnedGroup.labelStyle());
        label.setWrap(true);
        label.setAlignment(Align.center);
        // A wrapped label needs a set width to break its lines, and here that width is the
        // extra-large dialog width.
        addToContent(label).width(getXLargeWidth());

        
        // buttons
        addButton(createDefaultTextButton(Settings.getString("yesImSure")), true);
        addButton(createDefaultTextButton(Settings.getString("noCancel")), false);
    }


    @Override
    public void dispose() {
        super.dispose();
    }


    @Override
    protected void onResult(Object object) {
        // Only true calls onConfirmed and false does nothing; a null result would throw on
        // unboxing, and the base onConfirmed throws NullPointerException unless a subclass
        // overrides it.
        if ((Boolean)(object)) onConfirmed();
    }


    // override shit


    protected void onConfirmed() {
        throw null; // derived classes implement this
    }


}
