/*
 * Last rule step of the submission sequence: two rule messages, the first in red, an optional
 * second illustration, and No and Okay buttons. Okay (result 1) hands off to the context's
 * submission form dialog instead of building another step here; No (-1) ends at the base handling.
 * The illustration is added only when its texture is already loaded.
 */
package org.pelmelix.sticknodes.animationscreen.dialogs;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import app.ui.AssetLoader;
import app.dialogs.BaseDialog;
import app.ui2.Settings;
import app.render.AppContext;
import app.editor.SkinnedGroup;

public class SubmitStickfigure3Dialog extends BaseDialog {

    // ----------------------------------
    // Constructor
    // ----------------------------------
    public SubmitStickfigure3Dialog(AppContext animationScreen) {
        super(animationScreen);
    }

    // ----------------------------------
    // Overridden Methods
    // ----------------------------------
    @Override
    protected void onResult(Object result) {
        super.onResult(result);

        // Prep next dialog in submission sequence
        int dialogResult = (int)result;

        // Result is okay
        if (dialogResult == 1) {
            // Unlike the earlier steps, no dialog is created here; the context shows the form
            // itself.
            context.showSubmitStickfigureFormDialog();
        }
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    // ----------------------------------
    // Public Methods
    // ----------------------------------
    public void initialize() {
        super.buildDialog(Settings.bundle.format("submissionRule3Title"));

        AssetLoader assets = context.getAssetLoader();

        Cell dialogCell = getContentTable().defaults();
        dialogCell.uniform(false, false);
        dialogCell.expand(false, false);

        // Add info
        Label infoLabel1 = new Label(Settings.bundle.format("submissionRule3Info1"), new Label.LabelStyle(SkinnedGroup.getLabelStyle()));
        // The red color lands on this label's copied style only; infoLabel2 below uses the shared
        // skin style unchanged.
        infoLabel1.getStyle().fontColor.set(Settings.COLOR_RED);
        infoLabel1.setWrap(true);
        infoLabel1.setAlignment(Align.center);
        Cell infoCell1 = addToContent(infoLabel1);
        infoCell1.width(getXLargeWidth());
        infoCell1.colspan(2);

        newRow();

        // Add info
        Label infoLabel2 = new Label(Settings.bundle.format("submissionRule3Info2"), SkinnedGroup.getLabelStyle());
        infoLabel2.setWrap(true);
        infoLabel2.setAlignment(Align.center);
        Cell infoCell2 = addToContent(infoLabel2);
        infoCell2.width(getXLargeWidth());
        infoCell2.colspan(2);

        newRow();

        // A texture that is not yet loaded simply leaves the illustration row out.
        if (assets.isLoaded(Settings.submitRulesPic2Texture, Texture.class, true)) {
            Image image = new Image(assets.get(Settings.submitRulesPic2Texture, Texture.class, true));
            Cell imageCell = addToContent(image);
            imageCell.width(image.getWidth());

            newRow();
        }

        // Only the Okay result of 1 leads on to the form.
        addButton(createDefaultTextButton(Settings.bundle.format("no")), -1);
        addButton(createDefaultTextButton(Settings.bundle.format("okay") + " >"), 1);
    }

}
