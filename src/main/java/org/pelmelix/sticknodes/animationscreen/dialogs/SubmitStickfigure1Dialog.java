package org.pelmelix.sticknodes.animationscreen.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import org.pelmelix.sticknodes.App;
import org.pelmelix.sticknodes.animationscreen.AnimationScreen;
import org.pelmelix.sticknodes.animationscreen.modules.Module;

/**
 * First step of the stickfigure submission sequence. Okay opens step 2, and No ends the sequence.
 */
public class SubmitStickfigure1Dialog extends DialogWrapper {

    // ----------------------------------
    // Constructor
    // ----------------------------------
    public SubmitStickfigure1Dialog(AnimationScreen animationScreen) {
        super(animationScreen);
    }

    // ----------------------------------
    // Overridden Methods
    // ----------------------------------
    @Override
    protected void dialogResult(Object result) {
        // Base handling runs before the next dialog is created.
        super.dialogResult(result);

        // Prep next dialog in submission sequence
        int dialogResult = (int)result;

        // Result is okay
        if (dialogResult == 1) {
            // Only result 1 (Okay) continues the sequence. -1 (No) opens nothing.
            SubmitStickfigure2Dialog dialog = new SubmitStickfigure2Dialog(_animationScreenRef);
            dialog.initialize();
            _animationScreenRef.addDialogToStage(dialog);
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
        super.initialize(App.bundle.format("submissionRule1Title"));

        Cell dialogCell = getTable().defaults();
        dialogCell.uniform(false, false);
        dialogCell.expand(false, false);

        // Add info
        Label infoLabel1 = new Label(App.bundle.format("submissionRule1Info1"), new Label.LabelStyle(Module.getToolsLabelStyle()));
        // The label has its own copy of the style, so turning it red leaves other labels using the
        // tools style unchanged.
        infoLabel1.getStyle().fontColor.set(App.COLOR_RED);
        infoLabel1.setWrap(true);
        infoLabel1.setAlignment(Align.center);
        Cell infoCell1 = addContent(infoLabel1);
        infoCell1.width(getMaxDialogWidth());
        infoCell1.colspan(2);

        addContentRow();

        // Add info
        Label infoLabel2 = new Label(App.bundle.format("submissionRule1Info2"), Module.getToolsLabelStyle());
        // This label shares the tools style directly, so that style must not be modified here.
        infoLabel2.setWrap(true);
        infoLabel2.setAlignment(Align.center);
        Cell infoCell2 = addContent(infoLabel2);
        infoCell2.width(getMaxDialogWidth());
        infoCell2.colspan(2);

        addContentRow();

        // The button values are ints, -1 for No and 1 for Okay, because dialogResult casts the
        // result to int.
        addButton(createTextButton(App.bundle.format("no")), -1);
        addButton(createTextButton(App.bundle.format("okay") + " >"), 1);
    }

}
