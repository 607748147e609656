package org.pelmelix.sticknodes.data.useractions;

import app.render.AppContext;

import scene.SceneNode;

/**
 * Undo entry for one polynode added to the polyfill being edited (a node tapped in the stickfigure
 * editor, Assets.selectNode). Undo takes it off the anchor again and redo puts it back. Call
 * initialize first, since reset leaves both null.
 */
public class PolyfillAddPolynodeAction extends UserAction {

	private SceneNode _polyAnchorRef;
	private SceneNode _polynodeRef;

	public PolyfillAddPolynodeAction(AppContext animationScreen) {
	}

	@Override
	public void dispose() {
		reset();
	}

	public void initialize(SceneNode polyAnchor, SceneNode polynode) {
		_polyAnchorRef = polyAnchor;
		_polynodeRef = polynode;
	}

	@Override
	public void redo() {
		_polyAnchorRef.addChild(_polynodeRef);
	}

	@Override
	public void reset() {
		_polyAnchorRef = null;
		_polynodeRef = null;
	}

	@Override
	public void undo() {
		_polyAnchorRef.removeLastChild();
	}
}
