package org.pelmelix.sticknodes.data.useractions;

import static org.junit.Assert.assertEquals;
import static org.pelmelix.sticknodes.data.useractions.Figures.figure;
import static org.pelmelix.sticknodes.data.useractions.Figures.frameWith;
import static org.pelmelix.sticknodes.data.useractions.Figures.ids;
import static org.pelmelix.sticknodes.data.useractions.Figures.order;

import app.editor2.EditorState;
import app.editor2.Frame;
import app.render.Element;
import app.ui2.Settings;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;

import org.junit.Before;
import org.junit.Test;
import org.pelmelix.sticknodes.desktop.DesktopPlatform;

/**
 * A draw-order change recorded, undone and redone through EditorState, the way the animate and
 * movieclip modules record it: obtain a MassFigureOrderChangeAction, initialize it with the frame,
 * the moved figure and the direction, record it, then move the figure.
 */
public class DrawOrderUndoRedoTest {

    private EditorState editorState;
    private Element a, b, c;
    private Frame frame;

    @Before
    public void setUp() {
        // EditorState logs its history through the platform, which logs with Gdx.app.
        if (Gdx.app == null) new HeadlessApplication(new ApplicationAdapter() {});
        if (Settings.instance == null) new Settings(new DesktopPlatform());
        editorState = new EditorState(null, null);
        a = figure(1);
        b = figure(2);
        c = figure(3);
        frame = frameWith(a, b, c);
    }

    private MassFigureOrderChangeAction record(Element figure, int direction) {
        MassFigureOrderChangeAction action = editorState.obtainAction(MassFigureOrderChangeAction.class);
        action.initialize(frame, figure, (short) direction);
        editorState.recordUserAction(action);
        return action;
    }

    private void moveForward(Element figure) {
        frame.moveFigure(figure, frame.indexOfFigure(figure) + 1);
    }

    @Test
    public void moveForwardIsUndoneAndRedone() {
        MassFigureOrderChangeAction action = record(a, 1);
        moveForward(a);
        assertEquals(ids(2, 1, 3), order(frame));
        assertEquals(a, action.getInitiatingFigure());
        assertEquals(1, action.getDirection());

        editorState.undo();
        assertEquals(ids(1, 2, 3), order(frame));

        editorState.redo();
        assertEquals(ids(2, 1, 3), order(frame));

        editorState.undo();
        assertEquals(ids(1, 2, 3), order(frame));
    }

    @Test
    public void repeatedMovesUnderOneActionAreUndoneInOneStep() {
        // The modules record no new action while the one on top moved the same figure the same way.
        record(a, 1);
        moveForward(a);
        moveForward(a);
        assertEquals(ids(2, 3, 1), order(frame));

        editorState.undo();
        assertEquals(ids(1, 2, 3), order(frame));
        editorState.redo();
        assertEquals(ids(2, 3, 1), order(frame));
    }

    @Test
    public void actionReusedAfterRedoRedoesTheLatestOrder() {
        record(c, -1);
        frame.moveFigure(c, 1);
        assertEquals(ids(1, 3, 2), order(frame));
        editorState.undo();
        editorState.redo();
        // Still on top: the module moves c again under the same action.
        frame.moveFigure(c, 0);
        assertEquals(ids(3, 1, 2), order(frame));

        editorState.undo();
        assertEquals(ids(1, 2, 3), order(frame));
        editorState.redo();
        assertEquals(ids(3, 1, 2), order(frame));
    }

    @Test
    public void twoActionsJoinedByDoubleUndoRedoActionAreOneStep() {
        record(a, 1);
        moveForward(a);
        editorState.recordUserAction(editorState.obtainAction(DoubleUndoRedoAction.class));
        record(c, -1);
        frame.moveFigure(c, 0);
        assertEquals(ids(3, 2, 1), order(frame));

        // The second action is undone first, then the first; the reverse order would leave a moved.
        editorState.undo();
        assertEquals(ids(1, 2, 3), order(frame));

        editorState.redo();
        assertEquals(ids(3, 2, 1), order(frame));

        editorState.undo();
        assertEquals(ids(1, 2, 3), order(frame));
    }
}
