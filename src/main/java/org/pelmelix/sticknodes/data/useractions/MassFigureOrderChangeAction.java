package org.pelmelix.sticknodes.data.useractions;

import app.editor2.Frame;
import app.editor2.NodeTimelineEditor;
import app.render.AppContext;
import app.ui2.TextfieldBox;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Undo entry for draw-order moves in one frame, started by one figure (it may move the figures
 * joined to it as well) or text field. Initialize it before the moves: it takes the frame's
 * figure and text field order then.
 * The order after the moves is taken on each undo, because the modules keep moving the same
 * figure in the same direction under this one action while it is on top of the undo stack.
 */
public class MassFigureOrderChangeAction extends UserAction {

	private NodeTimelineEditor _frameRef;
	private Object _initiatingFigureRef;
	private short _direction;
	private ArrayList<Integer> _beforeOrder = new ArrayList<Integer>();
	private ArrayList<Integer> _afterOrder = new ArrayList<Integer>();
	private ArrayList<TextfieldBox> _beforeProps = new ArrayList<TextfieldBox>();
	private ArrayList<TextfieldBox> _afterProps = new ArrayList<TextfieldBox>();

	public MassFigureOrderChangeAction(AppContext animationScreen) {
	}

	@Override
	public void dispose() {
		_frameRef = null;
		_initiatingFigureRef = null;
		_beforeOrder = null;
		_afterOrder = null;
		_beforeProps = null;
		_afterProps = null;
	}

	/**
	 * @param frame             the frame whose figures are reordered
	 * @param initiatingFigure  the figure or text field the user moves
	 * @param direction         1 for forward, -1 for backward, 0 to a place
	 */
	public void initialize(NodeTimelineEditor frame, Object initiatingFigure, short direction) {
		_frameRef = frame;
		_initiatingFigureRef = initiatingFigure;
		_direction = direction;
		_beforeOrder.clear();
		frame.collectFigureIds(_beforeOrder);
		_beforeProps.clear();
		if (frame instanceof Frame) _beforeProps.addAll(((Frame) frame).getProps());
	}

	@Override
	public void redo() {
		_frameRef.setFigureOrder(_afterOrder);
		setProps(null, _afterProps);
	}

	@Override
	public void reset() {
		_frameRef = null;
		_initiatingFigureRef = null;
		_direction = 0;
		_beforeOrder.clear();
		_afterOrder.clear();
		_beforeProps.clear();
		_afterProps.clear();
	}

	@Override
	public void undo() {
		_afterOrder.clear();
		_frameRef.collectFigureIds(_afterOrder);
		_frameRef.setFigureOrder(_beforeOrder);
		setProps(_afterProps, _beforeProps);
	}

	/** Puts the frame's text fields in the order given, keeping their order till then in kept. */
	private void setProps(ArrayList<TextfieldBox> kept, ArrayList<TextfieldBox> order) {
		if (!(_frameRef instanceof Frame)) return;
		ArrayList<TextfieldBox> props = ((Frame) _frameRef).getProps();
		if (kept != null) {
			kept.clear();
			kept.addAll(props);
		}
		// The text fields the frame has now are reordered; none is put in or taken out.
		props.sort(Comparator.comparingInt(order::indexOf));
	}

	public Object getInitiatingFigure() {
		return _initiatingFigureRef;
	}

	public short getDirection() {
		return _direction;
	}
}
