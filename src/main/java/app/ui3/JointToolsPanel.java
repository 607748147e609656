/*
 * Edits the selected node of a stickfigure in the movieclip editor, other than the root. build
 * lays out number, colour and check rows, and each row passes its new value to a MovieclipEditor
 * setter. Because the constructor sets recordsChanges, each row first records an undo step whose
 * target is the selected node. refresh reads every value back from the selected SceneNode and dims
 * the panel when there is nothing to edit. build must run before refresh, because refresh writes
 * into the controls that build creates.
 */
package app.ui3;

import app.editor.MovieclipEditor;
import app.editor2.EditorState;
import app.editor2.GameContext;
import app.ui.ColorField;
import app.ui.FieldBase;
import scene.SceneNode;

import org.pelmelix.sticknodes.data.useractions.StickNodeProperties;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Properties of the selected joint (a node other than the root) of a stickfigure in the movieclip
 * editor: thickness, length, colour, and whether it is shown, locked, smooth, stretchy, outlined
 * or filled; its widths, segments, style, mask, stroke width, default length, outline and fill
 * colours, kept ratio, gradient, reverse gradient, circle outline, segment scale and hollow circle.
 * The editor's joint methods carry other names (setSpeed, setJointMirrored, setJointDashed,
 * setJointBend, setLooping, setGridVisible); each row is labelled by the node property it sets.
 */
public class JointToolsPanel extends MovieclipPanel {
    private FieldBase thicknessField;
    private FieldBase lengthField;
    private ColorField colorField;
    private CheckBox visibleBox;
    private CheckBox lockedBox;
    private CheckBox smoothBox;
    private CheckBox stretchyBox;
    private CheckBox outlineBox;
    private CheckBox filledBox;
    /**
     * Created by build and written by refresh; all of them are null again after dispose.
     */
    private FieldBase startWidthField, endWidthField, segmentsField, styleField, maskField, strokeWidthField, speedField;
    private ColorField outlineColorField, fillColorField;
    /**
     * Named after the editor setters they call rather than their row labels: mirroredBox is the
     * gradient row, dashedBox reverse gradient, bendBox circle outline, loopingBox segment scale
     * and gridBox hollow circle.
     */
    private CheckBox keepRatioBox, mirroredBox, dashedBox, bendBox, loopingBox, gridBox;

    public JointToolsPanel(MovieclipEditor editor, GameContext gameContext, EditorState editorState) {
        super(editor, gameContext, editorState);
        // With this set, every row listener calls recordChange with changeTarget's result before
        // it applies the value.
        recordsChanges = true;
    }

    /** The joint tools change the selected joint. */
    @Override
    protected Object changeTarget(Object action) {
        // Ignores the action and returns the selected node, so the undo step covers the joint
        // rather than the whole figure that the base class would return.
        return editorState.getSelectedNode();
    }

