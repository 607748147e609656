package app.ui3;

import app.editor.MovieclipEditor;
import app.editor2.EditorState;
import app.editor2.GameContext;
import scene.Stickfigure;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Tools for the selected stickfigure of the movieclip: step the selection to the previous or next
 * figure, move it back or forward in the draw order, join it to a node of another figure or
 * detach it, merge or split joined figures, mirror it, edit it, add a figure from the library, and
 * cycle its handle mode.
 */
public class StickfigureToolsPanel extends MovieclipPanel {
    private CheckBox mirrorBox;
    private CheckBox mirrorVerticalBox;

    public StickfigureToolsPanel(MovieclipEditor editor, GameContext gameContext, EditorState editorState) {
        super(editor, gameContext, editorState);
    }

    public void build(TextureAtlas atlas, TextureAtlas icons, Drawable background) {
        begin(background, "stickfigureTools");
        final MovieclipEditor editor = editor();
        addButtonRow(button("previous", editor::pause), button("next", editor::resume));
        addButtonRow(button("sendBackward", editor::clearAll), button("bringForward", editor::redo));
        addButtonRow(button("joinFigure", editor::load), button("detachFigure", editor::detachStickfigure));
        addButtonRow(button("mergeFigure", () -> editor.mergeFigure(editorState.getSelectedStickfigure())),
                button("splitFigure", editor::splitFigure));
        mirrorBox = addCheckRow("horizontal", editor::setSnap);
        mirrorVerticalBox = addCheckRow("vertical", editor::setSnapVertical);
        addButtonRow(button("editStickfigureTitle", editor::editSelectedStickfigure),
                button("editInPlace", () -> editor.editStickfigureInPlace(true)));
        addButtonRow(button("addStickfigure", editor::openStickfigurePicker), button("alphaMode", editor::cycleFigureStyle));
    }

    @Override
    public void refresh() {
        Stickfigure figure = editorState.getSelectedStickfigure();
        setEnabled(figure != null);
        if (figure == null) {
            return;
        }
        mirrorBox.setChecked(figure.isFlipped());
        mirrorVerticalBox.setChecked(figure.isFlippedY());
    }

    @Override
    public void dispose() {
        mirrorBox = mirrorVerticalBox = null;
        super.dispose();
    }
}
