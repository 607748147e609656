/*
 * Builds a promotional dialog with a resolution-specific image, a wrapped info label, a dismiss
 * button and a pulsing watch button. Call initialize after construction to load the texture and
 * fill the dialog, and dispose to release it. The buttons pass the result codes 1 and 2 to
 * onResult, which sends an analytics event; code 2 also opens an external link.
 */
package org.pelmelix.sticknodes.animationscreen.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import app.ui.AssetLoader;
import app.dialogs.BaseDialog;
import app.ui2.Settings;
import app.render.AppContext;
import app.editor.SkinnedGroup;

public class MansionOfMayhemDialog extends BaseDialog {
    /**
     * Owned by this dialog: created in initialize, then freed and nulled in dispose so a repeated
     * dispose does nothing.
     */
    private Texture mTexture1;

    public MansionOfMayhemDialog(AppContext screen) {
        super(screen);
    }

    @Override
    protected void onResult(Object obj) {
        super.onResult(obj);
        // The cast expects an Integer; the codes 1 and 2 come from the addButton calls in
        // initialize, and any other value only reaches the superclass.
        final int value = (int) obj;
        if (value == 1) {
            Settings.platform.analyticsSendSingle("mansionofmayhem_dismiss");
        }
        else if (value == 2) {
            Settings.platform.analyticsSendSingle("mansionofmayhem_watch1");
            Gdx.net.openURI("https://app-site.example/go/mansion_of_mayhem/");
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        if (mTexture1 != null) {
            mTexture1.dispose();
            mTexture1 = null;
        }
    }

    public void initialize(AssetLoader assets) {
        super.buildDialog(Settings.localize("mansionOfMayhemTitle"));

        mTexture1 = new Texture(assets.getPathFromResolutionFolder(Settings.mansionOfMayhemTexture));
        mTexture1.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Image image = new Image(mTexture1);

        Cell cell;

        // Scale the image to the widened dialog width, keeping its aspect ratio
        cell = addToContent(image).align(Align.center).width(getXLargeWidth() * 1.25f);
        // Height is native height times target width over native width, so a 400x200 image with a
        // 500 target width gets a height of 250.
        cell.height(image.getHeight() * getXLargeWidth() * 1.25f / image.getWidth());
        newRow();

        Label label = new Label(Settings.localize("mansionOfMayhemInfo"), SkinnedGroup.getLabelStyle());
        label.setWrap(true);
        label.setAlignment(Align.center);
        addToContent(label).width(getXLargeWidth() * 1.25f);
        newRow();

        addButton(createDefaultTextButton(Settings.localize("no")), 1);
        ImageTextButton watchButton = createImageTextButton(Settings.localize("watchIt") + " >", SkinnedGroup.getUrlRateStyle());
        // Centering the origin makes the pulse grow from the middle, and transform must be on for
        // the scale actions to affect drawing.
        watchButton.setOrigin(watchButton.getWidth() * 0.5f, watchButton.getHeight() * 0.5f);
        watchButton.setTransform(true);
        // Each cycle takes 0.4 seconds: 0.2 to grow to 110% and 0.2 to shrink back.
        watchButton.addAction(Actions.forever(Actions.sequence(
                Actions.scaleTo(1.1f, 1.1f, 0.2f, Interpolation.sine),
                Actions.scaleTo(1f, 1f, 0.2f, Interpolation.sine))));
        addButton(watchButton, 2);
    }
}
