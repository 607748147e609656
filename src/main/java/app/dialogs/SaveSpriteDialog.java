/*
 * Names and stores a new movieclip. show() builds the dialog with a suggested name and keeps the
 * MovieclipData to save. On save, onResult() trims the name, sets it on that data, saves it
 * through the app context and resets the editor's edit state.
 */
package app.dialogs;

import app.editor.MovieclipEditor;
import app.editor.SkinnedGroup;
import app.movieclip.MovieclipData;
import app.render.AppContext;
import app.ui2.Settings;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Align;

/**
 * Names a movieclip that is not in the library yet and saves it there, then leaves editing it. An
 * empty name keeps the dialog open.
 */
public class SaveSpriteDialog extends BaseDialog {

    private MovieclipEditor editor;
    private MovieclipData movieclip;
    private TextField nameField;

    public SaveSpriteDialog(AppContext context, MovieclipEditor editor) {
        super(context);
        this.editor = editor;
    }

    public void show(String name, MovieclipData movieclip) {
        buildDialog(Settings.getString("saveMovieclipTitle"));
        this.movieclip = movieclip;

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
        editor = null;
        movieclip = null;
        nameField = null;
        super.dispose();
    }

    @Override
    protected void onResult(Object object) {
        if ((Boolean) object) {
            String name = nameField.getText().trim();
            nameField.setText(name);
            // Returning before setName leaves the movieclip untouched, so an empty or all-space
            // entry changes nothing and the user can try again.
            if (name.isEmpty()) {
                keepOpen();
                return;
            }
            // The name is set first so the data passed to saveMovieclip carries it;
            // resetEditState(true) runs only after the save.
            movieclip.setName(name);
            context.saveMovieclip(movieclip);
            editor.resetEditState(true);
        }
        // Hides the keyboard on cancel and after a save, but not while the dialog stays open.
        Gdx.input.setOnscreenKeyboardVisible(false);
    }
}
