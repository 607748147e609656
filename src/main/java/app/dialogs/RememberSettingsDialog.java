/*
 * Shows a hint about remembered settings with a preview image chosen from the stored skin
 * preference and one okay button with result 0. The preview texture is created in
 * buildRememberSettings and released in dispose after the base dialog's own disposal.
 */
package app.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import app.ui.AssetLoader;
import app.render.AppContext;
import app.ui2.Settings;
import app.editor.SkinnedGroup;
import com.badlogic.gdx.graphics.Texture;

public class RememberSettingsDialog extends BaseDialog {

    private Texture previewTexture;

    public RememberSettingsDialog(AppContext appContext) {
        super(appContext);
    }

    public void buildRememberSettings(final AssetLoader assets) {
        super.buildDialog(Settings.translate("rememberSettingsTitle"));

        Preferences prefs = Gdx.app.getPreferences(Settings.PREFERENCES_NAME);
        // A missing key reads as 1, so the default skin preview shows unless another value was
        // stored; any value other than 1 picks ALT_SKIN.
        int customSkin = prefs.getInteger("customSkinSetting", 1);
        String skinAsset;
        if (customSkin == 1) {
            skinAsset = Settings.DEFAULT_SKIN;
        } else {
            skinAsset = Settings.ALT_SKIN;
        }

        Label message = new Label(Settings.translate("rememberSettingsInfo"), SkinnedGroup.getHintLabelStyle());
        message.setWrap(true);
        message.setAlignment(Align.center);
        addToContent(message).width(getXLargeWidth());
        newRow();

        // The dialog owns this texture and frees it in dispose.
        previewTexture = new Texture(assets.resolve(skinAsset));
        // Linear filtering smooths the preview when it is drawn at a size other than its native
        // one.
        previewTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Image image = new Image(previewTexture);
        addToContent(image).align(Align.center);
        newRow();

        addButton(createDefaultTextButton(Settings.translate("okay")), 0);
    }

    @Override
    public void dispose() {
        super.dispose();
        if (previewTexture != null) {
            previewTexture.dispose();
            previewTexture = null;
        }
    }
}
