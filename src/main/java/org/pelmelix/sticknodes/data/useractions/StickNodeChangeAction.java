package org.pelmelix.sticknodes.data.useractions;

import app.render.AppContext;
import scene.SceneNode;
import scene.Stickfigure;

/**
 * A change of one node of a stickfigure, e.g. a drag on the canvas: snapshots of the node and its
 * branch (StickNodeProperties, one per node) before and after, and the figure's position, which a
 * drag of the root node moves. Undo and redo put the snapshots back.
 */
public class StickNodeChangeAction extends UserAction {

	private AppContext _animationScreenRef;
	private SceneNode _nodeRef;
	private StickNodeProperties[] _beforeProperties;
	private StickNodeProperties[] _afterProperties;
	private float _beforeX, _beforeY, _afterX, _afterY;

	public StickNodeChangeAction(AppContext animationScreen) {
		_animationScreenRef = animationScreen;
	}

	/**
	 * Call before the node changes: the current state is what undo goes back to.
	 */
	public void initialize(SceneNode node) {
		_nodeRef = node;
		_beforeProperties = node.toPropertiesArray();
		Stickfigure figure = node.getDocument();
		if (figure != null) {
			_beforeX = figure.getX();
			_beforeY = figure.getY();
		}
	}

	public SceneNode getStickNode() {
		return _nodeRef;
	}

	@Override
	public void dispose() {
		reset();
		_animationScreenRef = null;
	}

	/**
	 * Call only after undo(), because after properties are filled in there.
	 */
	@Override
	public void redo() {
		apply(_afterProperties, _afterX, _afterY);
	}

	@Override
	public void reset() {
		disposeAll(_beforeProperties);
		disposeAll(_afterProperties);
		_beforeProperties = null;
		_afterProperties = null;
		_nodeRef = null;
	}

	@Override
	public void undo() {
		// The state after the change is taken on the first undo, from the node as it is then.
		if (_afterProperties == null) {
			_afterProperties = _nodeRef.toPropertiesArray();
			Stickfigure figure = _nodeRef.getDocument();
			if (figure != null) {
				_afterX = figure.getX();
				_afterY = figure.getY();
			}
		}
		apply(_beforeProperties, _beforeX, _beforeY);
	}

	private void apply(StickNodeProperties[] properties, float x, float y) {
		Stickfigure figure = _nodeRef.getDocument();
		if (figure != null && _nodeRef.getParent() == null) figure.setPosition(x, y);
		_nodeRef.applyProperties(properties);
		if (_animationScreenRef != null) _animationScreenRef.refreshView();
	}

	private static void disposeAll(StickNodeProperties[] properties) {
		if (properties == null) return;
		for (StickNodeProperties p : properties) p.dispose();
	}
}
