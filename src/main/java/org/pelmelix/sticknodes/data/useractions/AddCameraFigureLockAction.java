package org.pelmelix.sticknodes.data.useractions;

import app.editor2.CameraLock;
import app.editor2.Frame;
import app.render.AppContext;

/**
 * An element of a frame locked to the frame's camera (Board.lockToCamera): undo takes the lock
 * off, redo puts it back. The element stays where it is either way.
 */
public class AddCameraFigureLockAction extends UserAction {

	private AppContext _animationScreenRef;
	private Frame _frameRef;
	private CameraLock _lockRef;

	public AddCameraFigureLockAction(AppContext animationScreen) {
		_animationScreenRef = animationScreen;
	}

	/**
	 * Call after the lock was added to the frame.
	 */
	public void initialize(Frame frame, CameraLock lock) {
		_frameRef = frame;
		_lockRef = lock;
	}

	@Override
	public void dispose() {
		reset();
		_animationScreenRef = null;
	}

	@Override
	public void redo() {
		// The element is locked where it is now in the camera's view.
		_lockRef.camera.copyFrom(_frameRef.getFrameProperties());
		_frameRef.getCameraLocks().add(_lockRef);
		if (_animationScreenRef != null) _animationScreenRef.refreshView();
	}

	@Override
	public void reset() {
		_frameRef = null;
		_lockRef = null;
	}

	@Override
	public void undo() {
		// The element is placed by the camera as it is now before it stays there.
		_frameRef.placeLockedElements();
		_frameRef.getCameraLocks().remove(_lockRef);
		if (_animationScreenRef != null) _animationScreenRef.refreshView();
	}
}
