package org.pelmelix.sticknodes.data.useractions;

import java.util.ArrayList;

import app.editor.Board;
import app.editor2.NodeTimelineEditor;
import app.render.AppContext;

import com.badlogic.gdx.utils.IntArray;

/**
 * Undo entry for in-between frames put into the project's frames (Board.addInbetweenFrames), all
 * one step. Add each frame after its insertion. Undo takes them out, the last first, and keeps
 * them; redo puts them back in the order they went in. Frames that are out of the timeline when
 * the action leaves the history (reset, dispose) are disposed.
 */
public class AddTweenedFrameAction extends UserAction {

	private Board _boardRef;
	private final ArrayList<NodeTimelineEditor> _frames = new ArrayList<NodeTimelineEditor>();
	private final IntArray _indexes = new IntArray();
	private boolean _removed;

	public AddTweenedFrameAction(AppContext animationScreen) {
	}

	public void initialize(Board board) {
		_boardRef = board;
		_removed = false;
	}

	public void add(NodeTimelineEditor frame) {
		_frames.add(frame);
		_indexes.add(_boardRef.indexOfFrame(frame));
	}

	@Override
	public void dispose() {
		reset();
	}

	@Override
	public void redo() {
		for (int i = 0; i < _frames.size(); i++) _boardRef.insertFrame(_indexes.get(i), _frames.get(i));
		_removed = false;
	}

	@Override
	public void reset() {
		if (_removed) {
			for (int i = 0; i < _frames.size(); i++) _frames.get(i).dispose();
		}
		_removed = false;
		_frames.clear();
		_indexes.clear();
		_boardRef = null;
	}

	@Override
	public void undo() {
		for (int i = _frames.size() - 1; i >= 0; i--) _boardRef.removeFrame(_frames.get(i));
		_removed = true;
	}
}
