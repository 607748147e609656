package org.pelmelix.sticknodes.data.useractions;

import app.editor2.NodeTimelineEditor;
import app.render.AppContext;
import app.render.Element;

import java.util.ArrayList;

/**
 * Undo entry for draw-order moves in one frame, started by one figure (it may move the figures
 * joined to it as well). Initialize it before the moves: it takes the frame's figure order then.
 * The order after the moves is taken on each undo, because the modules keep moving the same
 * figure in the same direction under this one action while it is on top of the undo stack.
 */
public class MassFigureOrderChangeAction extends UserAction {

	private NodeTimelineEditor _frameRef;
	private Element _initiatingFigureRef;
	private short _direction;
	private ArrayList<Integer> _beforeOrder = new ArrayList<Integer>();
	private ArrayList<Integer> _afterOrder = new ArrayList<Integer>();

	public MassFigureOrderChangeAction(AppContext animationScreen) {
	}

	@Override
	public void dispose() {
		_frameRef = null;
		_initiatingFigureRef = null;
		_beforeOrder = null;
		_afterOrder = null;
	}

	/**
	 * @param frame             the frame whose figures are reordered
	 * @param initiatingFigure  the figure the user moves
	 * @param direction         1 for forward, -1 for backward
	 */
	public void initialize(NodeTimelineEditor frame, Element initiatingFigure, short direction) {
		_frameRef = frame;
		_initiatingFigureRef = initiatingFigure;
		_direction = direction;
		_beforeOrder.clear();
		frame.collectFigureIds(_beforeOrder);
	}

	@Override
	public void redo() {
		_frameRef.setFigureOrder(_afterOrder);
	}

	@Override
	public void reset() {
		_frameRef = null;
		_initiatingFigureRef = null;
		_direction = 0;
		_beforeOrder.clear();
		_afterOrder.clear();
	}

	@Override
	public void undo() {
		_afterOrder.clear();
		_frameRef.collectFigureIds(_afterOrder);
		_frameRef.setFigureOrder(_beforeOrder);
	}

	public Element getInitiatingFigure() {
		return _initiatingFigureRef;
	}

	public short getDirection() {
		return _direction;
	}
}
