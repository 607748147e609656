package org.pelmelix.sticknodes.data.useractions;

import app.render.AppContext;

/**
 * Undo entry for a node deleted alone in the stickfigure editor (Assets.deleteBranch), its
 * children hung from its parent. Undo is that of StickNodeDeleteAction, which also gives the
 * children back their parent, length and angle; redo deletes the node alone again. EditorState
 * names it in its undo log by tempGetClassName.
 */
public class StickNodeDeleteOneAction extends StickNodeDeleteAction {

	public StickNodeDeleteOneAction(AppContext animationScreen) {
		super(animationScreen);
	}

	@Override
	public void redo() {
		redo(false);
	}

	public String tempGetClassName() {
		return getClass().getSimpleName();
	}
}
