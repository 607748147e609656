package org.pelmelix.sticknodes.animationscreen.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import org.pelmelix.sticknodes.App;
import org.pelmelix.sticknodes.animationscreen.AnimationScreen;
import org.pelmelix.sticknodes.animationscreen.modules.AnimateToolsModule;
import org.pelmelix.sticknodes.animationscreen.modules.Module;

/**
 * Confirms overwriting the background. Yes yields true and No yields false in dialogResult.
 */
public class BackgroundOverwriteDialog extends DialogWrapper {

    // ----------------------------------
    // Private Fields
    // ----------------------------------
    private AnimateToolsModule _animateToolsModuleRef;

    // ----------------------------------
    // Constructor
    // ----------------------------------
    public BackgroundOverwriteDialog(AnimationScreen animationScreen, AnimateToolsModule animateToolsModule) {
        super(animationScreen);

        _animateToolsModuleRef = animateToolsModule;
    }

    // ----------------------------------
    // Overridden Methods
    // ----------------------------------
    @Override
    protected void dialogResult(Object result) {
        // The result is the Boolean given to the chosen button. A result of any other type throws
        // ClassCastException.
        boolean overwrite = (boolean)result;
        if (overwrite) {
            // Passes true, whereas ClearBackgroundDialog passes false to the same call.
            _animateToolsModuleRef.userRequestsBackgroundClear(true);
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
        super.initialize(App.bundle.format("backgroundOverwriteTitle"));

        Label infoLabel = new Label(App.bundle.format("backgroundOverwriteInfo"), Module.getWindowLabelStyle());
        infoLabel.setWrap(true);
        infoLabel.setAlignment(Align.center);
        addContent(infoLabel).width(getMaxDialogWidth());

        // These true and false values are what dialogResult receives.
        addButton(createTextButton(App.bundle.format("yesClear")), true);
        addButton(createTextButton(App.bundle.format("noCancel")), false);
    }
}
