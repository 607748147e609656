package org.pelmelix.sticknodes.data.useractions;

import app.render.AppContext;
import app.render.Camera;

/**
 * A change of a frame's camera from the camera pane: copies of the camera before and after.
 * Undo and redo copy them back into it.
 */
public class FrameCameraChangeAction extends UserAction {

	private AppContext _animationScreenRef;
	private Camera _cameraRef;
	private Camera _before, _after;

	public FrameCameraChangeAction(AppContext animationScreen) {
		_animationScreenRef = animationScreen;
	}

	/**
	 * Call before the camera changes: its values now are what undo goes back to.
	 */
	public void initialize(Camera camera) {
		_cameraRef = camera;
		_before = new Camera(camera, null, true);
	}

	@Override
	public void dispose() {
		reset();
		_animationScreenRef = null;
	}

	/**
	 * Call only after undo(), because the values after the change are taken there.
	 */
	@Override
	public void redo() {
		apply(_after);
	}

	@Override
	public void reset() {
		_cameraRef = null;
		_before = null;
		_after = null;
	}

	@Override
	public void undo() {
		if (_after == null) _after = new Camera(_cameraRef, null, true);
		apply(_before);
	}

	private void apply(Camera values) {
		_cameraRef.copyFrom(values);
		if (_animationScreenRef != null) _animationScreenRef.refreshView();
	}
}
