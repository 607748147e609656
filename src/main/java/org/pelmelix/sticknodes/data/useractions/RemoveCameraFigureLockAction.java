package org.pelmelix.sticknodes.data.useractions;

import app.editor2.CameraLock;
import app.editor2.Frame;
import app.render.AppContext;

/**
 * The lock of an element to its frame's camera taken off (Board.lockToCamera): undo puts the lock
 * back, redo takes it off again. The element stays where it is either way.
 */
public class RemoveCameraFigureLockAction extends UserAction {

	private AppContext _animationScreenRef;
	private Frame _frameRef;
	private CameraLock _lockRef;

	public RemoveCameraFigureLockAction(AppContext animationScreen) {
		_animationScreenRef = animationScreen;
	}

	/**
	 * Call after the lock was taken out of the frame.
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
		// The element is placed by the camera as it is now before it stays there.
		_frameRef.placeLockedElements();
		_frameRef.getCameraLocks().remove(_lockRef);
		if (_animationScreenRef != null) _animationScreenRef.refreshView();
	}

	@Override
	public void reset() {
		_frameRef = null;
		_lockRef = null;
	}

	@Override
	public void undo() {
		// The element is locked where it is now in the camera's view.
		_lockRef.camera.copyFrom(_frameRef.getFrameProperties());
		_frameRef.getCameraLocks().add(_lockRef);
		if (_animationScreenRef != null) _animationScreenRef.refreshView();
	}
}
