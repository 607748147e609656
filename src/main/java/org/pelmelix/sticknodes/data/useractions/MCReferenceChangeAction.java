package org.pelmelix.sticknodes.data.useractions;

import app.movieclip.MovieClip;
import app.render.AppContext;

/**
 * A change of a placed movieclip instance, e.g. a drag on the canvas: snapshots of its properties
 * (MCReferenceProperties) before and after. Undo and redo put the snapshots back.
 */
public class MCReferenceChangeAction extends UserAction {

	private AppContext _animationScreenRef;
	private MovieClip _clipRef;
	private MCReferenceProperties _beforeProperties;
	private MCReferenceProperties _afterProperties;

	public MCReferenceChangeAction(AppContext animationScreen) {
		_animationScreenRef = animationScreen;
	}

	/**
	 * Call before the clip changes: the current state is what undo goes back to.
	 */
	public void initialize(MovieClip clip) {
		_clipRef = clip;
		_beforeProperties = new MCReferenceProperties(clip);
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
		apply(_afterProperties);
	}

	@Override
	public void reset() {
		if (_beforeProperties != null) _beforeProperties.dispose();
		if (_afterProperties != null) _afterProperties.dispose();
		_beforeProperties = null;
		_afterProperties = null;
		_clipRef = null;
	}

	@Override
	public void undo() {
		// The state after the change is taken on the first undo, from the clip as it is then.
		if (_afterProperties == null) _afterProperties = new MCReferenceProperties(_clipRef);
		apply(_beforeProperties);
	}

	private void apply(MCReferenceProperties properties) {
		_clipRef.readProperties(properties);
		if (_animationScreenRef != null) _animationScreenRef.refreshView();
	}
}
