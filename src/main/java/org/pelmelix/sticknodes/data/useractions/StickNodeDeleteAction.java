package org.pelmelix.sticknodes.data.useractions;

import app.editor.Assets;
import app.render.AppContext;

import java.util.ArrayList;
import java.util.Stack;

import scene.Connector;
import scene.SceneNode;
import scene.Stickfigure;

/**
 * Undo entry for a node deleted with its branch in the stickfigure editor (Assets.deleteBranch).
 * Initialize it before the deletion: it takes the figure's tree then (each node's parent and place
 * among the parent's children, polynodes and connector target), the draw order and the node
 * properties. Undo puts the same node objects back into that tree, so other entries that hold
 * nodes stay valid; redo deletes the node again. EditorState names it in its undo log by
 * tempGetClassName.
 */
public class StickNodeDeleteAction extends UserAction {

	private Assets _createToolsModuleRef;
	private SceneNode _branchRef;
	private Stickfigure _figureRef;
	private StickNodeProperties[] _properties;
	// The figure's nodes in the pre-order of toPropertiesArray, with what each had then.
	private final ArrayList<SceneNode> _nodes = new ArrayList<SceneNode>();
	private final ArrayList<SceneNode> _parents = new ArrayList<SceneNode>();
	private final ArrayList<Integer> _childIndices = new ArrayList<Integer>();
	private final ArrayList<ArrayList<SceneNode>> _polyNodes = new ArrayList<ArrayList<SceneNode>>();
	private final ArrayList<SceneNode> _targets = new ArrayList<SceneNode>();
	private final ArrayList<SceneNode> _drawOrder = new ArrayList<SceneNode>();

	public StickNodeDeleteAction(AppContext animationScreen) {
	}

	@Override
	public void dispose() {
		reset();
	}

	public void initialize(Assets createTools, SceneNode branchToDelete) {
		_createToolsModuleRef = createTools;
		_branchRef = branchToDelete;
		_figureRef = branchToDelete.getDocument();
		_properties = _figureRef.getRegion().toPropertiesArray();
		_drawOrder.addAll(_figureRef.getNodes());
		Stack<SceneNode> stack = new Stack<SceneNode>();
		stack.push(_figureRef.getRegion());
		while (!stack.empty()) {
			SceneNode node = stack.pop();
			SceneNode parent = node.getParent();
			_nodes.add(node);
			_parents.add(parent);
			_childIndices.add(parent == null ? 0 : parent.getChildren().indexOf(node));
			_polyNodes.add(node.hasSubSegments() ? new ArrayList<SceneNode>(node.getPolyfillNodes()) : null);
			_targets.add(node instanceof Connector ? ((Connector) node).getTarget() : null);
			for (int i = node.getChildren().size() - 1; i >= 0; i--) stack.push(node.getChildren().get(i));
		}
	}

	@Override
	public void redo() {
		redo(true);
	}

	/**
	 * Deletes the node again, with its children or alone.
	 */
	protected void redo(boolean withChildren) {
		_createToolsModuleRef.deleteBranch(_branchRef, withChildren);
	}

	@Override
	public void reset() {
		if (_properties != null) {
			for (StickNodeProperties p : _properties) p.dispose();
		}
		_properties = null;
		_createToolsModuleRef = null;
		_branchRef = null;
		_figureRef = null;
		_nodes.clear();
		_parents.clear();
		_childIndices.clear();
		_polyNodes.clear();
		_targets.clear();
		_drawOrder.clear();
	}

	/**
	 * Each node goes back under its parent at its place (a deleted branch is no longer among its
	 * parent's children but still names the parent; a re-hung child has another parent), the draw
	 * order and properties are put back, then the polynodes and connector links the deletion
	 * dropped. Polyfills and connectors that come back are listed last in the figure.
	 */
	@Override
	public void undo() {
		for (int i = 1; i < _nodes.size(); i++) {
			SceneNode node = _nodes.get(i);
			SceneNode parent = _parents.get(i);
			if (node.getParent() != parent) {
				node.reparent(parent);
			} else if (!parent.getChildren().contains(node)) {
				parent.addChildAt(node, _childIndices.get(i), true);
			}
		}
		for (int i = 0; i < _drawOrder.size(); i++) {
			_figureRef.setNodeIndex(_drawOrder.get(i), i);
		}
		_figureRef.getRegion().applyProperties(_properties);
		for (int i = 0; i < _nodes.size(); i++) {
			SceneNode node = _nodes.get(i);
			ArrayList<SceneNode> polyNodes = _polyNodes.get(i);
			if (polyNodes != null) {
				if (!node.hasSubSegments()) node.convertToPolyAnchor();
				for (int k = 0; k < polyNodes.size(); k++) node.insertChild(polyNodes.get(k), k);
			}
			if (_targets.get(i) != null && ((Connector) node).getTarget() != _targets.get(i)) {
				((Connector) node).reparentTo(_targets.get(i));
			}
		}
	}

	public String tempGetClassName() {
		return getClass().getSimpleName();
	}
}