    public void build(TextureAtlas atlas, TextureAtlas icons, Drawable background) {
        begin(background, "jointTools");
        final MovieclipEditor editor = editor();
        // Whole-number rows hand back floats, which are rounded before the int setter: 12.6
        // becomes 13, 12.4 becomes 12.
        thicknessField = addNumberRow("thickness", 0.0F, 0.0F, 999.0F, false, value -> editor.setJointThickness(Math.round(value)));
        lengthField = addNumberRow("length", 0.0F, 0.0F, 9999.0F, false, value -> editor.setJointLength(Math.round(value)));
        // A null amount removes the amount part, so only the colour swatch is shown and only
        // colour changes reach the editor.
        colorField = addColorRow("color", 1.0F, 0.0F, 1.0F, null, editor::setJointColor);
        visibleBox = addCheckRow("floaty", editor::setJointVisible);
        lockedBox = addCheckRow("locked", editor::setJointLocked);
        smoothBox = addCheckRow("smooth", editor::setJointSmooth);
        stretchyBox = addCheckRow("stretchy", editor::setJointStretchy);
        outlineBox = addCheckRow("outline", editor::setJointOutline);
        filledBox = addCheckRow("filled", editor::setJointFilled);
        startWidthField = addNumberRow("startWidth", 0.0F, 0.0F, 999.0F, false, value -> editor.setJointStartWidth(Math.round(value)));
        endWidthField = addNumberRow("endWidth", 0.0F, 0.0F, 999.0F, false, value -> editor.setJointEndWidth(Math.round(value)));
        // The default and the minimum are both 4, so the field starts at 4 and can go up to 16.
        segmentsField = addNumberRow("segments", 4.0F, 4.0F, 16.0F, false, value -> editor.setJointSegments(Math.round(value)));
        styleField = addNumberRow("style", 0.0F, 0.0F, 7.0F, false, value -> editor.setJointStyle(Math.round(value)));
        // The value is rounded, then narrowed to short; the range of 0 to 2 keeps it well inside
        // short.
        maskField = addNumberRow("mask", 0.0F, 0.0F, 2.0F, false, value -> editor.setJointMask((short) Math.round(value)));
        // These two rows allow decimals, so the float goes to the setter without rounding.
        strokeWidthField = addNumberRow("strokeWidth", 1.0F, 0.0F, 99.0F, true, editor::setStrokeWidth);
        speedField = addNumberRow("defaultLength", 0.0F, 0.0F, 9999.0F, true, editor::setSpeed);
        outlineColorField = addColorRow("outlineColor", 1.0F, 0.0F, 1.0F, null, editor::setJointOutlineColor);
        fillColorField = addColorRow("fillColor", 1.0F, 0.0F, 1.0F, null, editor::setJointFillColor);
        keepRatioBox = addCheckRow("keepRatio", editor::setKeepAspectRatio);
        mirroredBox = addCheckRow("gradient", editor::setJointMirrored);
        dashedBox = addCheckRow("reverseGradient", editor::setJointDashed);
        bendBox = addCheckRow("circleOutline", editor::setJointBend);
        loopingBox = addCheckRow("segmentScale", editor::setLooping);
        gridBox = addCheckRow("hollowCircle", editor::setGridVisible);
        // These buttons go through button(), which records no undo step of its own.
        addButtonRow(button("resetJoint", editor::resetJoint), button("clearStyle", editor::clearJointStyle));
    }

    @Override
    public void refresh() {
        SceneNode node = editorState.getSelectedNode();
        // Dims the panel when the root is selected; the method still goes on and fills in the
        // root's values, but no control can be touched.
        setEnabled(node != null && !node.isRoot());
        // A null node has to stop here, because every line below reads from it.
        if (node == null) {
            return;
        }
        // The node's readers of what the controls set (through EditorController): thickness,
        // length, the flag setVisible sets, the angle lock; the smooth flag has no reader but the
        // node's snapshot
        thicknessField.setValue(node.getOrderValue());
        lengthField.setValue(node.getScale());
        colorField.setPickedColor(node.getColor());
        visibleBox.setChecked(node.isFloatyOn());
        lockedBox.setChecked(node.isAngleLockOn());
        // A new StickNodeProperties snapshot is built on every refresh, only to read this one
        // flag.
        smoothBox.setChecked(new StickNodeProperties(node).segmentCurveCirculization);
        stretchyBox.setChecked(node.isStretchyOn());
        outlineBox.setChecked(node.isTailed());
        filledBox.setChecked(node.isOpen());
        startWidthField.setValue(node.getNodeWidth());
        endWidthField.setValue(node.getNodeHeight());
        segmentsField.setValue(node.getPolygonVertexCount());
        styleField.setValue(node.getType());
        maskField.setValue(node.getPolyType());
        strokeWidthField.setValue(node.getStrokeWidth());
        speedField.setValue(node.getSize());
        outlineColorField.setPickedColor(node.getCircleOutlineColor());
        fillColorField.setPickedColor(node.getTintColor());
        // Any ratio above -1 counts as kept: -1 leaves the box unchecked, 0.5 checks it.
        keepRatioBox.setChecked(node.getAspectRatio() > -1.0F);
        mirroredBox.setChecked(node.isGradientUsed());
        // The reverse gradient row, which setJointDashed writes, is shown from isHidden.
        dashedBox.setChecked(node.isHidden());
        bendBox.setChecked(node.isCircleOutlineUsed());
        loopingBox.setChecked(node.isSegmentScaleUsed());
        gridBox.setChecked(node.isCircleHollowFlag());
    }

    @Override
    public void dispose() {
        // Chained assignments clear every reference. The base dispose then disposes each field it
        // tracked while the rows were built.
        thicknessField = lengthField = startWidthField = endWidthField = segmentsField = styleField = maskField = strokeWidthField = speedField = null;
        colorField = outlineColorField = fillColorField = null;
        visibleBox = lockedBox = smoothBox = stretchyBox = outlineBox = filledBox = null;
        keepRatioBox = mirroredBox = dashedBox = bendBox = loopingBox = gridBox = null;
        super.dispose();
    }
}
