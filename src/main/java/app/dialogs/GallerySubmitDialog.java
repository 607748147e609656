/*
 * A form with one name field, prefilled with the project title and filtered by TitleFilter. On
 * submit, onResult trims the name, writes the trimmed text back and calls submitToGallery with it.
 * An empty name calls keepOpen and returns. After a cancel or a successful submit, the on-screen
 * keyboard is hidden.
 */
package app.dialogs;

import app.editor.SkinnedGroup;
import app.render.AppContext;
import app.ui.AssetLoader;
import app.ui2.Settings;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Align;

/**
 * The submission form: the name to publish under. "Submit" sends the project to the gallery of
 * the signed-in account; an empty name keeps the form open.
 */
public class GallerySubmitDialog extends BaseDialog {

    private TextField nameField;

    public GallerySubmitDialog(AppContext context) {
        super(context);
    }

    public void setup(AssetLoader assets) {
        buildDialog(Settings.getString("gallerySubmitTitle"));

        Label info = new Label(Settings.getString("gallerySubmitInfo"), SkinnedGroup.getLabelStyle());
        info.setWrap(true);
        info.setAlignment(Align.center);
        addToContent(info).width(getXLargeWidth());
        newRow();

        nameField = createTextField(context.getGameContext().projectTitle);
        nameField.setTextFieldFilter(new SkinnedGroup.TitleFilter());
        addToContent(nameField).width(getXLargeWidth()).height(getSmallWidth());

        addButton(createDefaultTextButton(Settings.getString("submit")), true);
        addButton(createDefaultTextButton(Settings.getString("cancel")), false);
    }

    @Override
    public void dispose() {
        nameField = null;
        super.dispose();
    }

    @Override
    protected void onResult(Object object) {
        if ((Boolean) object) {
            // Trimming comes before the empty check, so "   " becomes "" and counts as empty.
            String name = nameField.getText().trim();
            nameField.setText(name);
            if (name.isEmpty()) {
                // Returning here skips hiding the keyboard, so the user can keep typing into the
                // form that stays open.
                keepOpen();
                return;
            }
            context.submitToGallery(name);
        }
        Gdx.input.setOnscreenKeyboardVisible(false);
    }
}
