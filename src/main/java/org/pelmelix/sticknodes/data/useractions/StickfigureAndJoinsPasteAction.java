package org.pelmelix.sticknodes.data.useractions;

import app.render.AppContext;

/**
 * Pooled by UserActionPools; nothing in the program records this action, so it holds no state
 * and undo and redo change nothing.
 */
public class StickfigureAndJoinsPasteAction extends UserAction {

	public StickfigureAndJoinsPasteAction(AppContext animationScreen) {
	}

	@Override
	public void dispose() {
	}

	@Override
	public void redo() {
	}

	@Override
	public void reset() {
	}

	@Override
	public void undo() {
	}
}
