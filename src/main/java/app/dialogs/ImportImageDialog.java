/*
 * Previews one image file before import. setup loads the file into a texture, shown scaled to fit
 * below the file name, with import (true) and cancel (false) buttons. On import, onResult decodes
 * the file again into a new Pixmap and passes it to the owner's onImageLoaded. dispose frees the
 * preview texture after the base dispose and clears all references.
 */
package app.dialogs;

import app.editor.SkinnedGroup;
import app.render.AppContext;
import app.ui.AssetLoader;
import app.ui.GameCallback;
import app.ui2.Settings;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

/**
 * Shows one image file; "import" hands its pixels to the editor, which opens the sprite dialog
 * with them.
 */
public class ImportImageDialog extends BaseDialog {

    private GameCallback owner;
    private FileHandle file;
    /**
     * Created in setup and freed only in dispose.
     */
    private Texture preview;

    public ImportImageDialog(AppContext context, GameCallback owner) {
        super(context);
        this.owner = owner;
    }

    public void setup(FileHandle file, AssetLoader assets) {
        buildDialog(Settings.getString("importImageTitle"));
        this.file = file;

        Label label = new Label(file.name(), SkinnedGroup.getLabelStyle());
        label.setWrap(true);
        label.setAlignment(Align.center);
        addToContent(label).width(getXLargeWidth());
        newRow();

        preview = new Texture(file);
        // Linear filtering smooths the preview when it is scaled to fit the box.
        preview.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Image image = new Image(preview);
        image.setScaling(Scaling.fit);
        addToContent(image).width(getXLargeWidth()).height(getMediumWidth());

        addButton(createDefaultTextButton(Settings.getString("import")), true);
        addButton(createDefaultTextButton(Settings.getString("cancel")), false);
    }

    @Override
    public void dispose() {
        super.dispose();
        if (preview != null) {
            preview.dispose();
            preview = null;
        }
        owner = null;
        file = null;
    }

    @Override
    protected void onResult(Object object) {
        if ((Boolean) object) {
            // The pixmap is read from the file, not from the preview texture, so the preview can
            // be disposed without affecting what the owner receives.
            owner.onImageLoaded(new Pixmap(file));
        }
    }
}
