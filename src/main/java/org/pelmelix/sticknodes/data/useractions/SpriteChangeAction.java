package org.pelmelix.sticknodes.data.useractions;

import app.render.AppContext;
import app.scene.sprite.Sprite;

/**
 * A change of a placed sprite, e.g. a drag on the canvas: snapshots of its properties
 * (SpriteProperties) before and after. Undo and redo put the snapshots back.
 */
public class SpriteChangeAction extends UserAction {

	private AppContext _animationScreenRef;
	private Sprite _spriteRef;
	private SpriteProperties _beforeProperties;
	private SpriteProperties _afterProperties;

	public SpriteChangeAction(AppContext animationScreen) {
		_animationScreenRef = animationScreen;
	}

	/**
	 * Call before the sprite changes: the current state is what undo goes back to.
	 */
	public void initialize(Sprite sprite) {
		_spriteRef = sprite;
		_beforeProperties = new SpriteProperties(sprite);
	}

	@Override
	public void dispose() {
		reset();
		_animationScreenRef = null;
	}

	/**
	 * Call only after undo(), because after properties are filled in there.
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
		_spriteRef = null;
	}

	@Override
	public void undo() {
		// The state after the change is taken on the first undo, from the sprite as it is then.
		if (_afterProperties == null) _afterProperties = new SpriteProperties(_spriteRef);
		apply(_beforeProperties);
	}

	private void apply(SpriteProperties properties) {
		_spriteRef.readProperties(properties);
		if (_animationScreenRef != null) _animationScreenRef.refreshView();
	}
}
