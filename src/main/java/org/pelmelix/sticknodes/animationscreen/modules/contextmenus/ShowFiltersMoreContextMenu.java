/*
 * A small popup with an explanation and two checkboxes that toggle the blur and glow filters on
 * the editor view. Each checkbox click sends its new checked state to the view. update reads the
 * current play-time filter flags from the editor state back into the checkboxes, so call it before
 * showing the menu to keep both in step. dispose drops every reference before the base class
 * cleans up.
 */
package org.pelmelix.sticknodes.animationscreen.modules.contextmenus;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import app.ui2.Settings;
import app.dialogs.BaseDialog;
import app.editor.EditorView;
import app.editor.SkinnedGroup;
import app.editor2.EditorState;

/**
 * Displays a menu for the show filters module with more options.
 */
public class ShowFiltersMoreContextMenu extends ContextMenu {
    // References
    private EditorView _animationBasedModuleRef;

    // Display variables
    private Label _infoLabel;
    /**
     * Each checkbox sits in the second column beside its label, under an info row that spans both
     * columns.
     */
    private CheckBox _blurButton, _glowButton;

    public ShowFiltersMoreContextMenu(EditorView animationBasedModuleRef, Drawable drawableBackground) {
        super(drawableBackground);

        _animationBasedModuleRef = animationBasedModuleRef;

        // Build interface
        _infoLabel = new Label(Settings.localize("showFiltersMoreInfo"), new Label.LabelStyle(SkinnedGroup.getLabelStyle()));
        _infoLabel.setWrap(true);
        _infoLabel.setAlignment(Align.center);
        add(_infoLabel).width(BaseDialog.getXLargeWidth() * 0.5f).colspan(2);
        row();

        add(new Label(Settings.localize("showBlur"), SkinnedGroup.getLabelStyle()));

        _blurButton = new CheckBox("", SkinnedGroup.getCheckBoxStyleText());
        _blurButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // Only a release from pointer 0 with x above the fixed threshold toggles the
                // filter; any other touch is ignored.
                if(x <= -1.0737418E9f || pointer != 0) return;

                onBlurClick();
            }
        });
        add(_blurButton);
        row();

        add(new Label(Settings.localize("showGlow"), SkinnedGroup.getLabelStyle()));
        _glowButton = new CheckBox("", SkinnedGroup.getCheckBoxStyleText());
        _glowButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if(x <= -1.0737418E9f || pointer != 0) return;

                onGlowClick();
            }
        });
        add(_glowButton);

        // Sizes the menu to its rows so the background fits the content.
        pack();
    }

    private void onBlurClick() {
        // The button's own click handling has already toggled the checkbox, so the view receives
        // the new state.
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

        super.dispose();
    }

    public void update(EditorState sessionDataRef) {
        // setChecked fires a change event but not the click listeners above, so syncing here does
        // not send the values back to the view.
        _blurButton.setChecked(sessionDataRef.getShowBlurFilterWhenPlaying());
        _glowButton.setChecked(sessionDataRef.getShowGlowFilterWhenPlaying());
    }
}
