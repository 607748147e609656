/*
 * Asks whether to overwrite an existing file: show sets the title, a message naming the file and
 * yes/no buttons, and onResult acts on the answer. The constructor used fixes where the file is
 * saved. Yes hides the naming dialog and saves under the stored name. Either answer hides the
 * onscreen keyboard.
 */
package app.dialogs;

import app.editor.AnimateToolsModule;
import app.editor.MovieclipEditor;
import app.editor.SkinnedGroup;
import app.render.AppContext;
import app.ui2.Settings;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

/**
 * A file with the chosen name exists already: "yes" closes the name dialog and saves under that
 * name, the project from the animation editor or the movieclip from the movieclip editor.
 */
public class TextDialog extends BaseDialog {

    /**
     * Only the constructor's editor is set here. onResult saves through the project editor when it
     * is set, and otherwise through the movieclip editor.
     */
    private AnimateToolsModule projectEditor;
    private MovieclipEditor movieclipEditor;
    private String name;
    private BaseDialog nameDialog;

    public TextDialog(AppContext context, AnimateToolsModule projectEditor) {
        super(context);
        this.projectEditor = projectEditor;
    }

    public TextDialog(AppContext context, MovieclipEditor movieclipEditor) {
        super(context);
        this.movieclipEditor = movieclipEditor;
    }

    public void show(String name, BaseDialog nameDialog) {
        buildDialog(Settings.getString("filenameConflictTitle"));
        this.name = name;
        this.nameDialog = nameDialog;

        Label info = new Label(Settings.getFormattedString("overwriteInfo", name), SkinnedGroup.getLabelStyle());
        info.setWrap(true);
        info.setAlignment(Align.center);
        addToContent(info).width(getXLargeWidth());

        // These results are the Boolean values that onResult casts: true for overwrite and false
        // for cancel.
        addButton(createDefaultTextButton(Settings.getString("yesOverwrite")), true);
        addButton(createDefaultTextButton(Settings.getString("noCancel")), false);
    }

    @Override
    public void dispose() {
        projectEditor = null;
        movieclipEditor = null;
        nameDialog = null;
        super.dispose();
    }

    @Override
    protected void onResult(Object object) {
        if ((Boolean) object) {
            if (nameDialog != null) {
                nameDialog.hideDialog();
            }
            if (projectEditor != null) {
                projectEditor.saveProject(name);
            } else {
                movieclipEditor.saveMovieclipToFile(name);
            }
        }
        // This runs for either answer, so the onscreen keyboard is hidden whether or not the file
        // was saved.
        Gdx.input.setOnscreenKeyboardVisible(false);
    }
}
