/*
 * Records one anchor added to a polygon fill for undo history: initialize stores the anchor, then
 * redo passes it to addPolyAnchor and undo to removePolyAnchor on the context.
 */
package org.pelmelix.sticknodes.data.useractions;

import app.render.AppContext;

import scene.SceneNode;

public class PolyfillEditAction extends UserAction {


	private AppContext _animationScreenRef;
	private SceneNode _polyAnchorRef;

	public PolyfillEditAction(AppContext animationScreenRef) {
		this._animationScreenRef = animationScreenRef;
	}

	@Override
	public void dispose() {
		_animationScreenRef = null;
		_polyAnchorRef = null;
	}

	/**
	 * Must run before undo or redo, which use the stored anchor as given.
	 */
	public void initialize(SceneNode polyAnchorToAdd) {
		_polyAnchorRef = polyAnchorToAdd;
	}

	@Override
	public void redo() {
		_animationScreenRef.addPolyAnchor(_polyAnchorRef);
	}

	@Override
	public void reset() {
		// Clears only the anchor and keeps the context, so initialize can set a new anchor;
		// dispose clears both.
		_polyAnchorRef = null;
	}

	@Override
	public void undo() {
		_animationScreenRef.removePolyAnchor(_polyAnchorRef);
	}



}
