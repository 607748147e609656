/*
 * Builds and handles a welcome dialog. buildContent lays out a logo scaled to a fixed width, a
 * wrapped two-part message, an okay button with result 0 and, when the stored "count" preference
 * exceeds 2, a second button with result 1. onResult gets the chosen button's result; result 1
 * turns off the startup flag and opens a RememberSettingsDialog. dispose frees the logo texture
 * that buildContent creates.
 */
package app.dialogs;

import app.editor.SkinnedGroup;
import app.render.AppContext;
import app.ui.AssetLoader;
import app.ui2.Settings;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.Texture;

public class WelcomeDialog extends BaseDialog{

    private Texture logo;

    public WelcomeDialog(AppContext context) {
        super(context);
    }

    public void buildContent(AssetLoader assets) {
        super.buildDialog(Settings.getString("welcomeTitle"));

        Preferences preferences = Gdx.app.getPreferences(Settings.PREFERENCES_NAME);
        // A missing "count" reads as 1, so the second button appears only once a stored count of 3
        // or more exists.
        boolean showcDoNotShowAgainBtn = preferences.getInteger("count", 1) > 2;

        logo = new Texture(assets.load(Settings.LOGO_PATH));
        logo.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Image logoImg = new Image(logo);
        // Height keeps the image's aspect ratio: a 200x100 image given width 400 gets height
        // 100*400/200 = 200.
        addToContent(logoImg).align(Align.center).width(getXLargeWidth()*1f).height(logoImg.getHeight()*getXLargeWidth()*1f/logoImg.getWidth());
        newRow();

        Label welcomeLabel = new Label(Settings.getString("welcomeInfo1") + "\n\n" + Settings.getString("welcomeInfo2"), SkinnedGroup.getLabelStyle());
        welcomeLabel.setWrap(true);
        welcomeLabel.setAlignment(Align.center);
        addToContent(welcomeLabel).width(getXLargeWidth()*1.25f);
        newRow();

        TextButton okayButton = createDefaultTextButton(Settings.getString("okay"));
        addButton(okayButton, 0);

        if(showcDoNotShowAgainBtn) {
            TextButton doNotShowAgainButton = createDefaultTextButton(Settings.getString("okayDoNotShowAgain"));
            addButton(doNotShowAgainButton, 1);
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        // The null check covers dispose running before buildContent or running a second time.
        if(logo != null) {
            logo.dispose();
            logo = null;
        }
    }

    @Override
    protected void onResult(final Object object) {
        super.onResult(object);

        // The cast needs an Integer, the index given to addButton; any value other than 0 or 1
        // matches no case and does nothing.
        int result = (int) object;
        switch (result) {
            case 0:
                break;
            case 1:
                // "do not show again" chosen: persist it and open the follow-up dialog
                Preferences preferences = Gdx.app.getPreferences(Settings.PREFERENCES_NAME);
                preferences.putBoolean("showWelcomeMessageAndTooltipsOnStartup", false);
                preferences.flush();

                RememberSettingsDialog dialog = new RememberSettingsDialog(context);
                dialog.buildRememberSettings(context.getAssetLoader());
                context.showDialog(dialog);
                break;
        }
    }
}
