/*
 * Offers three ways out of the movieclip editor, with the integer results 1, 2 and 0. onResult
 * calls the editor's saveOrPromptCurrent for 1, resets the edit state and goes home for 2, and
 * does nothing for 0. The editor comes from the constructor and is cleared in dispose.
 */
package app.dialogs;

import app.editor.MovieclipEditor;
import app.editor.SkinnedGroup;
import app.render.AppContext;
import app.ui2.Settings;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

/**
 * Asks before leaving a movieclip that was never saved: "save" opens the save step, "leave"
 * drops the movieclip and goes back, "cancel" keeps editing.
 */
public class ExitMovieclipDialog extends BaseDialog {

    private MovieclipEditor editor;

    public ExitMovieclipDialog(AppContext context, MovieclipEditor editor) {
        super(context);
        this.editor = editor;
    }

    public void show() {
        buildDialog(Settings.getString("exitMovieclipTitle"));

        Label info = new Label(Settings.getString("exitMovieclipInfo"), SkinnedGroup.getLabelStyle());
        info.setWrap(true);
        info.setAlignment(Align.center);
        addToContent(info).width(getXLargeWidth());

        addButton(createDefaultTextButton(Settings.getString("save")), 1);
        addButton(createDefaultTextButton(Settings.getString("leaveWithoutSaving")), 2);
        addButton(createDefaultTextButton(Settings.getString("cancel")), 0);
    }

    @Override
    public void dispose() {
        editor = null;
        super.dispose();
    }

    @Override
    protected void onResult(Object object) {
        int choice = (Integer) object;
        if (choice == 1) {
            editor.saveOrPromptCurrent();
        } else if (choice == 2) {
            // The reset comes before goToHome, so the home screen is reached with the edit state
            // already cleared.
            editor.resetEditState(true);
            editor.goToHome();
        }
    }
}
