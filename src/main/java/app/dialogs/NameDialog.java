/*
 * Collects a file name and sends the save to whichever editor the dialog was constructed with. The
 * constructor used sets one of projectEditor and movieclipEditor, and every branch picks its path
 * by testing projectEditor for null. setDefaultName() builds the whole dialog, so it must run once
 * before the dialog is shown. onResult() then trims the name, checks for an existing file, and
 * either saves or hands over to the overwrite prompt.
 */
package app.dialogs;

import app.editor.AnimateToolsModule;
import app.editor.MovieclipEditor;
import app.editor.SkinnedGroup;
import app.render.AppContext;
import app.ui2.Settings;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Align;

/**
 * Asks for the name to save under: the project (animation editor) or the movieclip file (movieclip
 * editor). An empty name keeps the dialog open; a name whose file exists goes to the editor's
 * overwrite prompt, which closes this dialog when it saves.
 */
public class NameDialog extends BaseDialog {

    private AnimateToolsModule projectEditor;
    private MovieclipEditor movieclipEditor;
    private TextField nameField;

    public NameDialog(AppContext context, AnimateToolsModule projectEditor) {
        super(context);
        this.projectEditor = projectEditor;
    }

    public NameDialog(AppContext context, MovieclipEditor movieclipEditor) {
        super(context);
        this.movieclipEditor = movieclipEditor;
    }

    public void setDefaultName(String name) {
        // Both the title here and the file extension in onResult() follow from which editor is
        // set.
        buildDialog(Settings.getString(projectEditor != null ? "saveProjectTitle" : "saveMovieclipTitle"));

        Label info = new Label(Settings.getString("enterNameInfo"), SkinnedGroup.getLabelStyle());
        info.setWrap(true);
        info.setAlignment(Align.center);
        addToContent(info).width(getXLargeWidth());
        newRow();

        nameField = createTextField(name);
        nameField.setTextFieldFilter(new SkinnedGroup.TitleFilter());
        addToContent(nameField).width(getXLargeWidth()).height(getSmallWidth());

        addButton(createDefaultTextButton(Settings.getString("save")), true);
        addButton(createDefaultTextButton(Settings.getString("cancel")), false);
    }

    @Override
    public void dispose() {
        projectEditor = null;
        movieclipEditor = null;
        nameField = null;
        super.dispose();
    }

    @Override
    protected void onResult(Object object) {
        if ((Boolean) object) {
            String name = nameField.getText().trim();
            // The trimmed text is written back so the field shows the name that is used, for
            // example '  walk ' becomes 'walk'.
            nameField.setText(name);
            String extension = projectEditor != null ? Settings.PROJECT_EXTENSION : Settings.MOVIECLIP_EXTENSION;
            if (name.isEmpty()) {
                keepOpen();
                return;
            }
            // The path is storageRoot, the name, a dot and the extension joined as plain strings;
            // no separator is inserted between storageRoot and the name.
            if (Gdx.files.absolute(Settings.storageRoot + name + "." + extension).exists()) {
                keepOpen();
                if (projectEditor != null) {
                    projectEditor.showOverwriteDialog(name);
                } else {
                    movieclipEditor.showOverwriteDialog(name);
                }
                return;
            }
            if (projectEditor != null) {
                projectEditor.saveProject(name);
            } else {
                movieclipEditor.saveMovieclipToFile(name);
            }
        }
        // Reached on cancel and after a direct save, but not on the early returns, so the keyboard
        // stays up while the dialog remains open.
        Gdx.input.setOnscreenKeyboardVisible(false);
    }
}
