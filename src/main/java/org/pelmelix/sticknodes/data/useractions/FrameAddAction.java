package org.pelmelix.sticknodes.data.useractions;

import app.editor.Board;
import app.editor2.NodeTimelineEditor;
import app.render.AppContext;

/**
 * Undo entry for a frame put into the project's frames or a movieclip's (Board.addFrame,
 * duplicateFrame, pasteFrame). Initialize it after the insertion. Undo takes the same frame out of the timeline
 * and keeps it; redo puts it back at its index. A frame that is out of the timeline when the action
 * leaves the history (reset, dispose) is disposed.
 */
public class FrameAddAction extends UserAction {

	private Board _boardRef;
	private NodeTimelineEditor _frameRef;
	private int _index;
	private boolean _removed;

	public FrameAddAction(AppContext animationScreen) {
	}

	public void initialize(Board board, NodeTimelineEditor frame) {
		_boardRef = board;
		_frameRef = frame;
		_index = board.indexOfFrame(frame);
		_removed = false;
	}

	@Override
	public void dispose() {
		reset();
	}

	@Override
	public void redo() {
		_boardRef.insertFrame(_index, _frameRef);
		_removed = false;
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
		_boardRef.removeFrame(_frameRef);
		_removed = true;
	}
}
