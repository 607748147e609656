package org.pelmelix.sticknodes.animationscreen.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import org.pelmelix.sticknodes.App;
import org.pelmelix.sticknodes.animationscreen.AnimationScreen;
import org.pelmelix.sticknodes.animationscreen.modules.Module;

/**
 * Starts a submission by choosing Stickfigure or Movieclip. dialogResult acts only on 1, so only
 * the stickfigure flow continues.
 */
public class SubmitWhichDialog extends DialogWrapper {

    // ----------------------------------
    // Private Fields
    // ----------------------------------
    private TextButton _stickfigureButton;
    private TextButton _movieclipButton;

    // ----------------------------------
    // Constructor
    // ----------------------------------
    public SubmitWhichDialog(AnimationScreen animationScreen) {
        super(animationScreen);
    }

    // ----------------------------------
    // Overridden Methods
    // ----------------------------------
    @Override
    protected void dialogResult(Object result) {
        // Base handling runs before the first stickfigure dialog is created.
        super.dialogResult(result);

        // Prep next dialog in submission sequence
        int dialogResult = (int)result;

        // Stickfigures submission flow
        if (dialogResult == 1) {
            // Result 1 opens step 1 of the stickfigure sequence. Results 2 and -1 open nothing.
            SubmitStickfigure1Dialog dialog = new SubmitStickfigure1Dialog(_animationScreenRef);
            dialog.initialize();
            _animationScreenRef.addDialogToStage(dialog);
        }
    }

    @Override
    public void dispose() {
        _stickfigureButton = null;
        _movieclipButton = null;

        super.dispose();
    }

    // ----------------------------------
    // Public Methods
    // ----------------------------------
    public void initialize() {
        super.initialize(App.bundle.format("submitWhichTitle"));

        // The defaults are set before any content is added, so every later cell is neither uniform
        // nor expanding.
        Cell dialogCell = getTable().defaults();
        dialogCell.uniform(false, false);
        dialogCell.expand(false, false);

        // Add info
        Label infoLabel = new Label(App.bundle.format("submitWhichInfo"), new Label.LabelStyle(Module.getToolsLabelStyle()));
        infoLabel.setWrap(true);
        infoLabel.setAlignment(Align.center);
        Cell infoCell = addContent(infoLabel);
        infoCell.width(getMaxDialogWidth());
        infoCell.colspan(2);

        addContentRow();

        // Add stickfigure button
        _stickfigureButton = createTextButton("Stickfigure");
        _stickfigureButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Let ClickListener update its own pressed state first.
                super.touchUp(event, x, y, pointer, button);

                // Ignore touches far out of bounds and pointers other than the first
                if (x <= -1073741824 || pointer != 0)
                    return;

                // These buttons are not added through addButton, so they hide the dialog and call
                // dialogResult themselves.
                hideImmediately();
                // Value 1 starts the stickfigure sequence in dialogResult.
                dialogResult(1);
            }
        });
        addContent(_stickfigureButton);

        // Add movieclip button
        _movieclipButton = createTextButton("Movieclip");
        _movieclipButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                // Ignore touches far out of bounds and pointers other than the first
                if (x <= -1073741824 || pointer != 0)
                    return;

                hideImmediately();
                // dialogResult has no branch for value 2, so nothing follows this choice.
                dialogResult(2);
            }
        });
        addContent(_movieclipButton);

        addContentRow();
        // Disable movieclip
        _movieclipButton.setTouchable(Touchable.disabled);
        // Half alpha shows the disabled state. The listener stays attached, but the button no
        // longer receives touches.
        _movieclipButton.setColor(1f, 1f, 1f, 0.5f);

        // Stickfigure help
        Label stickfigureHelp = new Label(App.bundle.format("submitWhichStickfigures"), new Label.LabelStyle(Module.getToolsLabelStyle()));
        stickfigureHelp.setWrap(true);
        stickfigureHelp.setAlignment(Align.center);
        Cell stickfigureHelpCell = addContent(stickfigureHelp);
        stickfigureHelpCell.width(getMaxDialogWidth() * 0.5f);
        // Top alignment makes help texts of different lengths start at the same height.
        stickfigureHelpCell.align(Align.top);

        // Movieclip help
        Label movieclipHelp = new Label(App.bundle.format("submitWhichMovieclips"), new Label.LabelStyle(Module.getToolsLabelStyle()));
        movieclipHelp.setWrap(true);
        movieclipHelp.setAlignment(Align.center);
        Cell movieclipHelpCell = addContent(movieclipHelp);
        movieclipHelpCell.width(getMaxDialogWidth() * 0.5f);
        movieclipHelpCell.align(Align.top);

        // The Cancel button below passes -1, which dialogResult ignores.
        addContentRow();

        // Add cancel button
        addButton(createTextButton(App.bundle.format("cancel")), -1);
    }
}
