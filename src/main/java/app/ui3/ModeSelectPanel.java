package app.ui3;

import app.editor.AnimateToolsModule;
import app.editor2.EditorState;
import app.editor2.GameContext;
import app.render.Element;
import app.ui.ColorField;
import app.ui.FieldBase;
import app.ui2.Settings;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;

/**
 * The filters of the selected element; type says which: 0 a stickfigure, 2 a sprite (a placed
 * movieclip's are MovieclipFiltersToolTable's). Filters on or off, shown while editing, add, remove and reset a filter, then the filter
 * values: opacity, blur, hue, saturation, brightness, contrast, tint, second colour, glow colour,
 * shadow, blend, and for stickfigures the outline width and depth. A collapsible panel folds its
 * rows under its title; the module builds them not collapsible, inside a FilterListPanel.
 */
public class ModeSelectPanel extends AnimatePanel {
    private final int type;
    private boolean collapsible = true;
    private boolean collapsed;
    /**
     * The row actors under the title while folded, their cells emptied; null while unfolded.
     */
    private Array<Actor> folded;
    private FieldBase hueField;
    private FieldBase saturationField;
    private FieldBase opacityField, blurField, brightnessField, contrastField, blendField, outlineField, depthField;
    private ColorField tintField, color2Field, glowField;
    private CheckBox enabledBox, shadowBox;
    /** The fold button's row and the row of the filters' on and shown boxes, usable without Pro. */
    private Actor titleRow, showRow;

    public ModeSelectPanel(AnimateToolsModule module, GameContext gameContext, EditorState editorState, int type) {
        super(module, gameContext, editorState);
        this.type = type;
    }

    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
    }

    public void build(TextureAtlas atlas, TextureAtlas iconAtlas, Drawable background) {
        recordsChanges = true;
        initLayout(background);
        if (collapsible) {
            titleRow = addRow(button(Settings.getText("filters"), new Runnable() {
                @Override
                public void run() {
                    setCollapsed(!collapsed);
                }
            }));
        }
        showRow = addRow(check(Settings.getText("useFilters"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onUseFilters(value);
            }
        }), check(Settings.getText("filtersVisible"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onFiltersVisible(value);
            }
        }));
        enabledBox = addLine(check(Settings.getText("enabled"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onSetFigureEnabled(value);
            }
        }));
        addRow(button(Settings.getText("addFilter"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.onAddFilter();
            }
        }), button(Settings.getText("removeFilter"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.onRemoveFilter();
            }
        }), button(Settings.getText("resetFilters"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.onResetFilters();
            }
        }));
        opacityField = addLine(number(Settings.getText("opacity"), 1, 0, 1, true, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onFigureOpacity(value);
            }
        }));
        blurField = addLine(number(Settings.getText("blur"), 0, 0, 2, true, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onFigureBlur(value);
            }
        }));
        hueField = addLine(number(Settings.getText("hueShift"), 0, 0, 1, true, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onFigureHue(value);
            }
        }));
        saturationField = addLine(number(Settings.getText("saturation"), 1, 0, 2, true, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onFigureSaturation(value);
            }
        }));
        brightnessField = addLine(number(Settings.getText("brightness"), 0, -1, 1, true, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onFigureBrightness(value);
            }
        }));
        contrastField = addLine(number(Settings.getText("contrast"), 1, 0, 2, true, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onFigureContrast(value);
            }
        }));
        tintField = addLine(color(Settings.getText("tint"), new ColorSetter() {
            @Override
            public void set(Color color) {
                animatePanelRef.onFigureTint(color);
            }
        }));
        color2Field = addLine(color(Settings.getText("color2"), new ColorSetter() {
            @Override
            public void set(Color color) {
                animatePanelRef.onColor2(color);
            }
        }));
        glowField = addLine(color(Settings.getText("glow"), new ColorSetter() {
            @Override
            public void set(Color color) {
                animatePanelRef.onFigureGlowColor(color);
            }
        }));
        shadowBox = addLine(check(Settings.getText("dropShadow"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onFigureShadow(value);
            }
        }));
        blendField = addLine(number(Settings.getText("blend"), 0, 0, 9, false, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onFigureBlendIndex((int) value);
            }
        }));
        if (type == 0) {
            outlineField = addLine(number(Settings.getText("outlineWidth"), 0, 0, 99, false, new FloatSetter() {
                @Override
                public void set(float value) {
                    animatePanelRef.onFigureOutlineWidth((int) value);
                }
            }));
            depthField = addLine(number(Settings.getText("depth"), 0, -999, 999, true, new FloatSetter() {
                @Override
                public void set(float value) {
                    animatePanelRef.onFigureDepth(value);
                }
            }));
        }
        pack();
    }

    /**
     * Folding empties every cell below the title, so the rows take no room; unfolding puts them
     * back.
     */
    private void setCollapsed(boolean collapse) {
        Array<Cell> cells = getCells();
        if (collapse && folded == null) {
            folded = new Array<Actor>();
            for (int i = 1; i < cells.size; i++) {
                folded.add(cells.get(i).getActor());
                cells.get(i).setActor(null);
            }
        } else if (!collapse && folded != null) {
            for (int i = 1; i < cells.size; i++) {
                cells.get(i).setActor(folded.get(i - 1));
            }
            folded = null;
        }
        collapsed = collapse;
        invalidateHierarchy();
    }

    private Element getElement() {
        if (type == 0) {
            return editorState.getSelectedStickfigure();
        }
        return editorState.getSelectedSprite();
    }

    @Override
    public void refreshContent() {
        Element element = getElement();
        setEnabled(this, element != null);
        if (element == null) {
            return;
        }
        // Without Pro only opacity and the show boxes stay usable, as in the clip filters pane.
        boolean pro = Settings.platform.isPro();
        for (Actor child : getChildren()) {
            if (child != opacityField && child != showRow && child != titleRow) {
                setEnabled(child, pro);
            }
        }
        // Each field shows the slot its setter writes (Element's filter list): blur getWeight,
        // brightness (glow) getGlow, contrast (glow intensity) getSize, tint getTintColor,
        // second colour (outline) getOutlineColor, drop shadow its alpha, blend the tween mode, outline
        // width getBaseline, depth (motion blur angle) getMotionBlurAngle, enabled the join's filters.
        enabledBox.setChecked(element.isUsingJoinParentFilters());
        opacityField.setValue(element.getTransparency());
        blurField.setValue(element.getWeight());
        hueField.setValue(element.getHueShift());
        saturationField.setValue(element.getSaturation());
        brightnessField.setValue(element.getGlow());
        contrastField.setValue(element.getSize());
        tintField.setPickedColor(element.getTintColor());
        color2Field.setPickedColor(element.getOutlineColor());
        glowField.setPickedColor(element.getShadowColor());
        shadowBox.setChecked(element.getLength() > 0);
        blendField.setValue(element.getStyleFlags());
        if (type != 0) {
            return;
        }
        outlineField.setValue(element.getBaseline());
        depthField.setValue(element.getMotionBlurAngle());
    }

    @Override
    public void dispose() {
        folded = null;
        hueField = null;
        saturationField = null;
        opacityField = blurField = brightnessField = contrastField = blendField = outlineField = depthField = null;
        tintField = color2Field = glowField = null;
        enabledBox = shadowBox = null;
        super.dispose();
    }
}
