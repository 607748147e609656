/*
 * Edits the image filters of one element chosen by mode, each row calling a MovieclipEditor setter
 * bound in build. figure() picks the selected sprite for MODE_SPRITE and the selected stickfigure
 * for any other mode. refresh reads that element's filter values back into the rows and then gates
 * the rows on Pro and on an element being selected. The paste button is also gated on a copied
 * filter set held in editorState.
 */
package app.ui3;

import app.editor.EditorController;
import app.editor.MovieclipEditor;
import app.editor2.EditorState;
import app.editor2.GameContext;
import app.render.Element;
import app.ui.ColorField;
import app.ui.FieldBase;
import app.ui2.Settings;
import scene.Stickfigure;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * The filters of the selected figure in the movieclip editor: opacity, invert, hue, saturation,
 * tint, blur, glow and drop shadow, plus clear, copy and paste. Mode 0 edits the selected
 * stickfigure, mode 2 the selected sprite. Filters are a Pro feature: without Pro all but the opacity
 * stay dimmed.
 */
public class NodeToolsPanel extends MovieclipPanel {
    /**
     * Only these two values are named; figure() treats every mode other than 2 as the stickfigure.
     */
    public static final int MODE_STICKFIGURE = 0, MODE_SPRITE = 2;

    private final int mode;
    /**
     * Starts true and is read and written only through the two accessors below.
     */
    private boolean expanded = true;

    private CheckBox joinParentBox;
    private FieldBase opacityField;
    private CheckBox invertBox;
    private FieldBase hueField;
    private FieldBase saturationField;
    private ColorField tintField;
    private FieldBase blurField;
    private CheckBox hBlurBox;
    private CheckBox vBlurBox;
    private ColorField glowField;
    private FieldBase glowIntensityField;
    private ColorField dropShadowField;
    private FieldBase dropShadowDistanceField;
    private FieldBase dropShadowAngleField;
    private FieldBase dropShadowBlurField;
    private TextButton pasteButton;

