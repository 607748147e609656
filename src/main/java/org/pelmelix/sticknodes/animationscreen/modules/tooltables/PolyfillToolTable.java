/*
 * Side panel for the polyfill tool. It shows how many polyfill nodes the selected node has, a
 * checkbox that turns that node's polyfill color on or off, a color picker for the color, and a
 * button that starts polyfill editing. initialize builds the widgets once. refreshContent then
 * reads the editor's selected node and enables the panel only for a SceneNode with sub-segments;
 * otherwise it drops the panel to half alpha and blocks touches. User actions go to editAssetsRef,
 * and color changes also request a redraw. dispose frees the color picker and clears the widget
 * references.
 */
package org.pelmelix.sticknodes.animationscreen.modules.tooltables;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import org.pelmelix.framework.ColorPicker;
import app.ui2.Settings;
import app.editor.Assets;
import app.editor.SkinnedGroup;
import app.editor2.GameContext;
import app.editor2.EditorState;
import app.ui3.FormPanel;
import scene.Movable;
import scene.SceneNode;

/**
 * A tool table used to display the tools for polyfilling.
 */
public class PolyfillToolTable extends FormPanel {
    // Display variables
    private Label _titleLabel, _polynodeCountLabel;
    /**
     * Mirrors the selected node's use-polyfill-color flag, and refreshContent overwrites it on
     * every refresh.
     */
    private CheckBox _usePolyfillColorButton;
    private ColorPicker _polyfillColorPicker;
    private TextButton _editPolyfillButton;

    public PolyfillToolTable(Assets createToolsModuleRef, GameContext projectDataRef, EditorState sessionDataRef) {
        super(createToolsModuleRef, projectDataRef, sessionDataRef);
    }

    private void onEditPolyfillClick() {
        editAssetsRef.editPolyfillClick();
    }

    private void onPolyfillColorSelect() {
        // Sends the picker's current color to the editor. The change listener calls this and then
        // requests a redraw.
        editAssetsRef.setPolyfillColor(_polyfillColorPicker.getColor(), null);
    }

    private void onUsePolyfillColorClick() {
        // The click has already toggled the checkbox, so editAssetsRef receives the new on/off
        // value.
        editAssetsRef.setUsePolyfillColor(_usePolyfillColorButton.isChecked(), null);
    }

    @Override
    public void dispose() {
        _titleLabel = null;
        _polynodeCountLabel = null;
        _usePolyfillColorButton = null;

        // The color picker is the only widget disposed explicitly. The null check covers dispose
        // before initialize and a repeated dispose.
        if(_polyfillColorPicker != null) {
            _polyfillColorPicker.dispose();
            _polyfillColorPicker = null;
        }

        _editPolyfillButton = null;

        super.dispose();
    }

    public void initialize(TextureAtlas pToolsAtlasRef, TextureAtlas pColorPickerAtlasRef, Drawable backgroundDrawable) {
        super.initLayout(backgroundDrawable);

        // Title
        add(_titleLabel = createStyledLabel(Settings.localize("polyfillTools"), Align.center, SkinnedGroup.getLabelStyleTitle())).fillX().colspan(2);
        row();

        // Description
        add(createLabel(Settings.localize("polyfillToolsInfo"), Align.center)).fillX().colspan(2);
        row();

        // Separator
        add(new Image(pToolsAtlasRef.findRegion("separator"))).padTop(smallGap()).padBottom(smallGap()).fillX().colspan(2);
        row();

        // Polynode Count
        _polynodeCountLabel = createLabel(Settings.localize("polynodeCount") + ": 0", Align.center);
        add(_polynodeCountLabel).fillX().colspan(2);
        row();

        // Separator
        add(new Image(pToolsAtlasRef.findRegion("separator"))).padTop(smallGap()).padBottom(smallGap()).fillX().colspan(2);
        row();

        // Use Polyfill Color
        add(createLabel(Settings.localize("usePolyfillColor"), Align.center)).colspan(2).fillX();
        row();

        // Use Polyfill Color checkbox
        _usePolyfillColorButton = new CheckBox("", SkinnedGroup.getCheckBoxStyleText());
        _usePolyfillColorButton.addListener(new ClickListener() {
            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if(x <= -1.0737418E9f || pointer != 0) return;

                if(FormPanel.isWithinTouchRadius(getTouchDownX(), getTouchDownY(), x, y)) {
                    onUsePolyfillColorClick();
                }
            }
        });
        // The checkbox and the color picker share one row, which ends after the picker is added.
        add(_usePolyfillColorButton);

