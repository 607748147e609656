/*
 * Edits one node of the selected stickfigure through a long column of number fields, colour
 * fields, checkboxes and buttons, each handing its value to an animatePanelRef callback. build
 * creates the controls in display order. refreshContent reads the selected node from editorState
 * and copies its members back into them, and changeTarget names that same node for every field.
 * The panel is enabled only for a selected node that is not the root, though a selected root still
 * has its values copied in.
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

import org.pelmelix.sticknodes.data.useractions.StickNodeProperties;

/**
 * The selected node of a stickfigure (not its root, which FigureSettingsPanel edits): its
 * segment's thickness, length, angle, size, widths, depth, order and layer, the flips, colours,
 * outline, the drawing switches (gradient, smooth, cap, static, pinned, stretchy, focus, visible,
 * locked, children rotating and scaling with it), detach, reset, reset the joint, delete.
 */
public class NodePanel extends AnimatePanel {
    private CheckBox pinnedBox;
    private CheckBox visibleBox;
    /**
     * Kept in fields so refreshContent can write the node's values back into them.
     */
    private FieldBase thicknessField, lengthField, angleField, sizeField, startWidthField, endWidthField, depthField, drawOrderField, layerField, maskTypeField;
    private ColorField colorField, color2Field, tintField, outlineColorField;
    private CheckBox keepRatioBox, flipBox, flipYBox, flipZBox, outlineBox, gradientBox, smoothBox, capBox, staticBox, stretchyBox, focusBox, lockedBox, rotateChildrenBox, scaleChildrenBox;

    public NodePanel(AnimateToolsModule module, GameContext gameContext, EditorState editorState) {
        super(module, gameContext, editorState);
    }

