package org.pelmelix.sticknodes.data.useractions;

import java.util.ArrayList;

import app.editor2.EditorState;
import app.editor2.Frame;
import app.editor2.NodeTimelineEditor;
import app.render.AppContext;
import app.render.BlockLayout;
import app.render.Camera;
import app.render.Element;
import app.ui2.TextfieldBox;

import com.badlogic.gdx.utils.IntArray;

/**
 * Undo entry for elements (stickfigures, sprites, movieclips) and text fields taken out of a frame:
 * a delete, or a frame cleared (and its camera, see keepCamera). Initialize it and add each one before it is taken out, in the
 * order of taking out; the action keeps them, which the removal leaves undisposed. Undo puts each
 * back with its id at its place (the last taken out first); redo takes them out again. What is
 * out of the frame when the action leaves the history (reset, dispose) is disposed.
 */
public class StickfigureDeleteAction extends UserAction {

	private AppContext _animationScreenRef;
	private NodeTimelineEditor _frameRef;
	private BlockLayout _layoutRef;
	private final ArrayList<Element> _elements = new ArrayList<Element>();
	private final IntArray _indexes = new IntArray();
	private final ArrayList<TextfieldBox> _props = new ArrayList<TextfieldBox>();
	private final IntArray _propIndexes = new IntArray();
	protected boolean _removed;
	private Camera _cameraBefore, _cameraAfter;

	public StickfigureDeleteAction(AppContext animationScreen) {
		_animationScreenRef = animationScreen;
	}

	public void initialize(NodeTimelineEditor frame, BlockLayout layout) {
		_frameRef = frame;
		_layoutRef = layout;
		_removed = true;
	}

	/**
	 * For a frame's clear, which also resets the frame's camera: call it before the clear, and undo
	 * puts the camera back.
	 */
	public void keepCamera() {
		_cameraBefore = new Camera(((Frame) _frameRef).getFrameProperties(), (Frame) _frameRef, true);
	}

	public void add(Element element) {
		_elements.add(element);
		_indexes.add(_frameRef.indexOfFigure(element));
	}

	public void add(TextfieldBox prop) {
		_props.add(prop);
		_propIndexes.add(((Frame) _frameRef).indexOfProp(prop));
	}

	@Override
	public void dispose() {
		reset();
		_animationScreenRef = null;
	}

	@Override
	public void redo() {
		// A looping clip's loop frame may have taken new copies of its figures since.
		for (int i = 0; i < _elements.size(); i++) {
			if (_frameRef.indexOfFigure(_elements.get(i)) >= 0) _frameRef.removeFigure(_elements.get(i));
		}
		for (int i = 0; i < _props.size(); i++) ((Frame) _frameRef).removeProp(_props.get(i));
		if (_cameraAfter != null) ((Frame) _frameRef).getFrameProperties().copyFrom(_cameraAfter);
		_removed = true;
		// What was selected of them is no longer selectable; a selected frame stays selected.
		EditorState state = _animationScreenRef.getEditorState();
		if (_elements.contains(state.getSelectedStickfigure()) || _elements.contains(state.getSelectedSprite())
				|| _elements.contains(state.getSelectedMovieclip()) || _props.contains(state.getSelectedTextfield())) {
			state.clearSelection();
		}
		_animationScreenRef.refreshView();
	}

	@Override
	public void reset() {
		if (_removed) {
			for (int i = 0; i < _elements.size(); i++) _elements.get(i).dispose();
			for (int i = 0; i < _props.size(); i++) _props.get(i).dispose();
		}
		_removed = false;
		_cameraBefore = null;
		_cameraAfter = null;
		_elements.clear();
		_indexes.clear();
		_props.clear();
		_propIndexes.clear();
		_frameRef = null;
		_layoutRef = null;
	}

	@Override
	public void undo() {
		for (int i = _elements.size() - 1; i >= 0; i--) {
			Element element = _elements.get(i);
			_frameRef.insertFigure(element, element.getId(), _indexes.get(i), _layoutRef);
		}
		for (int i = _props.size() - 1; i >= 0; i--) {
			TextfieldBox prop = _props.get(i);
			((Frame) _frameRef).insertProp(prop, prop.getId(), _propIndexes.get(i));
		}
		if (_cameraBefore != null) {
			Camera camera = ((Frame) _frameRef).getFrameProperties();
			if (_cameraAfter == null) _cameraAfter = new Camera(camera, (Frame) _frameRef, true);
			camera.copyFrom(_cameraBefore);
		}
		_removed = false;
		_animationScreenRef.refreshView();
	}
}
