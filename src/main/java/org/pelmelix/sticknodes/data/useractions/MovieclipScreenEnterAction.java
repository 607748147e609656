package org.pelmelix.sticknodes.data.useractions;

import app.movieclip.MovieclipData;
import app.render.AppContext;

/**
 * The first step of the movieclip editor's history: entering it on a movieclip. Undo leaves the
 * editor for the animate mode (without recording that); redo opens it again on the same frame.
 */
public class MovieclipScreenEnterAction extends UserAction {
	private AppContext _animationScreenRef;
	private MovieclipData _mcSource;
	private int _mcFrameIndex = 0;

	public MovieclipScreenEnterAction(AppContext animationScreen) {
		_animationScreenRef = animationScreen;
	}

	public void initialize(MovieclipData movieclip, int frameIndex) {
		_mcSource = movieclip;
		_mcFrameIndex = frameIndex;
	}

	@Override
	public void dispose() {
		_animationScreenRef = null;
		_mcSource = null;
	}

	@Override
	public void redo() {
		_animationScreenRef.restoreLayout(_mcSource, _mcFrameIndex, false);
	}

	@Override
	public void reset() {
		_mcSource = null;
		_mcFrameIndex = 0;
	}

	@Override
	public void undo() {
		_animationScreenRef.setLocked(true, false);
	}
}
