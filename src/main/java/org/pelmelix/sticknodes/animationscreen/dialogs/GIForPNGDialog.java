package org.pelmelix.sticknodes.animationscreen.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import org.pelmelix.sticknodes.App;
import org.pelmelix.sticknodes.animationscreen.AnimationScreen;
import org.pelmelix.sticknodes.animationscreen.modules.AnimateToolsModule;
import org.pelmelix.sticknodes.animationscreen.modules.Module;

/**
 * Choice between GIF and PNG export. Picking one opens the export dialog with that format and
 * closes this dialog.
 */
public class GIForPNGDialog extends DialogWrapper {

    // ----------------------------------
    // Private Fields
    // ----------------------------------
    private AnimateToolsModule _animateToolsModuleRef;
    private TextButton _gifButton;
    private TextButton _pngButton;

    // ----------------------------------
    // Constructor
    // ----------------------------------
    public GIForPNGDialog(AnimationScreen animationScreen) {
        super(animationScreen);
    }

    // ----------------------------------
    // Private Methods
    // ----------------------------------

    private void onGIFClick() {
        // 0 = GIF export
        _animateToolsModuleRef.showExportDialog(0);
        // Close this dialog at once so only the export dialog remains.
        hideImmediately();
    }

    private void onPNGClick() {
        // 2 = PNG export
        _animateToolsModuleRef.showExportDialog(2);
        hideImmediately();
    }

    // ----------------------------------
    // Overridden Methods
    // ----------------------------------
    @Override
    public void dispose() {
        // Clear references before the base class disposes.
        _animateToolsModuleRef = null;

        _gifButton = null;
        _pngButton = null;

        super.dispose();
    }

    // ----------------------------------
    // Public Methods
    // ----------------------------------
    public void initialize(AnimateToolsModule animateToolsModule) {
        super.initialize(App.bundle.format("chooseGIFPNGTitle"));

        // The defaults are set before any content is added, so every cell created afterwards is
        // neither uniform nor expanding.
        Cell dialogCell = getTable().defaults();
        dialogCell.uniform(false, false);
        dialogCell.expand(false, false);

        // The click handlers use this reference, so it must be set before the buttons can be
        // pressed.
        _animateToolsModuleRef = animateToolsModule;

        // Add info
        Label infoLabel = new Label(App.bundle.format("chooseGIFPNGInfo"), new Label.LabelStyle(Module.getToolsLabelStyle()));
        infoLabel.setWrap(true);
        infoLabel.setAlignment(Align.center);
        Cell infoCell = addContent(infoLabel);
        infoCell.width(getMaxDialogWidth());
        // Spans both button columns of the row below.
        infoCell.colspan(2);

        addContentRow();

        // Add GIF button
        _gifButton = createTextButton("GIF");
        _gifButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Let ClickListener update its own pressed state first.
                super.touchUp(event, x, y, pointer, button);

                // Ignore touches far out of bounds and pointers other than the first
                if (x <= -1073741824 || pointer != 0)
                    return;

                onGIFClick();
            }
        });
        addContent(_gifButton);

        // Add PNG button
        _pngButton = createTextButton("PNG");
        _pngButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                // Ignore touches far out of bounds and pointers other than the first
                if (x <= -1073741824 || pointer != 0)
                    return;

                onPNGClick();
            }
        });
        addContent(_pngButton);

        addContentRow();

        // GIF help
        Label gifHelp = new Label(App.bundle.format("chooseGIFPNGInfoGIF"), new Label.LabelStyle(Module.getToolsLabelStyle()));
        gifHelp.setWrap(true);
        gifHelp.setAlignment(Align.center);
        // Half the dialog width each, so the two help labels sit side by side under their buttons.
        addContent(gifHelp).width(getMaxDialogWidth() * 0.5f);

        // PNG help
        Label pngHelp = new Label(App.bundle.format("chooseGIFPNGInfoPNG"), new Label.LabelStyle(Module.getToolsLabelStyle()));
        pngHelp.setWrap(true);
        pngHelp.setAlignment(Align.center);
        addContent(pngHelp).width(getMaxDialogWidth() * 0.5f);

        addContentRow();

        // Add cancel button
        addButton(createTextButton(App.bundle.format("cancel")), true);
    }
}
