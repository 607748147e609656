package org.pelmelix.sticknodes.data.useractions;

import app.render.AppContext;
import app.render.Element;
import scene.SceneNode;

/**
 * A figure joined to a node (EditorController.joinFigure): the node, and the figure's place, turn,
 * join angle and the node it was joined to before the join. Undo unjoins the figure and puts it
 * back there, joined as before; redo joins it again.
 */
public class FigureJoinAction extends UserAction {

	private AppContext _animationScreenRef;
	private Element _figureRef;
	private SceneNode _nodeRef, _previousRef;
	private float _x, _y, _rotation, _joinAngle;

	public FigureJoinAction(AppContext animationScreen) {
		_animationScreenRef = animationScreen;
	}

	/**
	 * Call before the figure is joined to node.
	 */
	public void initialize(Element figure, SceneNode node) {
		_figureRef = figure;
		_nodeRef = node;
		_previousRef = figure.getStyle();
		_x = figure.getX();
		_y = figure.getY();
		_rotation = figure.getRotation();
		_joinAngle = figure.getOffset();
	}

	@Override
	public void dispose() {
		reset();
		_animationScreenRef = null;
	}

	@Override
	public void redo() {
		if (_figureRef.isEnabled()) _figureRef.flush();
		_figureRef.applyStyle(_nodeRef, true);
		if (_animationScreenRef != null) _animationScreenRef.refreshView();
	}

	@Override
	public void reset() {
		_figureRef = null;
		_nodeRef = null;
		_previousRef = null;
	}

	@Override
	public void undo() {
		_figureRef.flush();
		_figureRef.setOffset(_joinAngle);
		_figureRef.setPosition(_x, _y);
		_figureRef.setRotation(_rotation);
		if (_previousRef != null) _figureRef.applyStyle(_previousRef, true);
		if (_animationScreenRef != null) _animationScreenRef.refreshView();
	}
}
