package org.pelmelix.sticknodes.data.useractions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import app.editor2.GameContext;
import app.render.AppContext;
import scene.Stickfigure;

import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * A change of a placed stickfigure as a whole (hidden, locked, a checkpoint of its state): its
 * pose as a frame stores it (Stickfigure.writeTo: place, scale, colour, lock, filters, every
 * node) and whether it shows, before and after. Undo and redo put them back.
 */
public class StickfigureChangeAction extends UserAction {

	private AppContext _animationScreenRef;
	private Stickfigure _figureRef;
	private byte[] _before, _after;
	private boolean _shownBefore, _shownAfter;

	public StickfigureChangeAction(AppContext animationScreen) {
		_animationScreenRef = animationScreen;
	}

	/**
	 * Call before the figure changes: the current state is what undo goes back to.
	 */
	public void initialize(Stickfigure figure) {
		_figureRef = figure;
		_before = write(figure);
		_shownBefore = figure.isDirty();
	}

	@Override
	public void dispose() {
		reset();
		_animationScreenRef = null;
	}

	/**
	 * Call only after undo(), because the state after the change is taken there.
	 */
	@Override
	public void redo() {
		apply(_after, _shownAfter);
	}

	@Override
	public void reset() {
		_figureRef = null;
		_before = null;
		_after = null;
	}

	@Override
	public void undo() {
		if (_after == null) {
			_after = write(_figureRef);
			_shownAfter = _figureRef.isDirty();
		}
		apply(_before, _shownBefore);
	}

	private void apply(byte[] state, boolean shown) {
		try {
			_figureRef.readFrom(GameContext.VERSION, GameContext.MINOR_VERSION, new DataInputStream(new ByteArrayInputStream(state)));
		} catch (IOException e) {
			throw new GdxRuntimeException(e);
		}
		_figureRef.setDirty(shown);
		if (_animationScreenRef != null) _animationScreenRef.refreshView();
	}

	private static byte[] write(Stickfigure figure) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			figure.writeTo(out);
		} catch (IOException e) {
			throw new GdxRuntimeException(e);
		}
		return out.toByteArray();
	}
}
