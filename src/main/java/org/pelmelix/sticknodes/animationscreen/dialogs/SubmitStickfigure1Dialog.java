/*
 * First step of the stick figure submission sequence: shows two rule messages, the first in red,
 * with No and Okay buttons. On an Okay result of 1 it builds, initializes and shows the second
 * step; a No result of -1 reaches only the base handling.
 */
package org.pelmelix.sticknodes.animationscreen.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import app.dialogs.BaseDialog;
import app.ui2.Settings;
import app.render.AppContext;
import app.editor.SkinnedGroup;

public class SubmitStickfigure1Dialog extends BaseDialog {

    // ----------------------------------
    // Constructor
    // ----------------------------------
    public SubmitStickfigure1Dialog(AppContext animationScreen) {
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
            SubmitStickfigure2Dialog dialog = new SubmitStickfigure2Dialog(context);
            dialog.initialize();
            context.showDialog(dialog);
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
        super.buildDialog(Settings.bundle.format("submissionRule1Title"));

        Cell dialogCell = getContentTable().defaults();
        dialogCell.uniform(false, false);
        dialogCell.expand(false, false);

        // Add info
        Label infoLabel1 = new Label(Settings.bundle.format("submissionRule1Info1"), new Label.LabelStyle(SkinnedGroup.getLabelStyle()));
        // Recoloring only touches this label, since its style was copied above; the second label
        // shares the skin's style, so changing its color would affect every label using it.
        infoLabel1.getStyle().fontColor.set(Settings.COLOR_RED);
        infoLabel1.setWrap(true);
        infoLabel1.setAlignment(Align.center);
        Cell infoCell1 = addToContent(infoLabel1);
        infoCell1.width(getXLargeWidth());
        infoCell1.colspan(2);

        newRow();

        // Add info
        Label infoLabel2 = new Label(Settings.bundle.format("submissionRule1Info2"), SkinnedGroup.getLabelStyle());
        infoLabel2.setWrap(true);
        infoLabel2.setAlignment(Align.center);
        Cell infoCell2 = addToContent(infoLabel2);
        infoCell2.width(getXLargeWidth());
        infoCell2.colspan(2);

        newRow();

        // -1 and 1 are the results onResult tests; only 1 moves on to the next step.
        addButton(createDefaultTextButton(Settings.bundle.format("no")), -1);
        addButton(createDefaultTextButton(Settings.bundle.format("okay") + " >"), 1);
    }

}
