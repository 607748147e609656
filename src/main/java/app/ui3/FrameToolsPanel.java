package app.ui3;

import app.editor.EditorController;
import app.editor.MovieclipEditor;
import app.editor2.EditorState;
import app.editor2.GameContext;
import app.ui2.Settings;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

/**
 * The top of the movieclip editor's default pane: the movieclip's name (marked while it is not
 * in the library), the zoom readout (the editor's getFrameCounter, refreshed as the view zooms)
 * and preview button, saving it (Pro) and leaving the editor, the reference frame or background
 * picture (Pro) behind the figures, exporting its frames (Pro, as the animate module's export),
 * importing sounds (Pro) and the project's sounds, and the view: pan, zoom, grid and snapping to
 * the grid.
 */
public class FrameToolsPanel extends MovieclipPanel {
    private final EditorController controller;
    private Label titleLabel;
    private Label frameCounter;
    private TextButton playButton;
    private CheckBox gridBox;
    private CheckBox snapBox;
    private boolean unsaved = false;

    public FrameToolsPanel(MovieclipEditor editor, EditorController controller, GameContext gameContext, EditorState editorState) {
        super(editor, gameContext, editorState);
        this.controller = controller;
    }

    public void build(TextureAtlas atlas, TextureAtlas icons, Drawable background) {
        begin(background, null);
        final MovieclipEditor editor = editor();

        titleLabel = FormPanel.createLabel("", Align.center);
        add(titleLabel).fillX().colspan(2);
        row();

        frameCounter = FormPanel.createLabel("", Align.center);
        playButton = button("preview", () -> editor.setTweenPreview(editorState.getPlaybackState() == 0));
        add(frameCounter).fillX().minWidth(0).uniformX();
        add(playButton).fillX().minWidth(0).uniformX();
        row();

        // Leaving asks first while the movieclip has changes or is not in the library, as the back key does
        addButtonRow(button("save", editor::requestSaveMovieclip), button("done", editor::leaveOrAsk));
        addButtonRow(button("referenceFrame", editor::showReferenceFrames), button("backgroundImage", editor::requestBackgroundImage));
        addButtonRow(button("clearReference", editor::resetState), button("exportAnimation", () -> editor.getContext().getAnimateTools().exportOrUpgrade()));
        addButtonRow(button("importSound", editor::requestSoundImport), button("sounds", () -> editor.getContext().openSoundLibrary()));

        addButtonRow(button("zoomIn", () -> editor.panZoom(0, 0, 5)), button("zoomOut", () -> editor.panZoom(0, 0, -5)));
        addButtonRow(button("panLeft", () -> editor.panZoom(-1, 0, 0)), button("panRight", () -> editor.panZoom(1, 0, 0)));
        addButtonRow(button("panUp", () -> editor.panZoom(0, 1, 0)), button("panDown", () -> editor.panZoom(0, -1, 0)));
        gridBox = addCheckRow("grid", editor::setEditorGrid);
        snapBox = addCheckRow("snapToGrid", editor::setSnapping);
    }

    /** Marks the movieclip as changed since it was opened. */
    public void setUnsaved(boolean unsaved) {
        this.unsaved = unsaved;
    }

    public Actor getFrameCounter() {
        return frameCounter;
    }

    public Actor getPlayButton() {
        return playButton;
    }

    @Override
    public void refresh() {
        String name = editor().getMovieclipName();
        titleLabel.setText((name != null && !name.isEmpty() ? name : Settings.getString("movieclip")) + (unsaved ? " *" : ""));
        frameCounter.setText(Settings.format("zoomPercent", Math.round(editor().getZoomScale() * 100.0F)));
        gridBox.setChecked(controller.isGridVisible());
        snapBox.setChecked(editorState.isSnapping());
    }

    @Override
    public void dispose() {
        titleLabel = frameCounter = null;
        playButton = null;
        gridBox = snapBox = null;
        super.dispose();
    }
}
