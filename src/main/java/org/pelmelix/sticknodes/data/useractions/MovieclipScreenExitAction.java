/*
 * Records leaving the movieclip editing screen as an undoable step. initialize stores the clip and
 * a frame index. Undo restores the layout at that frame. Redo re-adds the layout when the library
 * index is zero or more, then locks the screen.
 */
package org.pelmelix.sticknodes.data.useractions;

import app.render.AppContext;

import app.movieclip.MovieclipData;

public class MovieclipScreenExitAction extends UserAction {
	private AppContext _animationScreenRef;
	private MovieclipData _mcSource;
	/**
	 * Set by redo and cleared by undo or reset; dispose and reset free the clip only while it is
	 * set.
	 */
	private boolean _ownsMC = false;
	private int _mcFrameIndex = 0;

	/**
	 * Create a UserAction for when the screen is exited when editing movieclips.
	 * @param animationScreen	Reference to the AnimationScreen.
	 */
	public MovieclipScreenExitAction (AppContext animationScreen) {
		_animationScreenRef = animationScreen;
	}
	
	@Override
	public void dispose () {
		_animationScreenRef = null;
		if (_ownsMC && _mcSource != null && _mcSource.getLibraryIndex() < 0)  //Not in root
			_mcSource.dispose();
		_mcSource = null;
	}
	
	public void initialize (MovieclipData movieclip, int frameIndex) {
		_mcSource = movieclip;
		_mcFrameIndex = frameIndex;
	}
	
	@Override
	public void redo () {
		if (_mcSource.getLibraryIndex() >= 0) {  //In root
			_animationScreenRef.addLayout(_mcSource);
		}
		
		_animationScreenRef.setLocked(true, false);
		
		_ownsMC = true;
	}
	
	@Override
	public void reset () {
		// Frees the clip only when this action owns it, so a clip held by the restored layout is
		// left alone.
		if (_ownsMC && _mcSource != null && _mcSource.getLibraryIndex() < 0)  //Not in root
			_mcSource.dispose();
		_mcSource = null;
		_ownsMC = false;
		_mcFrameIndex = 0;
	}

	@Override
	public void undo () {
		_animationScreenRef.restoreLayout(_mcSource, _mcFrameIndex, false);
		// Dropping ownership here means a later dispose or reset leaves the clip intact.
		_ownsMC = false;
	}
}
