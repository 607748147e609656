/*
 * Collects a file name and an audio choice, then starts a video recording at the stage size.
 * onResult trims the name and writes it back into the field, and keeps the dialog open when the
 * name is empty. If storageRoot+name+".mp4" already exists, it hands every recording argument to
 * an OverwriteDialog instead of recording. Otherwise it calls startRecording directly and hides
 * the on-screen keyboard.
 */
package app.dialogs;

import app.editor.EditorController;
import app.editor.SkinnedGroup;
import app.render.AppContext;
import app.ui2.Settings;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Align;

/**
 * Records the animation as a video named by the user, at the stage size. When
 * storageRoot/&lt;name&gt;.mp4 exists, the overwrite prompt asks first and starts the recording.
 */
public class ExportVideoDialog extends BaseDialog {

    private TextField nameField;
    private CheckBox audioBox;

    public ExportVideoDialog(AppContext context, EditorController editor) {
        super(context);
    }

    public void build() {
        buildDialog(Settings.getString("exportVideoTitle"));

        Label label = new Label(Settings.getString("enterNameInfo"), SkinnedGroup.getLabelStyle());
        label.setWrap(true);
        label.setAlignment(Align.center);
        addToContent(label).width(getXLargeWidth());
        newRow();
        // The field starts with the project name, filtered the same way as titles.
        nameField = createTextField(context.getGameContext().projectName);
        nameField.setTextFieldFilter(new SkinnedGroup.TitleFilter());
        addToContent(nameField).width(getXLargeWidth()).height(getSmallWidth());
        newRow();

        label = new Label(Settings.getString("recordAudio"), SkinnedGroup.getLabelStyle());
        label.setAlignment(Align.center);
        addToContent(label).width(getXLargeWidth());
        newRow();
        audioBox = createCheckBox(SkinnedGroup.getCheckBoxStyleText());
        // Audio recording is on by default.
        audioBox.setChecked(true);
        addToContent(audioBox);

        addButton(createDefaultTextButton(Settings.getString("record")), true);
        addButton(createDefaultTextButton(Settings.getString("cancel")), false);
    }

    @Override
    public void dispose() {
        nameField = null;
        audioBox = null;
        super.dispose();
    }

    @Override
    protected void onResult(Object object) {
        // Cancel only hides the keyboard and records nothing.
        if (!(Boolean) object) {
            Gdx.input.setOnscreenKeyboardVisible(false);
            return;
        }
        String name = nameField.getText().trim();
        nameField.setText(name);
        // An empty name leaves the form open for another try; a name of spaces only also counts as
        // empty, because trimming comes first.
        if (name.isEmpty()) {
            keepOpen();
            return;
        }
        // The stage size is truncated to whole pixels; for example, 1280.6 becomes 1280.
        int width = (int) context.getStage().getWidth();
        int height = (int) context.getStage().getHeight();
        boolean audio = audioBox.isChecked();
        // An existing file keeps this dialog open and shows the overwrite prompt with this dialog
        // passed along, instead of recording.
        if (Gdx.files.absolute(Settings.storageRoot + name + ".mp4").exists()) {
            keepOpen();
            OverwriteDialog dialog = new OverwriteDialog(context);
            dialog.showOverwritePrompt(name, width, height, 8000000, 30, audio, false, false, 0, false, this);
            context.showDialog(dialog);
            return;
        }
        // This takes the same argument list the overwrite prompt gets, so keep the two calls in
        // step when changing either one.
        context.startRecording(name, width, height, 8000000, 30, audio, false, false, 0, false);
        Gdx.input.setOnscreenKeyboardVisible(false);
    }
}
