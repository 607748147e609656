/*
 * Shows a promotional dialog for a collaboration, with a clickable image and three buttons, and
 * records the user's choice in the app preferences. setup must be called before the dialog is
 * shown: it stores the keys and link, builds the title, loads the image texture and adds the
 * buttons with result values 2, 1 and 0. Clicking the image or the "more info" button logs an
 * event, writes 8 under promptKey and opens a confirm dialog that leaves the app for the URL.
 * onResult maps each button value to its own preference write, and dispose frees the texture.
 */
package app.dialogs;

import com.badlogic.gdx.math.Interpolation;
import app.editor.SkinnedGroup;
import app.render.AppContext;
import app.ui2.Settings;
import app.ui3.FormPanel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.Texture;

/**
 * Collaboration promo box.
 */
public class CollabPromoDialog extends BaseDialog {

    private String dismissKey;
    private String promptKey;
    private String url;
    private String collabName;
    private Texture texture;

    public CollabPromoDialog(final AppContext context) {
        super(context);
    }

    public void setup(final String dismissKey, final String promptKey, final String url, final String collabName, final String imageId) {
        this.dismissKey = dismissKey;
        this.promptKey = promptKey;
        this.url = url;
        // Spaces are removed and the first letter is lowercased so the name fits into event ids,
        // e.g. " Big Studio" becomes "BigStudio" and then "bigStudio", giving
        // "collab_bigStudio_click". The name must keep at least one character after trimming, or
        // charAt(0) throws.
        this.collabName = collabName.trim().replace(" ", "");
        this.collabName = Character.toLowerCase(this.collabName.charAt(0)) + this.collabName.substring(1);
        // The title uses the collabName parameter as passed, not the normalized field.
        super.buildDialog(Settings.localize("newOfficialCollabTitle") + ": " + collabName);
        texture = new Texture(Gdx.files.internal(imageId));
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        final Image img = new Image(texture);
        img.addListener(new ClickListener() {
            @Override
            public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button) {
                super.touchUp(event, x, y, pointer, button);
                // skip releases reported at the sentinel coordinate
                if (x <= -1.0737418E9f || pointer != 0 || !FormPanel.isWithinTouchRadius(getTouchDownX(), getTouchDownY(), x, y)) { return; }
                final Preferences pr = Gdx.app.getPreferences(Settings.PREFS_NAME);
                // A click always closes the promo, but the link flow and the preference write
                // happen only when a URL was given.
                if (CollabPromoDialog.this.url != null) {
                    final String coll = CollabPromoDialog.this.url;
                    Settings.platform.logEvent("collab_" + CollabPromoDialog.this.collabName + "_click_image");
                    pr.putInteger(CollabPromoDialog.this.promptKey, 8);
                    pr.flush();
                    final LeavingAppDialog coldialog = new LeavingAppDialog(context) {
                        @Override
                        protected void onConfirmed() { Settings.platform.openURI(coll); }
                    };
                    coldialog.buildContent();
                    context.showDialog(coldialog);
                }
                hideDialog();
            }
        });
        // The image width is 1.25 times the extra-large width, and the height is scaled by the
        // same factor to keep the aspect ratio: for a 400x200 image and an extra-large width of
        // 300, the image is 375 by 187.5.
        addToContent(img).align(Align.center).width(getXLargeWidth() * 1.25f).height(img.getHeight() * getXLargeWidth() * 1.25f / img.getWidth());
        newRow();
        final TextButton infoButton = createStyledTextButton(Settings.localize("moreInfo") + " >", SkinnedGroup.accentButtonStyle());
        // Centering the origin and enabling transform let the scale actions grow the button around
        // its middle; without transform the scale is not drawn.
        infoButton.setOrigin(infoButton.getWidth() * 0.5f, infoButton.getHeight() * 0.5f);
        infoButton.setTransform(true);
        // The pulse repeats without end, one full grow-and-shrink cycle every 0.4 seconds.
        infoButton.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f, Interpolation.sine), Actions.scaleTo(1f, 1f, 0.2f, Interpolation.sine))));
        addButton(infoButton, 2);
        addButton(createDefaultTextButton(Settings.localize("remindMeLater2") + "..."), 1);
        addButton(createDefaultTextButton(Settings.localize("doNotShowAgain")), 0);
    }

    @Override
    public void dispose() {
        super.dispose();
        // The texture is released only once and then cleared, so a second dispose call skips it.
        if (texture != null) {
            texture.dispose();
            texture = null;
        }
        this.dismissKey = null;
        this.promptKey = null;
        this.url = null;
        this.collabName = null;
    }

    @Override
    protected void onResult(final Object object) {
        super.onResult(object);
        // Button results are boxed ints 0, 1 or 2, and any other value is ignored by the branches
        // below.
        final int i = (int)object;
        final Preferences pr = Gdx.app.getPreferences(Settings.PREFS_NAME);
        if (i == 0) {
            Settings.platform.logEvent("collab_" + collabName + "_dismiss_forever");
            // Storing false under dismissKey records "do not show again", whereas the remind and
            // click choices store 4 and 8 under promptKey.
            pr.putBoolean(dismissKey, false);
            pr.flush();
        } else if (i == 1) {
            Settings.platform.logEvent("collab_" + collabName + "_remind_me");
            pr.putInteger(promptKey, 4);
            pr.flush();
        } else if (i == 2) {
            if (url != null) {
                final String coll = url;
                Settings.platform.logEvent("collab_" + collabName + "_click");
                pr.putInteger(promptKey, 8);
                pr.flush();
                final LeavingAppDialog coldialog = new LeavingAppDialog(context) {
                    @Override
                    protected void onConfirmed() { Settings.platform.openURI(coll); }
                };
                coldialog.buildContent();
                context.showDialog(coldialog);
            }
        }
    }

}
