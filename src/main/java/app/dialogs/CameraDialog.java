/*
 * Lets the user type the frame camera's X, Y, zoom and rotation. setup copies the four camera
 * values into values and builds one field per value. Each field's listener writes edits into
 * values, not into the camera. Only okay, with at least one value differing from the camera,
 * records an undo step, writes all four values, expands the board and refreshes the tools'
 * selection. setup must run before onResult, which reads camera.
 */
package app.dialogs;

import app.editor.Board;
import app.editor2.EditorState;
import app.editor2.GameContext;
import app.render.AppContext;
import app.render.Camera;
import app.ui.FieldBase;
import app.ui2.Settings;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * Edits the frame camera by numbers: position, zoom and rotation. "Okay" applies the four
 * values, "cancel" leaves the camera as it was.
 */
public class CameraDialog extends BaseDialog {

    private Board board;
    private Camera camera;
    /**
     * This is the working copy in the order X, Y, zoom, rotation; the camera stays untouched until
     * okay.
     */
    private final float[] values = new float[4];
    private final FieldBase[] fields = new FieldBase[4];

    public CameraDialog(AppContext context, Board board) {
        super(context);
        this.board = board;
    }

    public void setup(Camera camera, GameContext project, EditorState editorState, TextureAtlas atlas) {
        buildDialog(Settings.getString("cameraTitle"));
        this.camera = camera;
        values[0] = camera.getX();
        values[1] = camera.getY();
        values[2] = camera.getZoom();
        values[3] = camera.getRotation();
        String[] labels = { "X", "Y", Settings.getString("zoom"), Settings.getString("rotation") };
        // Each field's range is -limit to limit, except zoom, which runs from 0.01 to 100 so it
        // can never reach zero or go negative.
        float[] limits = { 99999f, 99999f, 100f, 99999f };
        for (int i = 0; i < 4; i++) {
            final int index = i;
            fields[i] = new FieldBase(context, labels[i], "0.00", 8, i == 2 ? 0.01f : -limits[i], limits[i], true);
            fields[i].setPrecision(2);
            fields[i].setValue(values[i]);
            fields[i].setListener(new FieldBase.FieldListener() {
                @Override
                public void onValueChanged(float value, boolean silent) {
                    values[index] = value;
                }
            });
            addToContent(fields[i]).width(getXLargeWidth());
            newRow();
        }

        addButton(createDefaultTextButton(Settings.getString("okay")), true);
        addButton(createDefaultTextButton(Settings.getString("cancel")), false);
    }

    @Override
    public void dispose() {
        // The null check covers a dispose that comes before setup has built the fields.
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] != null) {
                fields[i].dispose();
                fields[i] = null;
            }
        }
        board = null;
        camera = null;
        super.dispose();
    }

    @Override
    protected void onResult(Object object) {
        // Floats are compared exactly, and a difference in any one of the four makes okay write
        // all four.
        if ((Boolean) object && (camera.getX() != values[0] || camera.getY() != values[1]
                || camera.getZoom() != values[2] || camera.getRotation() != values[3])) {
            // Okay is an undo step, as the camera pane's changes are; with nothing changed, none.
            context.recordChange(camera, this);
            camera.setX(values[0]);
            camera.setY(values[1]);
            camera.setZoom(values[2]);
            camera.setRotation(values[3]);
            board.expand();
            // The camera pane shows the camera's new values.
            context.getAnimateTools().onSelectionChanged();
        }
    }
}
