package org.pelmelix.sticknodes.data.useractions;

import app.render.AppContext;

/**
 * Marker recorded between two actions that form one undo step: first action, this marker, second
 * action. EditorState undoes and redoes the action on the far side of the marker together with
 * the one next to it; the marker itself changes nothing.
 */
public class DoubleUndoRedoAction extends UserAction {

	public DoubleUndoRedoAction(AppContext animationScreen) {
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
