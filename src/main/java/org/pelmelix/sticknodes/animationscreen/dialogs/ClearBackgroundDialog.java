package org.pelmelix.sticknodes.animationscreen.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import org.pelmelix.sticknodes.App;
import org.pelmelix.sticknodes.animationscreen.AnimationScreen;
import org.pelmelix.sticknodes.animationscreen.modules.AnimateToolsModule;
import org.pelmelix.sticknodes.animationscreen.modules.Module;

/**
 * Confirms clearing the background. Yes yields true and No yields false in dialogResult.
 */
public class ClearBackgroundDialog extends DialogWrapper {

    // ----------------------------------
    // Private Fields
    // ----------------------------------
    private AnimateToolsModule _animateToolsModuleRef;

    // ----------------------------------
    // Constructor
    // ----------------------------------
    public ClearBackgroundDialog(AnimationScreen animationScreen, AnimateToolsModule animateToolsModule) {
        super(animationScreen);

        _animateToolsModuleRef = animateToolsModule;
    }

    // ----------------------------------
    // Overridden Methods
    // ----------------------------------
    @Override
    protected void dialogResult(Object result) {
        // The result is the Boolean given to the chosen button. Any other type throws
        // ClassCastException.
        boolean clear = (boolean)result;
        if (clear) {
            // Passes false, whereas BackgroundOverwriteDialog passes true to the same call.
            _animateToolsModuleRef.userRequestsBackgroundClear(false);
        }
    }

    @Override
    public void dispose() {
        // Drop the module reference before the base class disposes.
        _animateToolsModuleRef = null;

        super.dispose();
    }

    // ----------------------------------
    // Public Methods
    // ----------------------------------
    public void initialize() {
        super.initialize(App.bundle.format("clearBackgroundTitle"));

        Label infoLabel = new Label(App.bundle.format("clearBackgroundInfo"), Module.getWindowLabelStyle());
        infoLabel.setWrap(true);
        infoLabel.setAlignment(Align.center);
        addContent(infoLabel).width(getMaxDialogWidth());

        // These true and false values are what dialogResult receives.
        addButton(createTextButton(App.bundle.format("yesClear")), true);
        addButton(createTextButton(App.bundle.format("noCancel")), false);
    }
}