        // Polyfill Color Picker
        _polyfillColorPicker = new ColorPicker(editAssetsRef.getScreenFBO(), SkinnedGroup.getTextButtonStyleNormal(), pColorPickerAtlasRef, 10f * Settings.assetScaling, editorState.getIsLeftHandMode()) {
            public void onCopyColorClick() {
                Color c = _polyfillColorPicker.getColor();
                if(c != null) {
                    editorState.setCopiedColorPickerData(c);
                }
            }
        };
        // This default is shown until refreshContent loads the selected node's tint.
        _polyfillColorPicker.setColor(Settings.COLOR_POLYFILL_DEFAULT);

        _polyfillColorPicker.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                onPolyfillColorSelect();
                // A redraw is requested after each color change so the new tint appears on screen.
                editAssetsRef.setNeedsToBeDrawn();
            }
        });
        add(_polyfillColorPicker).width(smallWidth()).height(smallGap()).align(Align.left);

        row();

        // Edit Polyfill Button
        _editPolyfillButton = FormPanel.createTextButton(Settings.localize("editPolyfill"), SkinnedGroup.getDeleteLargeStyle());
        _editPolyfillButton.addListener(new ClickListener() {
            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if(x <= -1.0737418E9f || pointer != 0) return;

                if(FormPanel.isWithinTouchRadius(getTouchDownX(), getTouchDownY(), x, y)) {
                    onEditPolyfillClick();
                }
            }
        });
        add(_editPolyfillButton).colspan(2);

        row();

        pack();
    }

    @Override
    public void refreshContent() {
        Movable currentlySelectedNode = editorState.getSelectedNode();

        // The enabled branch needs a non-null SceneNode that has sub-segments. Any other
        // selection, including none, falls to the disabled branch.
        if(!(currentlySelectedNode == null || !(currentlySelectedNode instanceof SceneNode)) && ((SceneNode) currentlySelectedNode).hasSubSegments()) {
            // childrenOnly lets the widgets inside receive touches while the panel itself does
            // not.
            setTouchable(Touchable.childrenOnly);
            this.setColor(1, 1, 1, 1);

            // The cast holds because the condition checked instanceof. The count label shows one
            // more than getPolyfillNodeCount, so a node reporting 3 shows ": 4".
            SceneNode currentlySelectedStickNode = (SceneNode) currentlySelectedNode;

            _polyfillColorPicker.disableWithAlpha(false);

            // Update Polynode Count
            _polynodeCountLabel.setText(Settings.localize("polynodeCount") + ": " + (1 + currentlySelectedStickNode.getPolyfillNodeCount()));

            // Update Use Polyfill Color checkbox button
            _usePolyfillColorButton.setChecked(currentlySelectedStickNode.isPolyfillColorUsed());

            // Update Polyfill color picker
            _polyfillColorPicker.setColor(currentlySelectedStickNode.getTintColor(), false);
            // The picker's color is updated either way, but it accepts touches only while the node
            // uses its polyfill color; otherwise it is greyed out.
            if(currentlySelectedStickNode.isPolyfillColorUsed()) {
                _polyfillColorPicker.setTouchable(Touchable.enabled);
                _polyfillColorPicker.disableWithAlpha(false);
            }
            else {
                _polyfillColorPicker.setTouchable(Touchable.disabled);
                _polyfillColorPicker.disableWithAlpha(true);
            }
        }
        else {
            // The whole panel blocks touches and is drawn at half alpha, and its widgets keep
            // their last values until the next enabled refresh.
            setTouchable(Touchable.disabled);
            this.setColor(1, 1, 1, 0.5f);

            _polyfillColorPicker.disableWithAlpha(true);
        }
    }
}
