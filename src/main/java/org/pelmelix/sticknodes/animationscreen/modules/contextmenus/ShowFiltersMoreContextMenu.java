package org.pelmelix.sticknodes.animationscreen.modules.contextmenus;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import app.ui2.Settings;
import org.pelmelix.sticknodes.animationscreen.dialogs.DialogWrapper;
import org.pelmelix.sticknodes.animationscreen.modules.IAnimationBasedModule;
import org.pelmelix.sticknodes.animationscreen.modules.Module;
import org.pelmelix.sticknodes.data.SessionData;

/**
 * Displays a menu for the show filters module with more options.
 */
public class ShowFiltersMoreContextMenu extends ContextMenu {
    // References
    private IAnimationBasedModule _animationBasedModuleRef;

    // Display variables
    private Label _infoLabel;
    /**
     * These checkboxes mirror the session's filter settings. update() writes those settings back
     * into them.
     */
    private CheckBox _blurButton, _glowButton;

    public ShowFiltersMoreContextMenu(IAnimationBasedModule animationBasedModuleRef, Drawable drawableBackground) {
        super(drawableBackground);

        _animationBasedModuleRef = animationBasedModuleRef;

        // Build interface
        _infoLabel = new Label(Settings.localize("showFiltersMoreInfo"), new Label.LabelStyle(Module.getWindowLabelStyle()));
        _infoLabel.setWrap(true);
        _infoLabel.setAlignment(Align.center);
        // The label spans both columns (name and checkbox). Wrapping needs the fixed width of half
        // the maximum dialog width.
        add(_infoLabel).width(DialogWrapper.getMaxDialogWidth() * 0.5f).colspan(2);
        row();

        add(new Label(Settings.localize("showBlur"), Module.getWindowLabelStyle()));

        _blurButton = new CheckBox("", Module.getCheckBoxStyle());
        _blurButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // Only touch-ups from the first pointer change the setting.
                if(x <= -1.0737418E9f || pointer != 0) return;

                onBlurClick();
            }
        });
        add(_blurButton);
        row();

        add(new Label(Settings.localize("showGlow"), Module.getWindowLabelStyle()));
        _glowButton = new CheckBox("", Module.getCheckBoxStyle());
        _glowButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if(x <= -1.0737418E9f || pointer != 0) return;

                onGlowClick();
            }
        });
        add(_glowButton);

        pack();
    }

    /**
     * The module owns the setting. The checkbox state is only forwarded to it.
     */
    private void onBlurClick() {
        _animationBasedModuleRef.setShowBlurFilter(_blurButton.isChecked());
    }

    private void onGlowClick() {
        _animationBasedModuleRef.setShowGlowFilter(_glowButton.isChecked());
    }

    @Override
    public void dispose() {
        _animationBasedModuleRef = null;

        _infoLabel = null;
        _blurButton = _glowButton = null;

        // References are dropped before the parent disposes.
        super.dispose();
    }

    /**
     * setChecked does not reach the ClickListeners, so syncing from session data never calls back
     * into the module.
     */
    public void update(SessionData sessionDataRef) {
        _blurButton.setChecked(sessionDataRef.getShowBlurFilterWhenPlaying());
        _glowButton.setChecked(sessionDataRef.getShowGlowFilterWhenPlaying());
    }
}
