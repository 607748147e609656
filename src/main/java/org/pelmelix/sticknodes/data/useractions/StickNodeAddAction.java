package org.pelmelix.sticknodes.data.useractions;

import app.render.AppContext;

/**
 * Undo entry for a limb added in the stickfigure editor (Assets.addNodeClick). It is the delete
 * entry the other way round: initialized after the add, with the new node as the branch, undo
 * deletes the node and redo puts the same node back into the tree it was taken from.
 */
public class StickNodeAddAction extends StickNodeDeleteAction {

	public StickNodeAddAction(AppContext animationScreen) {
		super(animationScreen);
	}

	@Override
	public void redo() {
		super.undo();
	}

	@Override
	public void undo() {
		super.redo();
	}
}
