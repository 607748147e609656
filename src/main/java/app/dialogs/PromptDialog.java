package app.dialogs;

import app.editor.SkinnedGroup;
import app.render.AppContext;
import app.ui2.Settings;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

/**
 * Asks where a background picture comes from. Choosing the photos gives the result code 3 (the
 * code of the platform's image request) and calls onResult(); cancel calls nothing.
 */
public class PromptDialog extends BaseDialog {

    private int result = -1;

    public PromptDialog(AppContext context) {
        super(context);
    }

    public void show() {
        buildDialog(Settings.getString("backgroundImageTitle"));

        Label info = new Label(Settings.getString("backgroundImageInfo"), SkinnedGroup.getLabelStyle());
        info.setWrap(true);
        info.setAlignment(Align.center);
        addToContent(info).width(getXLargeWidth());

        addButton(createDefaultTextButton(Settings.getString("choosePhoto")), 3);
        addButton(createDefaultTextButton(Settings.getString("cancel")), -1);
    }

    public int getResult() {
        return result;
    }

    @Override
    protected void onResult(Object object) {
        result = (Integer) object;
        if (result >= 0) {
            onResult();
        }
    }

    /**
     * Runs after a source was chosen; getResult() holds its code.
     */
    protected void onResult() {
    }
}
