package app.ui3;

import app.editor.MovieclipEditor;
import app.editor2.EditorState;
import app.editor2.GameContext;
import app.ui.ColorField;
import app.ui.FieldBase;
import scene.SceneNode;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Properties of the selected joint (a node other than the root) of a stickfigure in the movieclip
 * editor: thickness, length, colour, and whether it is shown, locked, smooth, stretchy, outlined
 * or filled.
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

    public JointToolsPanel(MovieclipEditor editor, GameContext gameContext, EditorState editorState) {
        super(editor, gameContext, editorState);
    }

    public void build(TextureAtlas atlas, TextureAtlas icons, Drawable background) {
        begin(background, "jointTools");
        final MovieclipEditor editor = editor();
        thicknessField = addNumberRow("thickness", 0.0F, 0.0F, 999.0F, false, value -> editor.setJointThickness(Math.round(value)));
        lengthField = addNumberRow("length", 0.0F, 0.0F, 9999.0F, false, value -> editor.setJointLength(Math.round(value)));
        colorField = addColorRow("color", 1.0F, 0.0F, 1.0F, value -> { }, editor::setJointColor);
        visibleBox = addCheckRow("visible", editor::setJointVisible);
        lockedBox = addCheckRow("locked", editor::setJointLocked);
        smoothBox = addCheckRow("smooth", editor::setJointSmooth);
        stretchyBox = addCheckRow("stretchy", editor::setJointStretchy);
        outlineBox = addCheckRow("outline", editor::setJointOutline);
        filledBox = addCheckRow("filled", editor::setJointFilled);
        addButtonRow(button("resetJoint", editor::resetJoint), null);
    }

    @Override
    public void refresh() {
        SceneNode node = editorState.getSelectedNode();
        setEnabled(node != null && !node.isRoot());
        if (node == null) {
            return;
        }
        // The node's readers of what the controls set: thickness, length, the flag setVisible sets
        thicknessField.setValue(node.getOrderValue());
        lengthField.setValue(node.getScale());
        colorField.setPickedColor(node.getColor());
        visibleBox.setChecked(node.isVisible2());
        lockedBox.setChecked(node.isFrozen());
    }

    @Override
    public void dispose() {
        thicknessField = lengthField = null;
        colorField = null;
        visibleBox = lockedBox = smoothBox = stretchyBox = outlineBox = filledBox = null;
        super.dispose();
    }
}
