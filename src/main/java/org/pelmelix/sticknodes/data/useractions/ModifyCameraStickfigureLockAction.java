package org.pelmelix.sticknodes.data.useractions;

import app.editor2.CameraLock;
import app.render.AppContext;

/**
 * A change of how an element locked to the camera follows it (Board.lockToCamera): whether its
 * size follows the zoom and whether it turns with the camera, before and after. Undo and redo
 * put them back.
 */
public class ModifyCameraStickfigureLockAction extends UserAction {

	private AppContext _animationScreenRef;
	private CameraLock _lockRef;
	private boolean _scaledBefore, _rotatedBefore, _scaledAfter, _rotatedAfter;

	public ModifyCameraStickfigureLockAction(AppContext animationScreen) {
		_animationScreenRef = animationScreen;
	}

	/**
	 * Call before the lock changes to scaled and rotated.
	 */
	public void initialize(CameraLock lock, boolean scaled, boolean rotated) {
		_lockRef = lock;
		_scaledBefore = lock.scaled;
		_rotatedBefore = lock.rotated;
		_scaledAfter = scaled;
		_rotatedAfter = rotated;
	}

	@Override
	public void dispose() {
		reset();
		_animationScreenRef = null;
	}

	@Override
	public void redo() {
		apply(_scaledAfter, _rotatedAfter);
	}

	@Override
	public void reset() {
		_lockRef = null;
	}

	@Override
	public void undo() {
		apply(_scaledBefore, _rotatedBefore);
	}

	private void apply(boolean scaled, boolean rotated) {
		_lockRef.scaled = scaled;
		_lockRef.rotated = rotated;
		if (_animationScreenRef != null) _animationScreenRef.refreshView();
	}
}
