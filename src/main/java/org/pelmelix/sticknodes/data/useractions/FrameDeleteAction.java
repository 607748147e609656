package org.pelmelix.sticknodes.data.useractions;

import app.editor.Board;
import app.editor2.NodeTimelineEditor;
import app.render.AppContext;

/**
 * Undo entry for a frame deleted from the project's frames or a movieclip's (Board.deleteFrame).
 * Initialize it before the delete: it keeps the frame, which the delete then takes out without disposing it.
 * Undo puts the same frame back at its index; redo takes it out again. A frame that is out of the
 * timeline when the action leaves the history (reset, dispose) is disposed.
 */
public class FrameDeleteAction extends UserAction {

	private Board _boardRef;
	private NodeTimelineEditor _frameRef;
	private int _index;
	private boolean _removed;

	public FrameDeleteAction(AppContext animationScreen) {
	}

	public void initialize(Board board, NodeTimelineEditor frame) {
		_boardRef = board;
		_frameRef = frame;
		_index = board.indexOfFrame(frame);
		_removed = true;
	}

	@Override
	public void dispose() {
		reset();
	}

	@Override
	public void redo() {
		_boardRef.removeFrame(_frameRef);
		_removed = true;
	}

	@Override
	public void reset() {
		if (_removed) _frameRef.dispose();
		_removed = false;
		_boardRef = null;
		_frameRef = null;
	}

	@Override
	public void undo() {
		_boardRef.insertFrame(_index, _frameRef);
		_removed = false;
	}
}
