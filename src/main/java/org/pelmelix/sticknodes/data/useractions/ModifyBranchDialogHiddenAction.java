/*
 * Records hiding the branch dialog as an undoable step: initialize supplies the Assets module and
 * the branch, undo passes that branch to resetBranchDialog, and redo calls setBranchDialogHidden
 * with false.
 */
package org.pelmelix.sticknodes.data.useractions;

import app.render.AppContext;

import app.editor.Assets;

import scene.SceneNode;

public class ModifyBranchDialogHiddenAction extends UserAction {
	
	private AppContext _animationScreenRef;
	private Assets _createToolsModuleRef;
	private SceneNode _branchRef;

	/**
	 * Create a UserAction for when the branch dialog has been hidden.
	 * @param animationScreen	Reference to the AnimationScreen.
	 */
	public ModifyBranchDialogHiddenAction (AppContext animationScreen) {
		_animationScreenRef = animationScreen;
	}
	
	@Override
	public void dispose () {
		_animationScreenRef = null;
		_createToolsModuleRef = null;
		_branchRef = null;
	}
	
	/**
	 * Call before undo or redo, since both use the module reference without a null check.
	 */
	public void initialize (Assets createTools, SceneNode branchToDelete) {
		_createToolsModuleRef = createTools;
		_branchRef = branchToDelete;
	}
	
	@Override
	public void redo () {
		_createToolsModuleRef.setBranchDialogHidden(false);
	}
	
	@Override
	public void reset () {
		// Clears the per-use references but keeps the screen reference, so the action can be
		// initialized again.
		_createToolsModuleRef = null;
		_branchRef = null;
	}

	@Override
	public void undo () {
		_createToolsModuleRef.resetBranchDialog(_branchRef);
	}
}
