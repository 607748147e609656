package app.ui3;

import app.editor.AnimateToolsModule;
import app.editor2.EditorState;
import app.editor2.GameContext;
import app.ui2.Settings;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import scene.SceneNode;

/**
 * The selected node of a stickfigure (not its root, which FigureSettingsPanel edits): its
 * segment's thickness, length, angle, size, widths, depth, order and layer, the flips, colours,
 * outline, the drawing switches (gradient, smooth, cap, static, pinned, stretchy, focus, visible,
 * locked, children rotating and scaling with it), detach, reset, reset the joint, delete.
 */
public class NodePanel extends AnimatePanel {
    private CheckBox pinnedBox;
    private CheckBox visibleBox;

    public NodePanel(AnimateToolsModule module, GameContext gameContext, EditorState editorState) {
        super(module, gameContext, editorState);
    }

    public void build(TextureAtlas atlas, TextureAtlas iconAtlas, Drawable background) {
        initLayout(background);
        addTitle(Settings.getText("node"));
        addLine(number(Settings.getText("thickness"), 1, 0, 999, true, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onNodeThickness(value);
            }
        }));
        addLine(number(Settings.getText("length"), 0, 0, 9999, true, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onNodeLength(value);
            }
        }));
        addLine(check(Settings.getText("keepRatio"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onNodeKeepRatio(value);
            }
        }));
        addLine(number(Settings.getText("angle"), 0, 0, 359, false, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onStickNodeAngle((int) value);
            }
        }));
        addLine(number(Settings.getText("size"), 0, 0, 999, false, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onStickNodeSize((int) value);
            }
        }));
        addLine(number(Settings.getText("startWidth"), 0, 0, 999, false, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onNodeStartWidth((int) value);
            }
        }));
        addLine(number(Settings.getText("endWidth"), 0, 0, 999, false, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onNodeEndWidth((int) value);
            }
        }));
        addLine(number(Settings.getText("depth"), 0, -999, 999, false, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onStickNodeDepth((int) value);
            }
        }));
        addLine(number(Settings.getText("drawOrder"), 0, -999, 999, false, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onSetNodeZOrder((short) value);
            }
        }));
        addLine(number(Settings.getText("layer"), 0, 0, 99, false, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onStickNodeLayer((int) value);
            }
        }));
        addLine(number(Settings.getText("maskType"), 0, 0, 9, false, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onSetMaskType((short) value);
            }
        }));
        addRow(check(Settings.getText("flip"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onNodeFlip(value);
            }
        }), check(Settings.getText("flipY"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onNodeFlipY(value);
            }
        }), check(Settings.getText("flipZ"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onSetFigureFlip(value);
            }
        }));
        addLine(color(Settings.getText("color"), new ColorSetter() {
            @Override
            public void set(Color color) {
                animatePanelRef.onNodeColor(color);
            }
        }));
        addLine(color(Settings.getText("color2"), new ColorSetter() {
            @Override
            public void set(Color color) {
                animatePanelRef.onStickNodeColor2(color);
            }
        }));
        addLine(color(Settings.getText("tint"), new ColorSetter() {
            @Override
            public void set(Color color) {
                animatePanelRef.onStickNodeTint(color);
            }
        }));
        addLine(check(Settings.getText("outline"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onNodeOutline(value);
            }
        }));
        addLine(color(Settings.getText("outlineColor"), new ColorSetter() {
            @Override
            public void set(Color color) {
                animatePanelRef.onNodeOutlineColor(color);
            }
        }));
        addRow(check(Settings.getText("gradient"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onNodeGradient(value);
            }
        }), check(Settings.getText("smooth"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onNodeSmooth(value);
            }
        }), check(Settings.getText("cap"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onNodeCap(value);
            }
        }));
        addRow(check(Settings.getText("static"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onStickNodeStatic(value);
            }
        }), pinnedBox = check(Settings.getText("pinned"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onStickNodePinned(value);
            }
        }), check(Settings.getText("stretchy"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onNodeStretchy(value);
            }
        }));
        addRow(check(Settings.getText("focus"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onNodeFocus(value);
            }
        }), visibleBox = check(Settings.getText("visible"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onNodeVisibility(value);
            }
        }), check(Settings.getText("locked"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onNodeLocked(value);
            }
        }));
        addRow(check(Settings.getText("rotateChildren"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onNodeRotateChildren(value);
            }
        }), check(Settings.getText("scaleChildren"), new BoolSetter() {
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
                animatePanelRef.onDeleteNode(editorState.getSelectedNode());
            }
        }));
        pack();
    }

    @Override
    public void refreshContent() {
        SceneNode node = editorState.getSelectedNode();
        setEnabled(this, node != null && !node.isRoot());
        if (node == null) {
            return;
        }
        pinnedBox.setChecked(node.isPinned());
        visibleBox.setChecked(node.isVisible2());
    }

    @Override
    public void dispose() {
        pinnedBox = null;
        visibleBox = null;
        super.dispose();
    }
}
