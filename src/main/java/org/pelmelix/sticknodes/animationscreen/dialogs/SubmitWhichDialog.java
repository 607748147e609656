/*
 * Entry point of the submission sequence: the user picks Stickfigure or Movieclip, with a help
 * label under each and a cancel button. Each choice button hides the dialog and calls onResult
 * directly with 1 or 2 instead of going through a registered dialog button. A result of 1 starts
 * the stick figure steps with the first rule dialog; 2 and the cancel result -1 reach only the
 * base handling. The Movieclip button is added but made untouchable and half transparent, so only
 * Stickfigure leads anywhere.
 */
package org.pelmelix.sticknodes.animationscreen.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import app.dialogs.BaseDialog;
import app.ui2.Settings;
import app.render.AppContext;
import app.editor.SkinnedGroup;

public class SubmitWhichDialog extends BaseDialog {

    // ----------------------------------
    // Private Fields
    // ----------------------------------
    private TextButton _stickfigureButton;
    /**
     * Both buttons are set in initialize and cleared in dispose.
     */
    private TextButton _movieclipButton;

    // ----------------------------------
    // Constructor
    // ----------------------------------
    public SubmitWhichDialog(AppContext animationScreen) {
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

        // Stickfigures submission flow
        if (dialogResult == 1) {
            SubmitStickfigure1Dialog dialog = new SubmitStickfigure1Dialog(context);
            dialog.initialize();
            context.showDialog(dialog);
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
        super.buildDialog(Settings.bundle.format("submitWhichTitle"));

        Cell dialogCell = getContentTable().defaults();
        dialogCell.uniform(false, false);
        dialogCell.expand(false, false);

        // Add info
        Label infoLabel = new Label(Settings.bundle.format("submitWhichInfo"), new Label.LabelStyle(SkinnedGroup.getLabelStyle()));
        infoLabel.setWrap(true);
        infoLabel.setAlignment(Align.center);
        Cell infoCell = addToContent(infoLabel);
        infoCell.width(getXLargeWidth());
        infoCell.colspan(2);

        newRow();

        // Add stickfigure button
        _stickfigureButton = createDefaultTextButton("Stickfigure");
        _stickfigureButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The base handler runs first, so the ClickListener's pressed state is updated
                // even when the touch is ignored.
                super.touchUp(event, x, y, pointer, button);

                // Ignore touches far out of bounds and pointers other than the first
                if (x <= -1073741824 || pointer != 0)
                    return;

                // Hiding comes before onResult, so this dialog's hide is requested before the next
                // dialog is shown.
                hideDialog();
                onResult(1);
            }
        });
        addToContent(_stickfigureButton);

        // Add movieclip button
        _movieclipButton = createDefaultTextButton("Movieclip");
        _movieclipButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                // Ignore touches far out of bounds and pointers other than the first
                if (x <= -1073741824 || pointer != 0)
                    return;

                hideDialog();
                onResult(2);
            }
        });
        addToContent(_movieclipButton);

        newRow();
        // Disable movieclip
        _movieclipButton.setTouchable(Touchable.disabled);
        _movieclipButton.setColor(1f, 1f, 1f, 0.5f);

        // Stickfigure help
        Label stickfigureHelp = new Label(Settings.bundle.format("submitWhichStickfigures"), new Label.LabelStyle(SkinnedGroup.getLabelStyle()));
        stickfigureHelp.setWrap(true);
        stickfigureHelp.setAlignment(Align.center);
        Cell stickfigureHelpCell = addToContent(stickfigureHelp);
        stickfigureHelpCell.width(getXLargeWidth() * 0.5f);
        // Top alignment keeps the two help texts starting at the same height when one wraps to
        // more lines.
        stickfigureHelpCell.align(Align.top);

        // Movieclip help
        Label movieclipHelp = new Label(Settings.bundle.format("submitWhichMovieclips"), new Label.LabelStyle(SkinnedGroup.getLabelStyle()));
        movieclipHelp.setWrap(true);
        movieclipHelp.setAlignment(Align.center);
        Cell movieclipHelpCell = addToContent(movieclipHelp);
        movieclipHelpCell.width(getXLargeWidth() * 0.5f);
        movieclipHelpCell.align(Align.top);

        newRow();

        // Add cancel button
        addButton(createDefaultTextButton(Settings.bundle.format("cancel")), -1);
    }
}
