package org.pelmelix.sticknodes.data.useractions;

import app.editor2.Frame;
import app.render.AppContext;

/**
 * A change of a frame's own settings from the frames pane (hold, repeat, slow motion, sound,
 * background): snapshots of them (FrameDataProperties) before and after. Undo and redo put the
 * snapshots back.
 */
public class FrameChangeAction extends UserAction {

	private AppContext _animationScreenRef;
	private Frame _frameRef;
	private FrameDataProperties _beforeProperties;
	private FrameDataProperties _afterProperties;

	public FrameChangeAction(AppContext animationScreen) {
		_animationScreenRef = animationScreen;
	}

	/**
	 * Call before the frame changes: its settings now are what undo goes back to.
	 */
	public void initialize(Frame frame) {
		_frameRef = frame;
		_beforeProperties = new FrameDataProperties(frame);
	}

	@Override
	public void dispose() {
		reset();
		_animationScreenRef = null;
	}

	/**
	 * Call only after undo(), because the settings after the change are taken there.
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
		_frameRef = null;
	}

	@Override
	public void undo() {
		if (_afterProperties == null) _afterProperties = new FrameDataProperties(_frameRef);
		apply(_beforeProperties);
	}

	private void apply(FrameDataProperties properties) {
		_frameRef.applyProperties(properties);
		if (_animationScreenRef != null) _animationScreenRef.refreshView();
	}
}