    public void build(TextureAtlas atlas, TextureAtlas iconAtlas, Drawable background) {
        recordsChanges = true;
        initLayout(background);
        addTitle(Settings.getText("node"));
        // Thickness starts at 1, runs 0 to 999 and is forwarded as a float, while the width, size,
        // depth and layer setters below cut to int.
        addLine(thicknessField = number(Settings.getText("thickness"), 1, 0, 999, true, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onNodeThickness(value);
            }
        }));
        // Length is forwarded as a float; refreshContent fills it from the node's scale.
        addLine(lengthField = number(Settings.getText("length"), 0, 0, 9999, true, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onNodeLength(value);
            }
        }));
        // On refresh the box is ticked whenever the node's aspect ratio is above -1, so -1 reads
        // as unticked.
        addLine(keepRatioBox = check(Settings.getText("keepRatio"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onNodeKeepRatio(value);
            }
        }));
        // More setter examples: 180 stays 180, 200 becomes -160 and 90 stays 90. The value is cut
        // to int first, so 200.7 becomes 200 and then -160.
        addLine(angleField = number(Settings.getText("angle"), 0, 0, 359, false, new FloatSetter() {
            @Override
            public void set(float value) {
                // The field shows 0..359 (-30 as 330); the node keeps -180..180, so 330 goes back as -30.
                animatePanelRef.onStickNodeAngle((int) value > 180 ? (int) value - 360 : (int) value);
            }
        }));
        angleField.setCircular(true);
        // Size goes out as an int. On refresh it shows the node's scale factor times 100, rounded,
        // so 1.25 shows as 125.
        addLine(sizeField = number(Settings.getText("size"), 0, 0, 999, false, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onStickNodeSize((int) value);
            }
        }));
        addLine(startWidthField = number(Settings.getText("startWidth"), 0, 0, 999, false, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onNodeStartWidth((int) value);
            }
        }));
        addLine(endWidthField = number(Settings.getText("endWidth"), 0, 0, 999, false, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onNodeEndWidth((int) value);
            }
        }));
        // Depth may be negative, from -999 to 999, unlike the width and layer fields.
        addLine(depthField = number(Settings.getText("depth"), 0, -999, 999, false, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onStickNodeDepth((int) value);
            }
        }));
        // Draw order and mask type are narrowed to short, and their ranges (-999..999 and 0..9)
        // fit in one.
        addLine(drawOrderField = number(Settings.getText("drawOrder"), 0, -999, 999, false, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onSetNodeZOrder((short) value);
            }
        }));
        addLine(layerField = number(Settings.getText("layer"), 0, 0, 99, false, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onStickNodeLayer((int) value);
            }
        }));
        addLine(maskTypeField = number(Settings.getText("maskType"), 0, 0, 9, false, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onSetMaskType((short) value);
            }
        }));
        addRow(flipBox = check(Settings.getText("flip"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onNodeFlip(value);
            }
        }), flipYBox = check(Settings.getText("flipY"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onNodeFlipY(value);
            }
        }), flipZBox = check(Settings.getText("flipZ"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                // The flip Z box goes to onSetFigureFlip, not to a node-level flip setter like the
                // two before it.
                animatePanelRef.onSetFigureFlip(value);
            }
        }));
        addLine(colorField = color(Settings.getText("color"), new ColorSetter() {
            @Override
            public void set(Color color) {
                animatePanelRef.onNodeColor(color);
            }
        }));
        addLine(color2Field = color(Settings.getText("color2"), new ColorSetter() {
            @Override
            public void set(Color color) {
                animatePanelRef.onStickNodeColor2(color);
            }
        }));
        addLine(tintField = color(Settings.getText("tint"), new ColorSetter() {
            @Override
            public void set(Color color) {
                animatePanelRef.onStickNodeTint(color);
            }
        }));
        addLine(outlineBox = check(Settings.getText("outline"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onNodeOutline(value);
            }
        }));
        addLine(outlineColorField = color(Settings.getText("outlineColor"), new ColorSetter() {
            @Override
            public void set(Color color) {
                animatePanelRef.onNodeOutlineColor(color);
            }
        }));
        addRow(gradientBox = check(Settings.getText("gradient"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onNodeGradient(value);
            }
        }), smoothBox = check(Settings.getText("smooth"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onNodeSmooth(value);
            }
        }), capBox = check(Settings.getText("cap"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onNodeCap(value);
            }
        }));
        addRow(staticBox = check(Settings.getText("static"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onStickNodeStatic(value);
            }
        }), pinnedBox = check(Settings.getText("pinned"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onStickNodePinned(value);
            }
        }), stretchyBox = check(Settings.getText("stretchy"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onNodeStretchy(value);
            }
        }));
        addRow(focusBox = check(Settings.getText("focus"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onNodeFocus(value);
            }
        }), visibleBox = check(Settings.getText("floaty"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onNodeVisibility(value);
            }
        }), lockedBox = check(Settings.getText("locked"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onNodeLocked(value);
            }
        }));
        addRow(rotateChildrenBox = check(Settings.getText("rotateChildren"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onNodeRotateChildren(value);
            }
        }), scaleChildrenBox = check(Settings.getText("scaleChildren"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onNodeScaleChildren(value);
            }
        }));
        addRow(button(Settings.getText("detach"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.onNodeDetach();
            }
        }), button(Settings.getText("reset"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.onResetNode();
            }
        }));
        // The two reset-joint buttons differ only in the flag they pass, false or true.
        addRow(button(Settings.getText("resetJoint"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.onResetJoint(false);
            }
        }), button(Settings.getText("resetJointLast"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.onResetJoint(true);
            }
        }), button(Settings.getText("delete"), new Runnable() {
            @Override
            public void run() {
                // The node is read from editorState when the button is clicked, so the delete
                // applies to whatever is selected at that moment.
                animatePanelRef.onDeleteNode(editorState.getSelectedNode());
            }
        }));
        pack();
    }

    /** This pane's fields change the selected node (and its branch). */
    @Override
    protected Object changeTarget(Object field) {
        // The field argument is not consulted, so every control on this pane maps to the same
        // node.
        return editorState.getSelectedNode();
    }

    @Override
    public void refreshContent() {
        SceneNode node = editorState.getSelectedNode();
        // A selected root is disabled but not returned from, so its values are still copied in
        // below.
        setEnabled(this, node != null && !node.isRoot());
        if (node == null) {
            return;
        }
        // The node's readers of the members the controls' setters write (through
        // EditorController); draw order, layer and depth all write the node's index
        thicknessField.setValue(node.getOrderValue());
        lengthField.setValue(node.getScale());
        keepRatioBox.setChecked(node.getAspectRatio() > -1.0F);
        angleField.setValue(node.getRotation());
        // Example: a scale factor of 0.504 gives round(50.4) = 50.
        sizeField.setValue(Math.round(node.getScaleFactor() * 100.0F));
        startWidthField.setValue(node.getNodeWidth());
        endWidthField.setValue(node.getNodeHeight());
        // Depth, draw order and layer all read getIndex, so the three fields always show the same
        // number.
        depthField.setValue(node.getIndex());
        drawOrderField.setValue(node.getIndex());
        layerField.setValue(node.getIndex());
        maskTypeField.setValue(node.getPolyType());
        // Flip and the gradient box below both read isGradientUsed, so they tick together.
        flipBox.setChecked(node.isGradientUsed());
        flipYBox.setChecked(node.isReversed());
        flipZBox.setChecked(node.isHidden());
        colorField.setPickedColor(node.getColor());
        color2Field.setPickedColor(node.getBaseColor());
        // Tint and the outline colour below both read getCircleOutlineColor, so they show the same
        // colour.
        tintField.setPickedColor(node.getCircleOutlineColor());
        outlineBox.setChecked(node.isCircleOutlineUsed());
        outlineColorField.setPickedColor(node.getCircleOutlineColor());
        gradientBox.setChecked(node.isGradientUsed());
        // A new StickNodeProperties is built from the node on every refresh just to read its
        // segmentCurveCirculization flag.
        smoothBox.setChecked(new StickNodeProperties(node).segmentCurveCirculization);
        capBox.setChecked(node.isOpen());
        staticBox.setChecked(node.isStaticNode());
        // Pinned is read from isHalfArcOn.
        pinnedBox.setChecked(node.isHalfArcOn());
        stretchyBox.setChecked(node.isStretchyOn());
        // Focus reads the node's document rather than the node itself.
        focusBox.setChecked(node.getDocument().isColorInverted());
        visibleBox.setChecked(node.isFloatyOn());
        // Locked is ticked from isVisible, and the floaty box above from isFloatyOn.
        lockedBox.setChecked(node.isVisible());
        rotateChildrenBox.setChecked(node.isAngleLockOn());
        scaleChildrenBox.setChecked(node.isSegmentScaleUsed());
    }

    @Override
    public void dispose() {
        pinnedBox = null;
        visibleBox = null;
        // Chained assignments clear each group of fields declared together.
        thicknessField = lengthField = angleField = sizeField = startWidthField = endWidthField = depthField = drawOrderField = layerField = maskTypeField = null;
        colorField = color2Field = tintField = outlineColorField = null;
        keepRatioBox = flipBox = flipYBox = flipZBox = outlineBox = gradientBox = smoothBox = capBox = staticBox = stretchyBox = focusBox = lockedBox = rotateChildrenBox = scaleChildrenBox = null;
        super.dispose();
    }
}
