/*
 * Yes/no confirmation dialog: when the user confirms, it asks the tools module for a background
 * clear with the flag true, while ClearBackgroundDialog makes the same call with false. initialize
 * builds the title, the wrapped message and the two buttons.
 */
package org.pelmelix.sticknodes.animationscreen.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import app.dialogs.BaseDialog;
import app.ui2.Settings;
import app.render.AppContext;
import app.editor.AnimateToolsModule;
import app.editor.SkinnedGroup;

public class BackgroundOverwriteDialog extends BaseDialog {

    // ----------------------------------
    // Private Fields
    // ----------------------------------
    private AnimateToolsModule _animateToolsModuleRef;

    // ----------------------------------
    // Constructor
    // ----------------------------------
    public BackgroundOverwriteDialog(AppContext animationScreen, AnimateToolsModule animateToolsModule) {
        super(animationScreen);

        _animateToolsModuleRef = animateToolsModule;
    }

    // ----------------------------------
    // Overridden Methods
    // ----------------------------------
    @Override
    protected void onResult(Object result) {
        // The result is unboxed as a boolean, so a null or non-Boolean result would throw; only
        // true triggers the clear.
        boolean overwrite = (boolean)result;
        if (overwrite) {
            _animateToolsModuleRef.userRequestsBackgroundClear(true);
        }
    }

    @Override
    public void dispose() {
        // Drops the module reference before the base class disposes, so a disposed dialog keeps no
        // hold on the module.
        _animateToolsModuleRef = null;

        super.dispose();
    }

    // ----------------------------------
    // Public Methods
    // ----------------------------------
    public void initialize() {
        super.buildDialog(Settings.bundle.format("backgroundOverwriteTitle"));

        Label infoLabel = new Label(Settings.bundle.format("backgroundOverwriteInfo"), SkinnedGroup.getLabelStyle());
        infoLabel.setWrap(true);
        infoLabel.setAlignment(Align.center);
        addToContent(infoLabel).width(getXLargeWidth());

        // The true and false paired with these buttons are the values onResult expects to unbox.
        addButton(createDefaultTextButton(Settings.bundle.format("yesClear")), true);
        addButton(createDefaultTextButton(Settings.bundle.format("noCancel")), false);
    }
}
