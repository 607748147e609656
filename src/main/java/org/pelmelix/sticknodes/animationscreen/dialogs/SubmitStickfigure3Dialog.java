package org.pelmelix.sticknodes.animationscreen.dialogs;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import org.pelmelix.framework.Assets;
import org.pelmelix.sticknodes.App;
import org.pelmelix.sticknodes.animationscreen.AnimationScreen;
import org.pelmelix.sticknodes.animationscreen.modules.Module;

/**
 * Last rules step of the stickfigure submission sequence. Okay hands over to the submission form,
 * and No ends the sequence.
 */
public class SubmitStickfigure3Dialog extends DialogWrapper {

    // ----------------------------------
    // Constructor
    // ----------------------------------
    public SubmitStickfigure3Dialog(AnimationScreen animationScreen) {
        super(animationScreen);
    }

    // ----------------------------------
    // Overridden Methods
    // ----------------------------------
    @Override
    protected void dialogResult(Object result) {
        // Base handling runs before the form is shown.
        super.dialogResult(result);

        // Prep next dialog in submission sequence
        int dialogResult = (int)result;

        // Result is okay
        if (dialogResult == 1) {
            // Only result 1 (Okay) continues. The screen opens the form itself rather than this
            // class creating a dialog.
            _animationScreenRef.showSubmitStickfigureFormDialog();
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
        super.initialize(App.bundle.format("submissionRule3Title"));

        // Used below to look up the optional second rules picture.
        Assets assets = _animationScreenRef.getAssets();

        Cell dialogCell = getTable().defaults();
        dialogCell.uniform(false, false);
        dialogCell.expand(false, false);

        // Add info
        Label infoLabel1 = new Label(App.bundle.format("submissionRule3Info1"), new Label.LabelStyle(Module.getToolsLabelStyle()));
        // The label has its own style copy, so the red color doesn't spread to the shared tools
        // style.
        infoLabel1.getStyle().fontColor.set(App.COLOR_RED);
        infoLabel1.setWrap(true);
        infoLabel1.setAlignment(Align.center);
        Cell infoCell1 = addContent(infoLabel1);
        infoCell1.width(getMaxDialogWidth());
        infoCell1.colspan(2);

        addContentRow();

        // Add info
        Label infoLabel2 = new Label(App.bundle.format("submissionRule3Info2"), Module.getToolsLabelStyle());
        // This label shares the tools style directly, so that style must not be modified here.
        infoLabel2.setWrap(true);
        infoLabel2.setAlignment(Align.center);
        Cell infoCell2 = addContent(infoLabel2);
        infoCell2.width(getMaxDialogWidth());
        infoCell2.colspan(2);

        addContentRow();

        // The picture is optional. If its texture isn't loaded, the image and its row are skipped.
        if (assets.isLoaded(App.submitRulesPic2Texture, Texture.class, true)) {
            Image image = new Image(assets.get(App.submitRulesPic2Texture, Texture.class, true));
            Cell imageCell = addContent(image);
            imageCell.width(image.getWidth());

            addContentRow();
        }

        // The button values are ints, -1 for No and 1 for Okay, because dialogResult casts the
        // result to int.
        addButton(createTextButton(App.bundle.format("no")), -1);
        addButton(createTextButton(App.bundle.format("okay") + " >"), 1);
    }

}
