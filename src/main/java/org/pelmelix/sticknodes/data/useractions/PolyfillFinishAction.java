/*
 * The inverse of the edit action: redo passes the anchor set by initialize to removePolyAnchor,
 * and undo passes it back to addPolyAnchor.
 */
package org.pelmelix.sticknodes.data.useractions;

import app.render.AppContext;

import scene.SceneNode;

public class PolyfillFinishAction extends UserAction {

	private AppContext _animationScreenRef;
	private SceneNode _polyAnchorRef;

	public PolyfillFinishAction(AppContext animationScreenRef) {
		this._animationScreenRef = animationScreenRef;
	}

	@Override
	public void dispose() {
		_animationScreenRef = null;
		_polyAnchorRef = null;
	}

	public void initialize(SceneNode polyAnchorToRemove) {
		_polyAnchorRef = polyAnchorToRemove;
	}

	@Override
	public void redo() {
		_animationScreenRef.removePolyAnchor(_polyAnchorRef);
	}

	@Override
	public void reset() {
		// Clears only the anchor and keeps the context, so initialize can set a new anchor;
		// dispose clears both.
		_polyAnchorRef = null;
	}

	@Override
	public void undo() {
		_animationScreenRef.addPolyAnchor(_polyAnchorRef);
	}



}
