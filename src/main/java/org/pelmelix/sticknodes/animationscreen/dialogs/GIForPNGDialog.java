/*
 * Lets the user pick GIF or PNG export: each choice asks the tools module to show its export
 * dialog with a numeric code, then hides this dialog. initialize takes the tools module and lays
 * out an info line spanning two columns, the two buttons side by side, a help label under each,
 * and a cancel button. The format buttons act through their own click listeners rather than a
 * dialog result, and this class does not override onResult.
 */
package org.pelmelix.sticknodes.animationscreen.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import app.dialogs.BaseDialog;
import app.ui2.Settings;
import app.render.AppContext;
import app.editor.AnimateToolsModule;
import app.editor.SkinnedGroup;

public class GIForPNGDialog extends BaseDialog {

    // ----------------------------------
    // Private Fields
    // ----------------------------------
    private AnimateToolsModule _animateToolsModuleRef;
    /**
     * Both buttons are created in initialize and cleared in dispose.
     */
    private TextButton _gifButton;
    private TextButton _pngButton;

    // ----------------------------------
    // Constructor
    // ----------------------------------
    public GIForPNGDialog(AppContext animationScreen) {
        super(animationScreen);
    }

    // ----------------------------------
    // Private Methods
    // ----------------------------------

    private void onGIFClick() {
        // 0 = GIF export
        _animateToolsModuleRef.showExportDialog(0);
        hideDialog();
    }

    private void onPNGClick() {
        // 2 = PNG export
        _animateToolsModuleRef.showExportDialog(2);
        hideDialog();
    }

    // ----------------------------------
    // Overridden Methods
    // ----------------------------------
    @Override
    public void dispose() {
        _animateToolsModuleRef = null;

        _gifButton = null;
        _pngButton = null;

        super.dispose();
    }

    // ----------------------------------
    // Public Methods
    // ----------------------------------
    public void initialize(AnimateToolsModule animateToolsModule) {
        super.buildDialog(Settings.bundle.format("chooseGIFPNGTitle"));

        // Turning off uniform sizing and expansion on the content defaults lets each cell size to
        // its own content instead of sharing space evenly.
        Cell dialogCell = getContentTable().defaults();
        dialogCell.uniform(false, false);
        dialogCell.expand(false, false);

        // Stored before the buttons exist, so their click handlers find it set until dispose
        // clears it.
        _animateToolsModuleRef = animateToolsModule;

        // Add info
        Label infoLabel = new Label(Settings.bundle.format("chooseGIFPNGInfo"), new Label.LabelStyle(SkinnedGroup.getLabelStyle()));
        infoLabel.setWrap(true);
        infoLabel.setAlignment(Align.center);
        Cell infoCell = addToContent(infoLabel);
        infoCell.width(getXLargeWidth());
        // Spans both button columns so the text sits centred above the pair.
        infoCell.colspan(2);

        newRow();

        // Add GIF button
        _gifButton = createDefaultTextButton("GIF");
        _gifButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The base ClickListener handler runs first, so its pressed state is reset even
                // when the touch is then ignored.
                super.touchUp(event, x, y, pointer, button);

                // Ignore touches far out of bounds and pointers other than the first
                if (x <= -1073741824 || pointer != 0)
                    return;

                onGIFClick();
            }
        });
        addToContent(_gifButton);

        // Add PNG button
        _pngButton = createDefaultTextButton("PNG");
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
        addToContent(_pngButton);

        newRow();

        // GIF help
        Label gifHelp = new Label(Settings.bundle.format("chooseGIFPNGInfoGIF"), new Label.LabelStyle(SkinnedGroup.getLabelStyle()));
        gifHelp.setWrap(true);
        gifHelp.setAlignment(Align.center);
        // Half the wide width per help label keeps the two columns together as wide as the info
        // line; with a wide width of 600, each label gets 300.
        addToContent(gifHelp).width(getXLargeWidth() * 0.5f);

        // PNG help
        Label pngHelp = new Label(Settings.bundle.format("chooseGIFPNGInfoPNG"), new Label.LabelStyle(SkinnedGroup.getLabelStyle()));
        pngHelp.setWrap(true);
        pngHelp.setAlignment(Align.center);
        addToContent(pngHelp).width(getXLargeWidth() * 0.5f);

        newRow();

        // Add cancel button
        addButton(createDefaultTextButton(Settings.bundle.format("cancel")), true);
    }
}
