/*
 * Shows an upgrade offer: a wrapped message, three looping frame animations loaded from a
 * language-specific texture folder, a button with result 0 and a pulsing store button with result
 * 1. buildLayout creates every texture and keeps them in the frame arrays and storeBadgeTexture,
 * which dispose releases. onResult reacts to result 1 by logging an event and opening the Pro page
 * through Settings.platform.
 */
package app.dialogs;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import app.render.AppContext;
import app.ui.AnimatedWidget;
import app.ui2.Settings;
import app.editor.SkinnedGroup;
import app.ui3.FormPanel;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;

public class ProDialog extends BaseDialog {

    /**
     * Frames are created in buildLayout and owned by the dialog; dispose releases each one.
     */
    private Array<Texture> frameSetA;
    private Array<Texture> frameSetB;
    private Array<Texture> frameSetC;

    private AnimatedWidget animA;
    private AnimatedWidget animB;
    private AnimatedWidget animC;

    /**
     * Badge image for the store button, chosen by platform in buildLayout.
     */
    private Texture storeBadgeTexture;

    public ProDialog(AppContext appContext) {
        super(appContext);
    }

    public void buildLayout() {
        super.buildDialog("Stick Nodes Pro!");

        Label message = new Label(Settings.translate("getProMessage2"), SkinnedGroup.getInfoLabelStyle());
        message.setWrap(true);
        message.setAlignment(Align.center);
        addToContent(message).width(getXLargeWidth() * 1.4f);
        newRow();

        Table animTable = new Table();
        animTable.pad(0f).align(Align.center);
        // Every cell expands, sits bottom-left and gets equal width through uniformX, with 20
        // units of spacing scaled by uiScale.
        animTable.defaults().pad(0f).space(20f * Settings.uiScale).align(Align.bottomLeft).expand().uniformX();
        addToContent(animTable).expand().fill();

        float scale = Settings.uiScale;
        int lang = Settings.language;

        // localized texture folder for the current language
        String langID = "/en/";
        // Codes 1 to 7 each select a folder; any other code keeps the English default.
        if (lang == 1) langID = "/es/";
        else if (lang == 5) langID = "/fl/";
        else if (lang == 2) langID = "/fr/";
        else if (lang == 6) langID = "/jp/";
        else if (lang == 3) langID = "/pt/";
        else if (lang == 7) langID = "/ru/";
        else if (lang == 4) langID = "/tr/";

        // Textures made here are tracked only through frameSetA, which is how dispose reaches
        // them.
        Texture a1 = new Texture(Gdx.files.internal("HD/textures/pro" + langID + "pro_a_1.png"));
        Texture a2 = new Texture(Gdx.files.internal("HD/textures/pro" + langID + "pro_a_2.png"));
        Texture a3 = new Texture(Gdx.files.internal("HD/textures/pro" + langID + "pro_a_3.png"));
        Texture a4 = new Texture(Gdx.files.internal("HD/textures/pro" + langID + "pro_a_4.png"));
        Texture a5 = new Texture(Gdx.files.internal("HD/textures/pro" + langID + "pro_a_5.png"));
        Texture a6 = new Texture(Gdx.files.internal("HD/textures/pro" + langID + "pro_a_6.png"));
        Texture a7 = new Texture(Gdx.files.internal("HD/textures/pro" + langID + "pro_a_7.png"));

        frameSetA = new Array<Texture>();
        frameSetA.add(a1);
        frameSetA.add(a2);
        frameSetA.add(a3);
        frameSetA.add(a4);
        frameSetA.add(a5);
        frameSetA.add(a6);
        frameSetA.add(a7);

        // 0.4 s per frame over seven frames loops every 2.8 s.
        Animation<Texture> anim = new Animation<>(0.4f, frameSetA, Animation.PlayMode.LOOP);
        animA = new AnimatedWidget(anim, false, false);
        animA.validate();
        animA.setScale(scale);
        // Table layout uses the unscaled size, so the cell gets the widget's width and height
        // multiplied by scale to match the scaled drawing.
        animTable.add(animA).width(animA.getWidth() * scale).height(animA.getHeight() * scale);

        // The local variables are reused; the first textures stay reachable through frameSetA.
        a1 = new Texture(Gdx.files.internal("HD/textures/pro" + langID + "pro_b_1.png"));
        a2 = new Texture(Gdx.files.internal("HD/textures/pro" + langID + "pro_b_2.png"));
        a3 = new Texture(Gdx.files.internal("HD/textures/pro" + langID + "pro_b_3.png"));
        a4 = new Texture(Gdx.files.internal("HD/textures/pro" + langID + "pro_b_4.png"));

        frameSetB = new Array<Texture>();
        frameSetB.add(a1);
        frameSetB.add(a2);
        frameSetB.add(a3);
        frameSetB.add(a4);

        // Four frames at 0.4 s loop every 1.6 s.
        anim = new Animation<>(0.4f, frameSetB, Animation.PlayMode.LOOP);
        animB = new AnimatedWidget(anim, false, false);
        animB.validate();
        animB.setScale(scale);
        animTable.add(animB).width(animB.getWidth() * scale).height(animB.getHeight() * scale);

        a1 = new Texture(Gdx.files.internal("HD/textures/pro" + langID + "pro_c_1.png"));
        a2 = new Texture(Gdx.files.internal("HD/textures/pro" + langID + "pro_c_2.png"));

        frameSetC = new Array<Texture>();
        frameSetC.add(a1);
        frameSetC.add(a2);

        // Two frames at 0.8 s also loop every 1.6 s.
        anim = new Animation<>(0.8f, frameSetC, Animation.PlayMode.LOOP);
        animC = new AnimatedWidget(anim, false, false);
        animC.validate();
        animC.setScale(scale);
        // The Image is used only to measure the first frame for the cell size and is not added to
        // the table.
        Image imageC = new Image(a1);
        animTable.add(animC).width(imageC.getWidth() * scale).height(imageC.getHeight() * scale);

        // Result 0 needs no extra handling in onResult.
        addButton(createDefaultTextButton(Settings.translate("maybeLater")), 0);

        ImageTextButton.ImageTextButtonStyle storeStyle = new ImageTextButton.ImageTextButtonStyle(SkinnedGroup.getStoreButtonStyle());
        String uiText;

        String assetRes = "HD";
        // A uiScale below 1, such as 0.75, picks the SD badge; 1 or more keeps HD. Badges are not
        // language-specific.
        if (Settings.uiScale < 1f) {
            assetRes = "SD";
        }

        // The store flag on the platform is checked before the Android check, and any other case
        // falls to the last badge.
        if (Settings.platform.isAmazon()) {
            uiText = Settings.translate("lookOnAmazon");
            storeBadgeTexture = new Texture(Gdx.files.internal(assetRes + "/textures/pro/pro_store_amazon.png"));
        } else if (Gdx.app.getType() == Application.ApplicationType.Android) {
            uiText = Settings.translate("lookOnGooglePlay");
            storeBadgeTexture = new Texture(Gdx.files.internal(assetRes + "/textures/pro/pro_store_googleplay.png"));
        } else {
            uiText = Settings.translate("lookOnTheAppStore");
            storeBadgeTexture = new Texture(Gdx.files.internal(assetRes + "/textures/pro/pro_store_appstore.png"));
        }
        storeStyle.imageUp = new TextureRegionDrawable(storeBadgeTexture);

        ImageTextButton getProButton = FormPanel.createPaddedImageTextButton(uiText, storeStyle);
        // Origin at the centre with transform on lets the scale action grow the button around its
        // centre; a scene2d group without transform does not draw its scale.
        getProButton.setOrigin(getProButton.getWidth() * 0.5f, getProButton.getHeight() * 0.5f);
        getProButton.setTransform(true);
        // 0.2 s up to 110% and 0.2 s back, repeating every 0.4 s.
        getProButton.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.20f, Interpolation.sine), Actions.scaleTo(1.0f, 1.0f, 0.20f, Interpolation.sine))));
        addButton(getProButton, 1);
    }

    @Override
    public void dispose() {

        if (frameSetA != null) {
            for (int i=frameSetA.size-1; i>=0; --i) {
                frameSetA.get(i).dispose();
            }
            frameSetA = null;
        }

        if (frameSetB != null) {
            for (int i=frameSetB.size-1; i>=0; --i) {
                frameSetB.get(i).dispose();
            }
            frameSetB = null;
        }

        if (frameSetC != null) {
            for (int i=frameSetC.size-1; i>=0; --i) {
                frameSetC.get(i).dispose();
            }
            frameSetC = null;
        }

        // Widgets are disposed after their frame textures have been released.
        if (animA != null) {
            animA.dispose();
            animA = null;
        }
        if (animB != null) {
            animB.dispose();
            animB = null;
        }
        if (animC != null) {
            animC.dispose();
            animC = null;
        }

        if (storeBadgeTexture != null) {
            storeBadgeTexture.dispose();
            storeBadgeTexture = null;
        }

        super.dispose();
    }

    @Override
    protected void onResult(Object result) {
        super.onResult(result);
        // Only id 1, the store button, logs the click and opens the Pro page.
        if ((int)result == 1) {
            Settings.platform.logEvent("click_pro_dialog_ad_new");
            Settings.platform.openProPage();
        }
    }
}