    public NodeToolsPanel(MovieclipEditor editor, GameContext gameContext, EditorState editorState, int mode) {
        super(editor, gameContext, editorState);
        // Set in the constructor, so it is already on before build runs.
        recordsChanges = true;
        this.mode = mode;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void build(TextureAtlas atlas, TextureAtlas icons, Drawable background) {
        begin(background, null);
        // Fetched once. Every method reference below binds this editor as its receiver, so the
        // rows keep calling this same editor even if editor() later returns a different one.
        final MovieclipEditor editor = editor();

        // The notice goes first, spanning both columns, above every filter row.
        if (!Settings.platform.isPro()) {
            add(label("proOnly")).fillX().colspan(2);
            row();
        }
        if (mode == MODE_STICKFIGURE) {
            // Only the stickfigure mode gets this row. In sprite mode the field stays null, which
            // refresh checks.
            joinParentBox = addCheckRow("useJoinParentFilters", editor::setFigureUseJoinParentFilters);
        }
        opacityField = addNumberRow("opacity", 1.0F, 0.0F, 1.0F, true, editor::setFigureTransparencyTo);
        invertBox = addCheckRow("invertColor", editor::invertFigureColor);
        hueField = addNumberRow("hueShift", 0.0F, 0.0F, 1.0F, true, editor::setFigureHueShiftTo);
        saturationField = addNumberRow("saturation", 1.0F, 0.0F, 2.0F, true, editor::setFigureSaturationTo);
        tintField = addColorRow("tint", 0.0F, 0.0F, 1.0F, editor::setFigureTintAmountTo, editor::setFigureTintColor);
        blurField = addNumberRow("blur", 0.0F, 0.0F, 2.0F, true, editor::setFigureBlurTo);
        hBlurBox = addCheckRow("horizontal", editor::setFigureHBlur);
        vBlurBox = addCheckRow("vertical", editor::setFigureVBlur);
        glowField = addColorRow("glow", 0.0F, 0.0F, 2.0F, editor::setFigureGlowAmountTo, editor::setFigureGlowColor);
        // The intensity floor is 0.5 rather than 0.
        glowIntensityField = addNumberRow("intensity", 1.0F, 0.5F, 2.0F, true, editor::setFigureGlowIntensityAmountTo);
        dropShadowField = addColorRow("dropShadow", 0.0F, 0.0F, 1.0F, editor::setFigureDropShadowAlphaTo, editor::setFigureDropShadowColor);
        // Distance and angle are rounded to int before they reach the editor: 10.6 becomes 11 and
        // 134.4 becomes 134.
        dropShadowDistanceField = addNumberRow("distance", 10.0F, -99999.0F, 99999.0F, false,
                value -> editor.setFigureDropShadowDistanceTo(Math.round(value)));
        dropShadowAngleField = addNumberRow("angle", 135.0F, 0.0F, 359.0F, false,
                value -> editor.setFigureDropShadowAngleTo(Math.round(value)));
        dropShadowBlurField = addNumberRow("blur", 0.5F, 0.0F, 2.0F, true, editor::setFigureDropShadowBlurTo);

        // Clear sits alone in its row because the second slot is null.
        addButtonRow(button("clearAllFilters", editor::clearFigureFilters), null);
        // Kept in a field so refresh can switch and dim it.
        pasteButton = button("pasteFilters", editor::pasteFigureFilters);
        addButtonRow(button("copyFilters", editor::copyFigureFilters), pasteButton);
    }

    private Element figure() {
        return mode == MODE_SPRITE ? editorState.getSelectedSprite() : editorState.getSelectedStickfigure();
    }

    @Override
    public void refresh() {
        Element figure = figure();
        // Without Pro only the opacity stays usable; the other filters and copying them are dimmed.
        boolean pro = Settings.platform.isPro();
        // The whole panel first follows whether an element is selected. Then each direct child
        // other than the opacity field follows Pro, so without Pro the opacity field is the only
        // one left as the selection set it.
        setEnabled(figure != null);
        for (Actor child : getChildren()) {
            if (child != opacityField) {
                setEnabled(child, pro);
            }
        }
        if (figure == null) {
            return;
        }

        if (joinParentBox != null) {
            // Ticked only for a joined stickfigure that uses its parent's filters, and disabled
            // when the figure is not joined. A sprite never counts as joined.
            boolean joined = figure instanceof Stickfigure && ((Stickfigure) figure).isJoined();
            joinParentBox.setChecked(joined && figure.isUsingJoinParentFilters());
            joinParentBox.setDisabled(!joined);
        }
        opacityField.setValue(figure.getTransparency());
        invertBox.setChecked(figure.isColorInverted());
        hueField.setValue(figure.getHueShift());
        saturationField.setValue(figure.getSaturation());
        // The tint amount comes from getPadding, blur from getWeight, glow from getGlow with
        // getShadowColor, intensity from getSize, shadow alpha from getLength and shadow angle
        // from getRepeatCount.
        tintField.setValueAndColor(figure.getPadding(), figure.getTintColor());
        blurField.setValue(figure.getWeight());
        hBlurBox.setChecked(EditorController.isHBlur(figure));
        vBlurBox.setChecked(EditorController.isVBlur(figure));
        glowField.setValueAndColor(figure.getGlow(), figure.getShadowColor());
        glowIntensityField.setValue(figure.getSize());
        dropShadowField.setValueAndColor(figure.getLength(), figure.getDsColor());
        dropShadowDistanceField.setValue(figure.getDsDistance());
        dropShadowAngleField.setValue(figure.getRepeatCount());
        dropShadowBlurField.setValue(figure.getDsBlur());

        // Paste only while filters have been copied
        boolean copied = pro && editorState.getCopiedFigureFilterProperties() != null;
        pasteButton.setTouchable(copied ? Touchable.enabled : Touchable.disabled);
        // Alpha 0.5 dims the button to match the disabled touch.
        pasteButton.setColor(1.0F, 1.0F, 1.0F, copied ? 1.0F : 0.5F);
    }

    @Override
    public void dispose() {
        // Chained assignments clear the fields by type: checkboxes, number fields, colour fields,
        // then the drop-shadow number fields.
        joinParentBox = invertBox = hBlurBox = vBlurBox = null;
        opacityField = hueField = saturationField = blurField = glowIntensityField = null;
        tintField = glowField = dropShadowField = null;
        dropShadowDistanceField = dropShadowAngleField = dropShadowBlurField = null;
        pasteButton = null;
        super.dispose();
    }
}
