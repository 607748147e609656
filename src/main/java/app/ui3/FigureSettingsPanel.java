/*
 * Builds a form of number, colour and check fields for the selected figure and its root node, and
 * fills the form from that figure. build adds the fields in order and gives each one a setter that
 * forwards the edited value to animatePanelRef. refreshContent pulls the current values from
 * editorState's selected figure and its root node. The form is enabled only while the root node of
 * a selected figure is chosen. build must run before refreshContent, since the fields are created
 * there.
 */
package app.ui3;

import app.editor.AnimateToolsModule;
import app.editor2.EditorState;
import app.editor2.GameContext;
import app.ui.ColorField;
import app.ui.FieldBase;
import app.ui2.Settings;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import scene.SceneNode;
import scene.Stickfigure;

/**
 * Shown in place of NodePanel while a figure's root node is selected: the whole figure's
 * rotation, scale, entity and item scale, angle, layer, item colour, visible, locked, and the
 * node settings that also apply to the root (thickness, outline colour, visibility, focus, mask).
 */
public class FigureSettingsPanel extends AnimatePanel {
    private FieldBase rotationField;
    private FieldBase scaleField, entityScaleField, itemScaleField, angleField, thicknessField, maskTypeField;
    private CheckBox visibleBox, nodeVisibleBox, focusBox, positionLockedBox, itemLockedBox;
    private ColorField itemColorField, outlineColorField;

    public FigureSettingsPanel(AnimateToolsModule module, GameContext gameContext, EditorState editorState) {
        super(module, gameContext, editorState);
    }

    public void build(TextureAtlas atlas, TextureAtlas iconAtlas, Drawable background) {
        recordsChanges = true;
        initLayout(background);
        addTitle(Settings.getText("figure"));
        // Each setter runs when its field is edited and forwards the value unchanged to
        // animatePanelRef, here to onFigureRotation2.
        rotationField = addLine(number(Settings.getText("rotation"), 0, -360, 360, true, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onFigureRotation2(value);
            }
        }));
        scaleField = addLine(number(Settings.getText("scale"), 1, 0, 100, true, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onFigureScale(value);
            }
        }));
        entityScaleField = addLine(number(Settings.getText("entityScale"), 1, 0, 100, true, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onEntityScale(value);
            }
        }));
        itemScaleField = addLine(number(Settings.getText("itemScale"), 1, 0, 100, true, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onItemScale(value);
            }
        }));
        angleField = addLine(number(Settings.getText("angle"), 0, -360, 360, true, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onAngle(value);
            }
        }));
        // The layer field and its setter are kept in inherited fields so that refreshLayerField
        // can update this field later. The setter truncates the float, so 3.9 becomes layer 3.
        layerField = addLine(number(Settings.getText("layer"), 0, 0, 99, false, layerSetter = new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onFigureLayer((int) value);
            }
        }));
        thicknessField = addLine(number(Settings.getText("thickness"), 1, 0, 999, true, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onNodeThickness(value);
            }
        }));
        // The value is cast to a short before it is passed on, and the cast truncates, so 7.6
        // arrives as 7.
        maskTypeField = addLine(number(Settings.getText("maskType"), 0, 0, 9, false, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onSetMaskType((short) value);
            }
        }));
        // Colour fields pass the picked Color object straight to the module.
        itemColorField = addLine(color(Settings.getText("itemColor"), new ColorSetter() {
            @Override
            public void set(Color color) {
                animatePanelRef.onItemColor(color);
            }
        }));
        outlineColorField = addLine(color(Settings.getText("outlineColor"), new ColorSetter() {
            @Override
            public void set(Color color) {
                animatePanelRef.onNodeOutlineColor(color);
            }
        }));
        // addRow puts these three boxes on one row and the two lock boxes on the next. Each
        // BoolSetter receives the box's new checked state.
        addRow(visibleBox = check(Settings.getText("visible"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onSetFigureVisible(value);
            }
        }), nodeVisibleBox = check(Settings.getText("nodeVisible"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onNodeVisibility(value);
            }
        }), focusBox = check(Settings.getText("focus"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onNodeFocus(value);
            }
        }));
        addRow(positionLockedBox = check(Settings.getText("positionLocked"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onSetLocked(value);
            }
        }), itemLockedBox = check(Settings.getText("itemLocked"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onItemLocked(value);
            }
        }));
        // pack sizes the panel to the lines and rows added above.
        pack();
    }

    @Override
    public void refreshContent() {
        SceneNode node = editorState.getSelectedNode();
        Stickfigure figure = editorState.getSelectedStickfigure();
        // The panel is enabled only when the selection is the root of the selected figure; with a
        // child node selected it is disabled.
        setEnabled(this, node != null && node.isRoot() && figure != null);
        // With no figure selected, the fields keep the values they last showed, because nothing
        // below runs.
        if (figure == null) {
            return;
        }
        rotationField.setValue(figure.getRotation());
        scaleField.setValue(figure.getScale());
        entityScaleField.setValue(figure.getScale());
        itemScaleField.setValue(figure.getScale());
        angleField.setValue(figure.getOffset());
        thicknessField.setValue(figure.getRootNode().getOrderValue());
        maskTypeField.setValue(figure.getRootNode().getPolyType());
        outlineColorField.setPickedColor(figure.getRootNode().getCircleOutlineColor());
        visibleBox.setChecked(figure.isDirty());
        // As the node pane shows them for the root, and both locks as the selection rows' Lock.
        nodeVisibleBox.setChecked(figure.getRootNode().isFloatyOn());
        focusBox.setChecked(figure.isColorInverted());
        positionLockedBox.setChecked(figure.isVisible());
        itemLockedBox.setChecked(figure.isVisible());
        // The layer field is filled through the inherited refreshLayerField, which is given the
        // figure, rather than set here.
        refreshLayerField(figure);
        itemColorField.setPickedColor(figure.getColor());
    }

    @Override
    public void dispose() {
        // Each field reference is dropped before the superclass disposes; build has to run again
        // before refreshContent is called.
        rotationField = null;
        scaleField = entityScaleField = itemScaleField = angleField = thicknessField = maskTypeField = null;
        visibleBox = nodeVisibleBox = focusBox = positionLockedBox = itemLockedBox = null;
        itemColorField = outlineColorField = null;
        super.dispose();
    }
}
