package org.pelmelix.sticknodes.data.useractions;

import app.editor2.NodeTimelineEditor;
import app.render.AppContext;
import app.render.BlockLayout;

/**
 * Undo entry for an element or text field put into a frame (from the library, a duplicate, a new
 * text field). It is the delete entry the other way round: initialized and added after the
 * insertion, undo takes it out and redo puts the same one back.
 */
public class StickfigureAddAction extends StickfigureDeleteAction {

	public StickfigureAddAction(AppContext animationScreen) {
		super(animationScreen);
	}

	@Override
	public void initialize(NodeTimelineEditor frame, BlockLayout layout) {
		super.initialize(frame, layout);
		_removed = false;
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
