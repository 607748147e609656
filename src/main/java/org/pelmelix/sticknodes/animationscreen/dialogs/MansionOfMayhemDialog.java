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

import org.pelmelix.framework.Assets;
import org.pelmelix.sticknodes.App;
import org.pelmelix.sticknodes.animationscreen.AnimationScreen;
import org.pelmelix.sticknodes.animationscreen.modules.Module;

public class MansionOfMayhemDialog extends DialogWrapper {
    private Texture mTexture1;

    public MansionOfMayhemDialog(AnimationScreen screen) {
        super(screen);
    }

    @Override
    protected void dialogResult(Object obj) {
        super.dialogResult(obj);
        // Results come from addButton below: 1 is "no" and 2 is "watch". Other values do nothing,
        // and a null or non-Integer result throws here.
        final int value = (int) obj;
        if (value == 1) {
            App.platform.analyticsSendSingle("mansionofmayhem_dismiss");
        }
        else if (value == 2) {
            App.platform.analyticsSendSingle("mansionofmayhem_watch1");
            Gdx.net.openURI("https://app-site.example/go/mansion_of_mayhem/");
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        if (mTexture1 != null) {
            mTexture1.dispose();
            // Nulling the field stops a second dispose from freeing the texture twice.
            mTexture1 = null;
        }
    }

    public void initialize(Assets assets) {
        super.initialize(App.localize("mansionOfMayhemTitle"));

        mTexture1 = new Texture(assets.getPathFromResolutionFolder(App.mansionOfMayhemTexture));
        mTexture1.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Image image = new Image(mTexture1);

        Cell cell;

        // Scale the image to the widened dialog width, keeping its aspect ratio
        cell = addContent(image).align(Align.center).width(getMaxDialogWidth() * 1.25f);
        // Height keeps the image's aspect ratio at the widened width. For example, an 800x400
        // image with a max dialog width of 400 gets width 500 and height 400*500/800 = 250.
        cell.height(image.getHeight() * getMaxDialogWidth() * 1.25f / image.getWidth());
        addContentRow();

        Label label = new Label(App.localize("mansionOfMayhemInfo"), Module.getToolsLabelStyle());
        label.setWrap(true);
        label.setAlignment(Align.center);
        addContent(label).width(getMaxDialogWidth() * 1.25f);
        addContentRow();

        addButton(createTextButton(App.localize("no")), 1);
        ImageTextButton watchButton = createImageTextButton(App.localize("watchIt") + " >", Module.getLargeUrlRateButtonStyle());
        // A centered origin makes the pulse scale around the middle, and scaling only shows with
        // transform enabled.
        watchButton.setOrigin(watchButton.getWidth() * 0.5f, watchButton.getHeight() * 0.5f);
        watchButton.setTransform(true);
        // Pulses forever: 0.2s up to 110%, then 0.2s back.
        watchButton.addAction(Actions.forever(Actions.sequence(
                Actions.scaleTo(1.1f, 1.1f, 0.2f, Interpolation.sine),
                Actions.scaleTo(1f, 1f, 0.2f, Interpolation.sine))));
        addButton(watchButton, 2);
    }
}
