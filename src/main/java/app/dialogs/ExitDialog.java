/*
 * Confirms quitting: populateExit shows a message with a yes and a no button, and onResult shuts
 * the application down through Gdx.app.exit only when the yes button's true value arrives.
 */
package app.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import app.render.AppContext;
import app.editor.SkinnedGroup;
import app.ui2.Settings;

public class ExitDialog extends BaseDialog {

    public ExitDialog(AppContext c) {
        super(c);
    }

    public void populateExit() {
        super.buildDialog(Settings.getString("exitTitle"));

        Label info = new Label(Settings.getString("exitInfo"),
                SkinnedGroup.getLabelStyle());
        info.setWrap(true);
        info.setAlignment(Align.center);
        addToContent(info).width(BaseDialog.getXLargeWidth());

        addButton(createDefaultTextButton(Settings.getString("yesExit")), true);
        addButton(createDefaultTextButton(Settings.getString("noCancel")), false);
    }

    @Override
    protected void onResult(Object object) {
        // The cast depends on the booleans passed to addButton in populateExit.
        boolean yes = (boolean) object;
        if (!yes) {
            return;
        }
        Gdx.app.exit();
    }
}
