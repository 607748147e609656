package org.pelmelix.sticknodes.data.useractions;

import app.render.AppContext;
import app.render.Element;

/**
 * Undo entry for a flip of a placed element (a stickfigure's nodes, a sprite or a movieclip) in x
 * or y. A flip undoes itself: undo and redo flip the element again the same way.
 */
public class StickNodeFlipAction extends UserAction {

	private AppContext _animationScreenRef;
	private Element _elementRef;
	private boolean _vertical;
	private boolean _keepJoinAngle;

	public StickNodeFlipAction(AppContext animationScreen) {
		_animationScreenRef = animationScreen;
	}

	public void initialize(Element element, boolean vertical, boolean keepJoinAngle) {
		_elementRef = element;
		_vertical = vertical;
		_keepJoinAngle = keepJoinAngle;
	}

	@Override
	public void dispose() {
		reset();
		_animationScreenRef = null;
	}

	@Override
	public void redo() {
		undo();
	}

	@Override
	public void reset() {
		_elementRef = null;
	}

	@Override
	public void undo() {
		if (_vertical) _elementRef.setBold(_keepJoinAngle);
		else _elementRef.setFixed(_keepJoinAngle);
		_animationScreenRef.refreshView();
	}
}
