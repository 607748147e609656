package app.ui3;

import app.editor.MovieclipEditor;
import app.editor2.EditorState;
import app.editor2.GameContext;
import app.ui.ColorField;
import app.ui.FieldBase;
import scene.Stickfigure;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import java.util.function.Consumer;

/**
 * Properties of the selected stickfigure, shown in place of the joint tools while its root node
 * is selected: colour, scale, rotation, layer, and whether it is mirrored, hidden or locked.
 */
public class StickfigureExtrasPanel extends MovieclipPanel {
    private ColorField colorField;
    private FieldBase scaleField;
    private FieldBase rotationField;
    private FieldBase layerField;
    private Consumer<Float> layerAction;
    private Consumer<Boolean> mirroredAction;
    private CheckBox mirroredBox;
    private CheckBox hiddenBox;
    private CheckBox lockedBox;

    public StickfigureExtrasPanel(MovieclipEditor editor, GameContext gameContext, EditorState editorState) {
        super(editor, gameContext, editorState);
        recordsChanges = true;
    }

    public void build(TextureAtlas atlas, TextureAtlas icons, Drawable background) {
        begin(background, "stickfigureProperties");
        final MovieclipEditor editor = editor();
        colorField = addColorRow("color", 1.0F, 0.0F, 1.0F, null, editor::setStickfigureColor);
        scaleField = addNumberRow("scale", 1.0F, 0.01F, 100.0F, true, editor::setFigureScale);
        rotationField = addNumberRow("rotation", 0.0F, -360.0F, 360.0F, true, editor::setFigureRotation);
        layerField = addNumberRow("layer", 0.0F, 0.0F, 99.0F, false, layerAction = value -> editor.setLayer(Math.round(value)));
        mirroredBox = addCheckRow("mirrored", mirroredAction = editor::setStickfigureMirrored);
        hiddenBox = addCheckRow("hidden", editor::setStickfigureHidden);
        lockedBox = addCheckRow("locked", editor::setStickfigureLocked);
    }

    /**
     * The Layer field moves the figure in the shown frame's draw order: the frame's figures are the
     * step. A mirror records its own step (EditorController.flipHorizontal), which undoes the joined figures' too.
     */
    @Override
    protected Object changeTarget(Object action) {
        return action == layerAction ? editor().getContext().getShownFrame().getFigures() : action == mirroredAction ? null : super.changeTarget(action);
    }

    @Override
    public void refresh() {
        Stickfigure figure = editorState.getSelectedStickfigure();
        setEnabled(figure != null);
        if (figure == null) {
            return;
        }
        colorField.setPickedColor(figure.getColor());
        scaleField.setValue(figure.getScale());
        rotationField.setValue(figure.getRotation());
        // The figure's place in the shown frame's draw order, which the Layer field sets (EditorController.setIndex).
        layerField.setValue(editor().getContext().getShownFrame().getFigures().indexOf(figure));
        mirroredBox.setChecked(figure.isFlipped());
        // Hidden clears the flag the figure is drawn by (EditorController.setFigureVisible)
        hiddenBox.setChecked(!figure.isDirty());
        lockedBox.setChecked(figure.isLocked());
    }

    @Override
    public void dispose() {
        colorField = null;
        scaleField = rotationField = layerField = null;
        mirroredBox = hiddenBox = lockedBox = null;
        super.dispose();
    }
}
