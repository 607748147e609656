/*
 * Shows an explanation with a sample image and one okay button whose result is null. The sample
 * texture is created in buildSmartStretch and freed in dispose before the base dialog is disposed.
 */
package app.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import app.ui.AssetLoader;
import app.render.AppContext;
import app.ui2.Settings;
import app.editor.SkinnedGroup;
import com.badlogic.gdx.graphics.Texture;

public class SmartStretchDialog extends BaseDialog {

    private Texture previewTexture;

    public SmartStretchDialog(AppContext appContext) {
        super(appContext);
    }

    public void buildSmartStretch(final AssetLoader assets) {
        super.buildDialog(Settings.translate("smartStretchWindowTitle"));

        Label message = new Label(Settings.translate("smartStretchWindowInfo"), SkinnedGroup.getInfoLabelStyle());
        message.setWrap(true);
        message.setAlignment(Align.center);
        addToContent(message).width(getXLargeWidth());
        newRow();

        // The dialog owns this texture; dispose frees it.
        previewTexture = new Texture(assets.resolve(Settings.SMART_STRETCH_SAMPLE));
        Image image = new Image(previewTexture);
        addToContent(image).expandX().align(Align.center);

        // A null result means no option id comes back from this button.
        addButton(createDefaultTextButton(Settings.translate("okay")), null);
    }

    @Override
    public void dispose() {
        if (previewTexture != null) {
            previewTexture.dispose();
            previewTexture = null;
        }
        super.dispose();
    }
}
