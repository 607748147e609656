package org.pelmelix.sticknodes.data.useractions;

import app.render.AppContext;

/**
 * Pooled by UserActionPools; nothing in the program records this action, so it holds no state
 * and undo and redo change nothing. EditorState names it in its undo log by tempGetClassName.
 */
public class StickNodeDeleteAction extends UserAction {

	public StickNodeDeleteAction(AppContext animationScreen) {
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

	public String tempGetClassName() {
		return getClass().getSimpleName();
	}
}
