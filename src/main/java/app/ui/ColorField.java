/*
 * Numeric form field whose title area stacks a tappable label above a colour picker, reusing
 * FieldBase's text field, -/+ buttons and editing states. The picker is built inside
 * createContent, which FieldBase's constructor calls, so it can use the context already stored
 * there. Picking a colour records it in the editor state, and each picker change is forwarded to
 * the listener as colorChanged. setListener accepts only ColorFieldListener instances, so that
 * forwarding cast holds. removeAmount rearranges the layout for colours that carry no number.
 */
package app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import app.editor.SkinnedGroup;
import app.editor2.EditorState;
import app.render.AppContext;
import app.ui2.Settings;
import app.ui3.FormPanel;
import org.pelmelix.framework.ColorPicker;

public class ColorField extends FieldBase {
    /**
     * Assigned while the superclass constructor runs, through createContent; giving this field an
     * initializer would reset it after that call and lose the picker.
     */
    private ColorPicker colorSlider;

    public ColorField(AppContext context, String label, String defaultText, int maxLength, float min, float max, boolean useDecimals) {
        super(context, label, defaultText, maxLength, min, max, useDecimals);
    }

    @Override
    protected Actor createContent(String label) {
        Table titleContent = new Table();
        titleContent.pad(0).align(1);

        titleContent.defaults().space(0).pad(0).align(1).expandX().uniform(true, false);


        this.label = new Label(label, SkinnedGroup.labelStyle());
        this.label.setWrap(false);
        this.label.setAlignment(1);
        // Tapping the label toggles the -/+ row, as the base label does.
        this.label.addListener(new ClickListener() {
            @Override
            public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button) {
                super.touchUp(event, x, y, pointer, button);
                if (this.inTapSquare(x, y)) {
                    toggleEditing();
                }
            }
        });
        titleContent.add(this.label).fill().padLeft(Settings.scale * 20f);
        titleContent.row();

        FrameBuffer canvas = context.getBuffer();

        TextureAtlas textureAtlas = context.getAssets().get(Settings.colorSliderAsset, TextureAtlas.class, true);


        EditorState editorState = context.getEditorState();
        boolean showColorGuide = editorState.isColorGuideShown();

        // The guide flag is read once here and passed in as a plain boolean.
        this.colorSlider = new ColorPicker(canvas, SkinnedGroup.colorSliderStyle(), textureAtlas, Settings.scale * 10, showColorGuide) {
            @Override
            public void onColorPicked() {
                com.badlogic.gdx.graphics.Color color = ColorField.this.colorSlider.getColor();
                if (color != null) {
                    editorState.recordColor(color);
                }
            }
        };





        // Fires on every picker change; the null check covers the time before setListener is
        // called.
        this.colorSlider.addListener(new ChangeListener() {
            @Override
            public void changed(final ChangeEvent event, final Actor actor) {
                if (listener != null) {
                    ((ColorFieldListener) listener).colorChanged(colorSlider.getColor());
                }
            }
        });
        titleContent.add(this.colorSlider).width(FormPanel.smallWidth()-Settings.scale * 8).height(FormPanel.smallGap()).expandY().align(16);


        return titleContent;
    }
    @Override
    public void setListener(final FieldListener listener) {
        // Null also fails the instanceof test, so the listener can't be cleared through this
        // method.
        if (!(listener instanceof ColorFieldListener)) {
            throw new IllegalArgumentException("Listener must be an instance of ColorFieldListener");
        }
        super.setListener(listener);
    }
    @Override
    public void dispose() {
        // The null check makes a second dispose harmless; the picker is released before the base
        // clears the table.
        if (this.colorSlider != null) {
            this.colorSlider.dispose();
            this.colorSlider = null;
        }
        super.dispose();
    }

    public void setValueAndColor(float value, com.badlogic.gdx.graphics.Color color) {
        super.setValue(value);
        colorSlider.setColor(color,false);

    }

    public void setPickedColor(com.badlogic.gdx.graphics.Color color) {
        this.colorSlider.setColor(color,false);
    }

    /** A colour with no amount to set: the swatch takes the number's place, and the label opens no -/+ row. */
    public void removeAmount() {
        ((Table) colorSlider.getParent()).getCell(colorSlider).size(0);
        // The picker's old cell is sized to zero and the picker is placed in the cell that held
        // the text field, so no number is shown; clearing the label's listeners removes the tap
        // that opened the -/+ row.
        getCell(textField).setActor(colorSlider);
        label.clearListeners();
    }
    /**
     * Listener type this field requires; colorChanged does nothing unless overridden.
     */
    public static class ColorFieldListener extends FieldListener {
        public void colorChanged(final com.badlogic.gdx.graphics.Color color) {
        }
    }
}
