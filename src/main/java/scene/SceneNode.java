package scene;

import app.ui2.Settings;
import app.render.Element;
import app.render.Renderer;
import app.ui.TrigLookup;
import app.ui2.ShapeRenderer;
import graphics.Layer;
import app.movieclip.MovieClip;
import app.scene.sprite.Sprite;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Stack;

import org.pelmelix.sticknodes.data.useractions.ConnectorProperties;
import org.pelmelix.sticknodes.data.useractions.StickNodeProperties;

/**
 * A node within the scene graph.
 * Each node keeps track of its children and its parent, plus its offset, angle and length.
 * Base for drawable limbs. Each node is drawn from its parent's position, with offsetX/offsetY2
 * giving the far end in unscaled units.
 */
public abstract class SceneNode implements Movable, Locatable{

    public static float sharedFloat = 0.0F;
    public static int sharedInt = 0;
    // Reference node for angle locking.
    private SceneNode anchor;
    /**
     * Connectors attached to this node, which may hang anywhere in the tree. addConnector creates
     * the list on first use and detachConnector sets it back to null when the last one leaves, so
     * callers must treat null and empty alike, as hasAttachments does.
     */
    private ArrayList<Connector> connectors;
    /**
     * The single Connector child this node may hold. attachChild and addChildAt throw on a second
     * one, readFromStream sets it for a TileSprite child, and deleteSubtree clears it when that
     * child is removed.
     */
    private Connector connector;
    // Absolute position of this node.
    protected float x;
    protected float y;
    // Unscaled offset from the parent along the current absolute angle.
    protected float offsetX = 0.0F;
    protected float offsetY2 = 0.0F;
    /**
     * Segment curve radius, clamped to ±99999 by setSegmentCurveRadius. The draw methods scale it
     * into a slice length that decides between curved and straight drawing, and any change makes
     * the polygons that use this node check their edges again.
     */
    protected int order = 0;
    /**
     * Baseline copy of order, taken by resetPosition and negated together with order on a mirrored
     * transform update.
     */
    protected int extraFlags = 0;
    // Segment angle offset relative to the parent.
    protected float rotation = 0.0F;
    // Current absolute angle, used to position descendants.
    protected float angle;
    /**
     * Baseline absolute angle, captured by resetPosition. rotateTowards measures the stretch angle
     * as the difference between this node's angle2 and the reference node's angle2.
     * Float.MAX_VALUE works as a marker that the next transform update replaces with the current
     * angle.
     */
    protected float angle2 = 0.0F;
    /**
     * Despite its name this holds an angle: the baseline local rotation in degrees, which
     * resetPosition copies from rotation and copyToProperties stores as defaultLocalAngle. The
     * segment length itself comes from getLength.
     */
    protected float length = 0.0F;
    // Cosine and sine of the absolute angle.
    protected float normalX;
    protected float normalY;
    /**
     * Angle-lock offset in degrees: the absolute angle this node keeps relative to its lock anchor
     * or the figure root. refreshRootAngle and setAttached set it from the current pose, and it is
     * stored as mAngleLockOffset.
     */
    protected float angleDelta = 0.0F;
    /**
     * Drag-lock direction in degrees, kept in [0, 360) by setHeading. moveTo projects a drag onto
     * this direction while constrainAngle is set; for a non-root node it is relative to the
     * parent's absolute angle.
     */
    protected float heading = 0.0F;
    /**
     * Right-triangle direction, clamped to -1..1 by setRightTriangleDirection. Triangle drawing
     * moves the apex sideways along angle - mode * 90, and a mirrored transform negates it.
     */
    protected short mode = 0;
    /**
     * Drag-lock flag, stored as mIsDragLocked; isVisible reads it and setUpdating writes it.
     */
    private boolean constrainAngle = false;
    /**
     * Reverse-gradient flag. updateColors gives the gradient colour to the start instead of the
     * end while it is set, and isHidden returns it.
     */
    protected boolean flipped = false;
    // Whether this node's transform needs to be recomputed.
    protected boolean dirty;
    // When set, the next transform update mirrors this node.
    protected boolean dirtyB;
    // set when a legacy rubber tube was converted to a circle on load
    private boolean finished;
    // Owning stickfigure.
    private Stickfigure owner;
    // Parent node; null for the root node.
    private SceneNode parent;
    /**
     * Ordered child list. Every tree walk, the properties array and every stream format depend on
     * this order; clearReferences sets it to null.
     */
    private ArrayList<SceneNode> children;
    // Cached segment start and end colors.
    private Color startColor;
    private Color endColor;
    // Cached polyfill color.
    private Color color;
    private ArrayList<Locatable> listeners;
    /**
     * Polygon members that are joined to a neighbour in the polygon by their own segment, refilled
     * by rebuildEdges. It is non-null exactly while this node is a polyfill anchor.
     */
    private ArrayList<SceneNode> edgeNodes;
    // Polygon nodes of this node.
    private ArrayList<SceneNode> polyNodes;
    // Nodes whose polygon includes this node.
    private ArrayList<SceneNode> dependents;
    /**
     * Triangle indices for the polyfill, computed lazily by drawPolyfill. Changing membership,
     * order or vertex positions sets it to null so the next draw triangulates again.
     */
    private short[] cachedIndices;
    // Joined figures.
    private ArrayList<Element> components;

    /**
     * Reorders the polynodes to match the order of the given list.
     * @param newNodes
     */
	public void reorderPolynodes(ArrayList<SceneNode> newNodes){
		
		// Only an anchor has polygon members; any other node throws here.
		if(!hasSubSegments())
			throw new IllegalStateException("Can't adjust polynodes of a node that isn't a polyfill anchor.");
		
		// This reorders the polynodes according to the input list.
		final int size = this.polyNodes.size();
		// A list of a different length, or an empty one, leaves the order unchanged. The list is
		// expected to hold exactly the current members.
		if(!newNodes.isEmpty() && size == newNodes.size()){
			for(int i = 0; i < size; i++){
				SceneNode nodeAtNewPos = newNodes.get(i);
				for(int n = 0; n < size; n++){
					{
						if(polyNodes.get(n) == nodeAtNewPos){
							// Moving the entry from n to position i: when n < i the removal shifts
							// later entries left, so the insertion index is i - 1. Example:
							// [A,B,C] with target [B,C,A]; i=0 finds B at 1 and gives [B,A,C]; i=1
							// finds C at 2 and gives [B,C,A]; i=2 finds A already in place.
							if(n != i)
								polyNodes.add(n < i ? i - 1 : i, polyNodes.remove(n));
							break;
						}
					}
				}
			}
			// Edge detection depends on which members are neighbours and the triangulation on
			// vertex order, so both are rebuilt after reordering.
			rebuildEdges();
			cachedIndices = null;
		}
	}

	public void setSelectable(boolean selectable){
		// The value setStatic returns chooses which smart-stretch flag is cleared: smart stretch
		// when it is true, the do-not-apply flag otherwise. Connectors keep both flags untouched.
		final boolean isNowStatic = this.setStatic(selectable);
		if(!(this instanceof Connector)){
			if(isNowStatic)
				setSmartStretch(false);
			else
				setDoNotApplySmartStretch(false);
		}
	}

    /**
     * Removes this node. Unless removeDescendants is set, its children are first moved to the parent.
     * @param removeDescendants
     */
	public void collapseIntoParent(boolean removeDescendants){
		// The root has nowhere to collapse into, so nothing happens.
		if(parent == null){
			return;
		}
		if(!removeDescendants){
			// Angle-locked descendants that are not main-node locks and not Connectors are
			// unlocked during the move, so their locks do not fight the re-parenting; they are
			// collected in staticSet and relocked from the new pose at the end.
			ArrayList<SceneNode> staticSet = Pools.obtain(ArrayList.class);
			Stack<SceneNode> stack = Pools.obtain(Stack.class);
			for(int i = children.size() - 1; i >= 0; i--) stack.add(children.get(i));
			while(!stack.isEmpty()){
				SceneNode node = stack.pop();
				// setAttached(false) only changes the lock flag and re-anchors to the figure root;
				// the node is remembered so the lock can be restored.
				if(!(node instanceof Connector) && node.isAngleLockOn() && !node.isAngleLockMain()){
					staticSet.add(node);
					node.setAttached(false);
				}
				for(int i = node.children.size() - 1; i >= 0; i--) stack.add(node.children.get(i));
			}
			stack.clear();
			Pools.free(stack);
			// Each child is re-hung on the parent at the same world position: its local length and
			// angle are recomputed from world coordinates relative to the parent. The loop runs
			// backwards because reparent removes the child from this list.
			for(int i = children.size() - 1; i >= 0; i--){
                SceneNode child = children.get(i);
				// The loop relies on Connectors having been moved away before; meeting one here
				// throws.
				if(child instanceof Connector)
					throw new IllegalStateException("There should never be a Connector child "
							+ "present when this function is called!");
				// Length is measured in unscaled units: world distance divided by the figure scale
				// and, when the child uses segment scale, by its own scale. A zero or negative
				// segment scale leaves dx and dy at 0, giving length 0 and angle atan2(0, 0) = 0
				// minus the parent's angle.
				float scaleFactor = child.isSegmentScaleUsed() ? child.getScaleFactor() : 1;
				float dy = 0.0f;
				float dx = 0.0f;
				final float lengthDiff;
				if(scaleFactor > 0){
					dx = (child.getGlobalX() - parent.getGlobalX()) / owner.getScale() / scaleFactor;
					dy = (child.getGlobalY() - parent.getGlobalY()) / owner.getScale() / scaleFactor;
				}
				final float localAngle = (float)Math.atan2(dy, dx) * MathUtils.radiansToDegrees - parent.getGlobalAngle();
				// Example: a world distance of 100 with figure scale 2, segment scale 1 and
				// Settings.unitScale 5 gives 100 / 2 / 1 / 5 = 10.
				lengthDiff = (float)Math.sqrt(dx * dx + dy * dy) / Settings.unitScale;
				// The child's old absolute angle is kept so its own children can be turned back
				// after its angle changes.
				final float oldGlobalAngle = child.getGlobalAngle();
				// reparent detaches the child from this node and appends it to the parent; the
				// owner stays the same.
				child.reparent(parent);
				child.setLengthAndRefresh(lengthDiff);
				// setRotationDelta stores the value as default length, so the new length also
				// becomes the stretch baseline.
				child.setRotationDelta(lengthDiff);
				child.setLocalAngle(localAngle);
				// getGlobalAngle settles the dirty transform first, so finalDiff is how far the
				// child's absolute angle moved. Example: old 30, new 50 gives 20, and a grandchild
				// at local angle 10 becomes -10, so its absolute angle stays where it was.
				final float finalDiff = child.getGlobalAngle() - oldGlobalAngle;
				final ArrayList<SceneNode> tempArray2 = child.children;
				for(int i2 = tempArray2.size() - 1; i2 >= 0; i2--){
					SceneNode rotScalee = tempArray2.get(i2);
					rotScalee.setLocalAngle(rotScalee.getRotation() - finalDiff);
				}
			}
			// Connectors attached to the collapsing node are handed to the parent.
			if(this.hasAttachments()){
				for(int i = this.connectors.size() - 1; i >= 0; i--){
					this.connectors.get(i).reparentTo(parent);
				}
			}
			// Transforms are recomputed before relocking, because applyFlags leads to
			// refreshRootAngle, which reads current global angles.
			parent.update();
			parent.updateDirtyNodes();
			// Each lock is switched on again (setAttached makes it a main-node lock) and
			// applyFlags(false) turns it back into a relative lock with a fresh offset.
			for(int i = staticSet.size() - 1; i >= 0; i--){
				staticSet.get(i).setAttached(true);
				staticSet.get(i).applyFlags(false);
			}
			staticSet.clear();
			Pools.free(staticSet);
		}
		// Finally this node is deleted from the parent; without removeDescendants its children
		// were moved away first, so only this node and its remaining links go.
		parent.deleteSubtree(this);
	}

    /**
     * Rebuild the polygon edges of all dependents and of this node if it is a polyfill anchor.
     */
    public void rebuildPolygon(){
    	// Dependents are the anchors whose polygon includes this node; their edges depend on this
    	// node's parent link.
    	if(this.hasOverlays()){
    		for(int i = this.dependents.size() - 1; i >= 0; i--){
    			this.dependents.get(i).rebuildEdges();
    		}
    	}
    	if(this.hasSubSegments()){
    		this.rebuildEdges();
    	}
    }

    public void setStretchyOn(boolean nowDraggable){
    	this.setStretchy(nowDraggable);
    }

	public void addFigure(Element figure){
		// A null figure throws. The list is created on first use, and the owner refreshes the limb
		// slot of this node's index.
		if(figure == null) throw new IllegalStateException("Can't add a null figure to joined array.");
		if(components == null) components = new ArrayList<>();
        components.add(figure);
		owner.refreshLimb(getLimbTypeIndex());
	}

    /**
     * Deletes the subtree below root together with connector branches that hang off it.
     * @param root which subtree to be deleted
     */
    protected void deleteSubtree(SceneNode root) {
		// Runs in three phases: collect the roots to delete (root plus every attached Connector
		// branch that is not already covered), drop Connectors that leave anyway with a removed
		// ancestor, then tear down each root's subtree and unlink it from its parent.
		Stack<SceneNode> stack1 = Pools.obtain(Stack.class);
        Stack<SceneNode> stack2 = Pools.obtain(Stack.class);
        Stack<SceneNode> tempStack = Pools.obtain(Stack.class);
        ArrayList<SceneNode> removeList = Pools.obtain(ArrayList.class);
        // Connectors already reached inside a subtree being deleted; they are not queued again and
        // are skipped when popped as roots.
        ArrayList<Connector> tilesToIgnore = Pools.obtain(ArrayList.class);
        stack1.add(root);
        SceneNode node;
        while(!stack1.isEmpty()){
            node = stack1.pop();
            // skip connectors that were already reached inside an earlier subtree
			if(!tilesToIgnore.contains(node)){
				// Every popped root is recorded for deletion unless it is a Connector already
				// reached inside another deleted subtree.
				removeList.add(node);
			}
			// doing dfs
            stack2.add(node);
            while(!stack2.isEmpty()){
                SceneNode toBePassed = stack2.pop();

				// A Connector met while walking a deleted subtree is marked, so an attachment
				// pointing at it is not queued as a separate root.
				if(toBePassed instanceof Connector) tilesToIgnore.add((Connector)toBePassed);

                // Connectors attached to this node live elsewhere in the tree; each one is deleted
                // too unless the checks below show it already goes with something queued.
                ArrayList<Connector> toBeRemovedOnPass = toBePassed.getConnectors();
				if(toBeRemovedOnPass != null){
					for(int i = toBeRemovedOnPass.size() - 1; i >= 0; i--){
                		SceneNode connectedTile = toBeRemovedOnPass.get(i);
                		// A tile already marked as reached is covered by another root and needs no
                		// further checks.
                		boolean connectedToOtherCurrentRoot = tilesToIgnore.contains(connectedTile);
						if(!connectedToOtherCurrentRoot){
							// move up the branch and check whether the tile or an ancestor is already queued as a root
							SceneNode temp = connectedTile;
							do{
								for(int i2 = stack1.size() - 1; i2 >= 0; i2--){
									if(stack1.get(i2) == temp){
										connectedToOtherCurrentRoot = true;
										break;
									}
								}
								if(connectedToOtherCurrentRoot){
									temp = null;
								}else{
									temp = temp.getParent();
								}
							}while(temp != null);
						}
						if(!connectedToOtherCurrentRoot){
							// check whether the tile lies below the root being deleted
							SceneNode temp = connectedTile;
							do
							{
								temp = temp.getParent();
								if(temp == root)
								{
									connectedToOtherCurrentRoot = true;
									temp = null;
								}
							}while(temp != null);
						}
						if(!connectedToOtherCurrentRoot)
						{ // queue the tile branch as a new root and drop its descendants from the root queue
							// The tile becomes a root, so any queued root inside the tile's branch
							// is dropped; deleting the tile's subtree removes it anyway and it
							// must not be deleted twice.
							for(int i3 = connectedTile.getChildren().size() - 1; i3 >= 0; i3--) tempStack.add(connectedTile.getChildren().get(i3));
							while(!tempStack.isEmpty())
							{
								SceneNode toBePassed2 = tempStack.pop();
								for(int i4 = stack1.size() - 1; i4 >= 0; i4--)
								{
									if(stack1.get(i4) == toBePassed2)
									{
										stack1.remove(i4);
										break;
									}
								}
								for(int i4 = toBePassed2.getChildren().size() - 1; i4 >= 0; i4--) tempStack.add(toBePassed2.getChildren().get(i4));
							}
							// Pushed onto stack1, so the outer loop later walks the tile's branch
							// the same way and can queue the connectors attached to it.
							stack1.add(connectedTile);
						}
                	}
				}
                // push every child to pile for dfs exploration
                for(int i = toBePassed.getChildren().size() - 1; i >= 0; i--) stack2.add(toBePassed.getChildren().get(i));
            }
        }
        // Second pass: a Connector entry is dropped when another entry of removeList is one of its
        // ancestors. Iterating downward keeps the indices still to visit valid after remove(i).
        for(int i = removeList.size() - 1; i >= 0; i--){
        	node = removeList.get(i);
			if(node instanceof Connector){
				boolean isTileGrandchild = false;
				SceneNode ancestorWalker = node.getParent();
				// The climb stops at the figure root, the only node where isActive is true.
				while(ancestorWalker != null && !ancestorWalker.isActive()){
					for(int k = removeList.size() - 1; k >= 0; k--){
						if(k != i && ancestorWalker == removeList.get(k)){
							// the connector goes away with an ancestor that is removed anyway
							isTileGrandchild = true;
							removeList.remove(i); break;
						}
					}
					if(isTileGrandchild) break;
					ancestorWalker = ancestorWalker.getParent();
				}
			}
        }
		// The traversal stacks go back to the pool; removeList is still needed for the deletion
		// pass.
		stack1.clear();
		stack2.clear();
		tempStack.clear();
		tilesToIgnore.clear();
		Pools.free(stack1);
		Pools.free(stack2);
		Pools.free(tempStack);
		Pools.free(tilesToIgnore);
		Stack<SceneNode> deleteStack = Pools.obtain(Stack.class);
		// deletion order from last to first element of removeList
		for(int i = removeList.size() - 1; i >= 0; i--){
        	// The parent is read before teardown, since the root is unlinked from it afterwards.
        	SceneNode deletionParent = removeList.get(i).getParent();
		    deleteStack.push(removeList.get(i));
		    while(!deleteStack.isEmpty()){
		    	SceneNode toBePassed = deleteStack.pop();
				// The owner is told about every removed node, descendants included; a node outside
				// a figure skips this.
				if(owner != null) owner.onNodeRemoved(toBePassed);
		        if(toBePassed.hasOverlays()){
		        	// Removes this node from every polygon that includes it; removeChild also
		        	// shrinks this node's dependents list.
		        	for(int while2 = toBePassed.dependents.size() - 1; while2 >= 0; while2--) toBePassed.dependents.get(while2).removeChild(toBePassed);
		        }
		        // A removed anchor unregisters from the figure and drops its own members.
		        if(toBePassed.hasSubSegments()) toBePassed.removePolyAnchor();
				if(toBePassed instanceof Connector) ((Connector)toBePassed).clearLinks();
		        for(int while2 = toBePassed.children.size() - 1; while2 >= 0; while2--) deleteStack.push(toBePassed.children.get(while2));
		    }
			// Only the root of each subtree is removed from its parent's list; its descendants
			// stay linked to each other.
			deletionParent.children.remove(removeList.get(i));
			// A deleted Connector frees the parent's single connector slot, so a new Connector can
			// be attached.
			if(removeList.get(i) instanceof Connector){
		    	deletionParent.connector = null;
		    }
		}
		removeList.clear();
		deleteStack.clear();
		Pools.free(removeList);
		Pools.free(deleteStack);
	}

    public byte getKind() {
        // Returns the angle-lock relative multiplier.
        return getAngleLockRelativeMultiplier();
    }

    public void flattenInto(ArrayList<SceneNode> array) {
		Stack<SceneNode> stack = Pools.obtain(Stack.class);
        stack.push(this);
        while (!stack.empty()) {
            SceneNode node = stack.pop();
            int j = node.getIndex();
            // Writes the node at its own index: add(j, node) shifts the old entry to j + 1, which
            // remove(j + 1) then drops. The array must already have an entry at every index of
            // this subtree.
            array.add(j, node); array.remove(j + 1);
            for (int k = node.children.size() - 1; k >= 0; k--) stack.push(node.children.get(k));
        }
        stack.clear();
		Pools.free(stack);
    }

    public void setZOrder(int newOrder){
        // The value is clamped to [0, 9999] and stored as thickness: 12000 becomes 9999 and -3
        // becomes 0.
        if(newOrder > 9999){ newOrder = 9999; }else if(newOrder < 0){ newOrder = 0; }
        this.setThickness(newOrder);
    }

    public void removePolyAnchor(){
    	// not allowed to call this function if already isn't polyfill anchor
    	if(!hasSubSegments()) throw new IllegalStateException("Can't delete polyAnchor, it's already "
    	    + "not an anchor supposedly.");
    	// deregistering outgoing references
    	while(!this.polyNodes.isEmpty()){
    		// removeLastChild also removes this anchor from the member's dependents and rebuilds
    		// the edges after each removal.
    		removeLastChild();
    	}
		// The figure forgets this anchor before its lists are dropped.
		owner.unregisterPolyAnchor(this);
		// Setting polyNodes to null is what makes hasSubSegments false from here on.
		this.polyNodes = null;
    	this.edgeNodes = null;
		this.listeners = null;
	    this.cachedIndices = null;
    }

    public short getPolyType() {
        // Returns the gradient mode.
        return getGradientMode();
    }

    public float getStrokeWidth() {
        // Returns the smart-stretch multiplier; setStrokeWidth writes the same value.
        return getSmartStretchMultiplier();
    }

    public void setStrokeWidth(float width) {
        setSmartStretchMultiplier(width);
    }

    /**
     * The trapezoid ratio (getSpan); -1 while the ratio is not kept.
     */
    public float getAspectRatio() {
        return getSpan();
    }

    public float getStretchRatio() {
        return getSpan();
    }

    public float getNodeWidth() {
        return getWidth();
    }

    public float getNodeHeight() {
        // Both getNodeHeight and getBaseLength return trapezoid thickness 2.
        return getTrapezoidThickness2Value();
    }

    public float getBaseLength() {
        return getTrapezoidThickness2Value();
    }

    /**
     * Reads one node record in the field order writeState writes. Fields are gated by two
     * versions, appVersion and docVersion; a gated field is read only when its test passes,
     * otherwise a default is used. The stream has no field tags, so the reads must stay in exactly
     * this order.
     */
    protected void readFromStream(int appVersion, int docVersion, DataInputStream source) throws IOException{
        // limbType holds what setLimbType returns and drives the gradient-mode rules below.
        int limbType = setLimbType(source.readByte());
        this.setLimbTypeIndex(source.readInt());
        this.setStatic(source.read() != 0);
        this.setStretchy(source.read() != 0);
        // && short-circuits, so for an older docVersion the byte is not consumed and the flag is
        // false; the other gated booleans follow the same pattern.
        this.setFloaty(docVersion >= 48 && source.read() != 0);
        this.setSmartStretch(appVersion >= 248 && (source.read() != 0));
        this.setDoNotApplySmartStretch(appVersion >= 252 && (source.read() != 0));
        this.setSmartStretchResetImpulse(docVersion >= 50 && (source.read() != 0));
        this.setUseSegmentColor(source.read() != 0);
        this.setUseCircleOutline(appVersion >= 256 && source.read() != 0);
        this.setCircleIsHollow(docVersion >= 21 && source.read() != 0);
        this.setUseGradient(appVersion >= 176 && (source.read() != 0));
        // flipped is the reverse-gradient flag, read from app 176 onward and false before.
        this.flipped = appVersion >= 176 && source.read() != 0;
        // docVersion 82 to 100 stores a mode that is corrected: 2 is kept only for limb types 2, 5
        // and 7, and type 7 always gets 2. From 101 the stored short is taken as is.
        if(docVersion >= 82){
            boolean specialExportPre101Version = docVersion < 101;
            short storedGradientMode = specialExportPre101Version ? source.readShort() : Short.MIN_VALUE;
            setGradientMode(specialExportPre101Version ? (storedGradientMode == 2 && limbType != 2 && limbType != 5 && limbType != 7 ? 0 : (limbType == 7 ? 2 : storedGradientMode)) : source.readShort());
        }else{
            // Before docVersion 82: from 20 a short is stored, older records default to 1, and
            // types 2, 5 and 7 always get 2.
            short storedGradientMode = docVersion >= 20 ? source.readShort() : 1;
            setGradientMode(((limbType != 2 && limbType != 5 && limbType != 7) ? storedGradientMode : 0x2));
        }
        // Up to docVersion 108, limb type 3 is forced to mode 1 whatever was stored.
        if(docVersion <= 108 && limbType == 3){ setGradientMode((short)1); }
        // Mode 2 is only allowed for types 2, 5 and 7; any other type falls back to 0. readFields,
        // setLimbTypeAndResetCurve and addChild keep the same rule.
        if(this.getGradientMode() == 2 && limbType != 2 && limbType != 5 && limbType != 7){ this.setGradientMode((short)0x0); }
        this.setUseSegmentScale(source.read() != 0);
        // The stored offsets are read raw; the next transform update recomputes them from length
        // and angle.
        this.offsetX = source.readFloat();
        this.offsetY2 = source.readFloat();
        this.setScaleValue(source.readFloat());
        this.setDefaultLength(source.readFloat());
        this.setLength(source.readFloat());
        this.setDefaultThickness(source.readInt());
        this.setThickness(source.readInt());
        {
            // storedOrder fills both the curve radius and its baseline. Before app 420 only types
            // 0 and 1 keep it; every other type gets 0.
            int storedOrder = appVersion >= 320 ? source.readInt() : 0;
            this.order = storedOrder;
            this.extraFlags = storedOrder;
            if(appVersion < 420 && this.getLimbType() != 1 && this.getLimbType() != 0){
                this.order = 0;
                this.extraFlags = 0;
            }
        }
        // Circulization and curve precision exist from docVersion 20 and 21; precision defaults to
        // 1.
        this.setSegmentCurveCirculizationFlag(docVersion >= 20 && source.read() != 0);
        this.setSegmentCurvePrecisionValue(docVersion >= 21 ? source.readShort() : 1);
        // Shape details exist only from app 256; older records get fixed defaults in the else
        // branch (thicknesses 32 and 16, ratio -1, no rounded ends, 5 polygon vertices).
        if(appVersion >= 256){
            this.setHalfArc(source.read() != 0);
            this.mode = source.readShort();
            this.setTriangleUpsideDown(appVersion >= 300 && source.read() != 0);
            if(docVersion >= 36){
                // Before docVersion 64 the thicknesses are ints, later floats; only one side of
                // the conditional is evaluated, and an int is widened to float.
                this.setTrapezoidThickness1(docVersion < 64 ? source.readInt() : source.readFloat());
                this.setTrapezoidThickness2(docVersion < 64 ? source.readInt() : source.readFloat());
                // docVersion 36 carries two ints that are skipped and two defined flags; an
                // undefined thickness falls back to the node thickness, and the ratio becomes -1.
                if(docVersion == 36){
                    source.readInt(); source.readInt(); boolean thick1wasDefined = source.read() != 0;
                    int thick2wasDefined = source.read();
                    if(!thick1wasDefined) this.setTrapezoidThickness1(this.getThickness());
                    if(thick2wasDefined == 0) this.setTrapezoidThickness2(this.getThickness());
                    this.setTrapezoidRatio(-1.0f);
                }else{
                	this.setTrapezoidRatio(source.readFloat());
                }
                this.setTrapezoidRounded1(source.read() != 0);
                this.setTrapezoidRounded2(source.read() != 0);
            }else{
                // Before docVersion 36 only a ratio is stored; thickness1 takes the node thickness
                // and thickness2 is round(thickness * ratio), so thickness 8 with ratio 0.75 gives
                // 6.
                float trapezoidRatio = source.readFloat();
                this.setTrapezoidThickness1(this.getThickness());
                this.setTrapezoidThickness2(Math.round(this.getThickness() * trapezoidRatio));
                this.setTrapezoidRatio(trapezoidRatio);
            }
            this.setNumPolygonVertices(source.readShort());
        }else{
            this.setHalfArc(false);
            this.mode = 0;
            this.setTriangleUpsideDown(false);
            this.setTrapezoidThickness1(32.0f);
            this.setTrapezoidThickness2(16.0f);
            this.setTrapezoidRatio(-1.0f);
            this.setTrapezoidRounded1(false);
            this.setTrapezoidRounded2(false);
            this.setNumPolygonVertices((short)5);
        }
        // this.length is the baseline local angle and angle2 the baseline absolute angle; before
        // app 248 both start at 0, while the local angle is always stored.
        this.length = appVersion >= 248 ? source.readFloat() : 0.0f;
        this.rotation = source.readFloat();
        this.angle2 = appVersion >= 248 ? source.readFloat() : 0.0f;
        // Colours are packed with red in the lowest byte, then green, then blue; the top byte is
        // ignored and alpha is forced to 1. For example 0x0000FF80 gives r = 128/255, g = 1, b =
        // 0.
        int colorBits = source.readInt();
        this.setColorRgba(((float)(colorBits & 0xff))/255f, ((float)((colorBits >> 8) & 0xff))/255f, ((float)((colorBits >> 16) & 0xff)/255f), 1.0f);
        // The gradient colour exists from app 176; older records get mid grey.
        if(appVersion >= 176){
            int gradientColorBits = source.readInt();
            this.setGradientColorRgba(((float)(gradientColorBits & 0xff))/255f,((float)((gradientColorBits >> 8) & 0xff))/255f, ((float)((gradientColorBits >> 16) & 0xff)/255f), 1.0f);
        }else{
            this.setGradientColorRgba(0.5f, 0.5f, 0.5f, 1.0f);
        }
        // Captured before the conversions below, which may change the segment-colour flag.
        boolean legacyCircleHasCustomColors = this.isUseSegmentColor();
        boolean useGradient = this.isUseGradient();
        // Below docVersion 21, a type 6 node with a gradient is converted: a reversed gradient
        // becomes unreversed; otherwise, with segment colours the colour and gradient colour swap,
        // and without them the gradient becomes reversed.
        if(docVersion < 21 && this.getLimbType() == 6 && useGradient){
            if(this.flipped){
                this.flipped = false;
            }else{
                if(legacyCircleHasCustomColors){ 
                    int previousColorBits = this.getColorValue().toIntBits();
                    this.setColorValue(this.getGradientColor());
                    this.setGradientColorRgba(((float)(previousColorBits & 0xff))/255f,((float)((previousColorBits >> 8) & 0xff))/255f, ((float)((previousColorBits >> 16) & 0xff)/255f), 1.0f);
                }else{
                    this.flipped = true;
                }
            }
        }
        // The same conversion applies to limb type 3 below docVersion 36.
        if(docVersion < 36 && this.getLimbType() == 3 && useGradient){
            if(this.flipped){
                this.flipped = false;
            }else{
                if(legacyCircleHasCustomColors){ 
                    int previousColorBits = this.getColorValue().toIntBits();
                    this.setColorValue(this.getGradientColor());
                    this.setGradientColorRgba(((float)(previousColorBits & 0xff))/255f,((float)((previousColorBits >> 8) & 0xff))/255f, ((float)((previousColorBits >> 16) & 0xff)/255f), 1.0f);
                }else{
                    this.flipped = true;
                }
            }
        }
        // The outline colour exists from app 256; older type 2 nodes with a gradient are converted
        // to an outlined circle instead.
        if(appVersion >= 256){
            int outlineColorBits = source.readInt();
            this.setCircleOutlineColorRgba(((float)(outlineColorBits & 0xff))/255f,((float)((outlineColorBits >> 8) & 0xff))/255f, ((float)((outlineColorBits >> 16) & 0xff)/255f), 1.0f);
        }else{
            if(this.getLimbType() == 2 && useGradient){ // older circle gradients are converted to an outline
                this.setUseCircleOutline(true);
                // Not reversed: the outline takes the segment colour, or the figure colour without
                // one, and the fill takes the gradient colour. Reversed: the outline takes the
                // gradient colour.
                if(!this.flipped){             
                    if(legacyCircleHasCustomColors) this.setCircleOutlineColor(this.getColorValue()); else this.setCircleOutlineColor(this.owner.getColor());
                    // The flag is overwritten with what setUseSegmentColor returns, and the type 4
                    // step below reads it.
                    legacyCircleHasCustomColors = this.setUseSegmentColor(true);
                    this.setColorValue(this.getGradientColor());
                }else{
                    this.setCircleOutlineColor(this.getGradientColor());
                }
                this.setUseGradient(false);
                this.setGradientColorRgba(0.5f, 0.5f, 0.5f, 1.0f);
            }else{
                this.setCircleOutlineColorRgba(0.5f, 0.5f, 0.5f, 1.0f);
            }
        }
		// A type 4 node becomes an outlined type 2 circle with a white fill. The outline takes the
		// segment colour or the figure colour, and finished records the conversion so readFields
		// repeats the outline setup.
		if(this.getLimbType() == 4){
            this.setLimbType(2);
            if(legacyCircleHasCustomColors) this.setCircleOutlineColor(this.getColorValue()); else this.setCircleOutlineColor(this.owner.getColor());
			this.setUseCircleOutline(true);
			this.setUseGradient(false);
            this.setUseSegmentColor(true);
			this.setColorRgba(1.0f, 1.0f, 1.0f, 1.0f);
			finished = true;
		}
		// Colours are cached only after every conversion above has settled the flags.
		this.updateColors();
        // Rigidity (angle locking) data
        if(docVersion == 39){
            this.setAngleLocked(source.read() != 0);
            source.readFloat();
            this.angleDelta = 0;
            this.setAngleLocked(false);
            this.constrainAngle = source.readShort() != 0;
        }else if(docVersion == 40){
            this.setAngleLocked(source.read() != 0);
            source.readFloat();
            this.angleDelta = 0;
            this.setAngleLocked(false);
            this.constrainAngle = source.readShort() != 0;
        }else if(docVersion >= 41 && docVersion <= 45){
            this.setAngleLocked(source.read() != 0);
            source.readFloat();
            this.angleDelta = 0;
            this.setAngleLocked(false);
            this.constrainAngle = source.read() != 0;
            source.readShort();
            this.setSmartStretchMultiplier(source.readFloat());
            source.read();
        }else if(docVersion >= 46 && docVersion <= 50){
            this.setAngleLocked(source.read() != 0);
            source.readFloat();
            this.angleDelta = 0f;
            this.setAngleLocked(false);
            this.constrainAngle = source.read() != 0;
            this.heading = source.readFloat();
            this.setSmartStretchMultiplier(source.readFloat());
        }else if(docVersion >= 51 && docVersion <= 56){
            this.setAngleLocked(source.read() != 0);
            int mainNodeFlag = source.read();
            this.setAngleLockIsMainNode(docVersion < 56 ? mainNodeFlag == 0 : mainNodeFlag != 0);
            // For docVersion 51 to 56 the offset is the difference between the two stored angles,
            // read in this order.
            float angleDifference = source.readFloat() - source.readFloat();
            this.angleDelta = angleDifference;
            this.constrainAngle = source.read() != 0;
            this.heading = source.readFloat();
            this.setSmartStretchMultiplier(source.readFloat());
        }else if(docVersion >= 57){
            this.setAngleLocked(source.read() != 0);
            int mainNodeFlag = source.read();
            this.setAngleLockIsMainNode(docVersion < 56 ? mainNodeFlag == 0 : mainNodeFlag != 0);
            this.angleDelta = source.readFloat();
            if(docVersion >= 63){
                this.setAngleLockRelativeStart(source.readFloat());
            }
            if(docVersion >= 67){
                this.setAngleLockStickfigureStart(source.readFloat());
            }
            if(docVersion >= 63){
                this.setAngleLockRelativeMultiplier(source.readByte());
            }
            this.constrainAngle = source.read() != 0;
            this.heading = source.readFloat();
            this.setSmartStretchMultiplier(source.readFloat());
        }

       // Children are created empty here; readTree reads their own records next, in pre-order.
       int numChildren = source.readInt();
        if(docVersion >= 38){
            for(int a = 0; a < numChildren; a++){
                SceneNode child;
                // From docVersion 38 each child is preceded by an int, as writeState writes it: 0
                // for a Style, anything else for a TileSprite that also fills the connector slot.
                if(source.readInt() == 0){
                    child = new Style(this.owner, this);
                }else{
                    TileSprite tile = new TileSprite(this.owner, this);
                    child = tile;
                    this.connector = tile;
                }
                this.children.add(child);
            }
        }else{
            for(int a = 0; a < numChildren; a++){
                Style child = new Style(this.owner, this);
                this.children.add(child);
            }
        }
    }

	public void setFilled(boolean fill){
		this.setTrapezoidRounded1(fill);
	}

	public void addDependent(SceneNode instance){
		// the list is created lazily
		if(this.dependents == null) this.dependents = new ArrayList<>(1);
		this.dependents.add(instance);
	}

    public void detachConnector(Connector instance){
        if(this.connectors == null || this.connectors.isEmpty()) throw new IllegalStateException(
        	"Cannot detach connector, there are none attached to this node.");
        if(!this.connectors.remove(instance)) throw new IllegalStateException("Cannot detach connector, this one "
            + "is not attached to this node.");
        this.owner.unregisterConnector(instance);
        if(this.connectors.isEmpty()) this.connectors = null;
    }

    public boolean isAngleLockOn(){
        return isAngleLocked();
    }

    public boolean isSmartStretchResetImpulseOn(){
        return this.isSmartStretchResetImpulse();
    }

	/**
	 * Reads the compact buffer layout: only limb type, index, static, stretchy, segment colour,
	 * segment scale, offsets, scale, lengths, thicknesses, rotation and colour are stored. Every
	 * other property is reset to its default, so the field order here must match the buffer
	 * exactly.
	 */
	protected void readFromBuffer(int docVersion, ByteBuffer source) {
        int limbType = setLimbType(source.get());
        setLimbTypeIndex(source.getInt());
        setStatic(source.get() != 0);
        setStretchy(source.get() != 0); 
        setSmartStretch(false);
        setDoNotApplySmartStretch(false);
        setUseSegmentColor(source.get() != 0);
        this.setUseCircleOutline(false);
        this.setCircleIsHollow(false);
        this.setUseGradient(false);
        this.flipped = false;
        {
            // Types 2 and 5 get gradient mode 2, every other type mode 1.
            setGradientMode(limbType != 2 && limbType != 5 ? (short)1 : (short)0x2);
        }
        setUseSegmentScale(source.get() != 0);
        offsetX = source.getFloat();
        offsetY2 = source.getFloat();
        setScaleValue(source.getFloat());
        setDefaultLength(source.getFloat());
        setLength(source.getFloat());
        setDefaultThickness(source.getInt());
        setThickness(source.getInt());
        // The curve radius, its baseline and all shape details are reset, as the compact layout
        // does not carry them.
        this.order = 0;
        this.extraFlags = 0;
        this.setSegmentCurveCirculizationFlag(false);
        this.setSegmentCurvePrecisionValue((short)(1));
        this.setHalfArc(false);
        this.mode = (short)0;
        this.setTriangleUpsideDown(false);
        this.setTrapezoidThickness1(32f);
        this.setTrapezoidThickness2(16f);
        this.setTrapezoidRatio(-1.0f);
        this.setTrapezoidRounded1(false);
        this.setTrapezoidRounded2(false);
        this.setNumPolygonVertices((short)5);
        // Only the local angle is stored; both baseline angles start at 0.
        this.length = 0.0f;
        this.rotation = source.getFloat();
        this.angle2 = 0.0f;
        {
            int colorBits = source.getInt();
            this.setColorRgba(((float)(colorBits & 0xff))/255f, ((float)((colorBits >> 8) & 0xff))/255f, ((float)((colorBits >> 16) & 0xff)/255f), 1.0f);
            this.setGradientColorRgba(0.5f, 0.5f, 0.5f, 1.0f);
            this.setCircleOutlineColorRgba(0.5f, 0.5f, 0.5f, 1.0f);
        }
        boolean legacyCircleHasCustomColors = this.isUseSegmentColor();
        boolean useGradient = this.isUseGradient();
        {
            if(this.getLimbType() == 6 && useGradient){
                if(this.flipped){
                    this.flipped = false;
                }else{
                    if(legacyCircleHasCustomColors){ 
                        int previousColorBits = this.getColorValue().toIntBits();
                        this.setColorValue(this.getGradientColor());
                        this.setGradientColorRgba(((float)(previousColorBits & 0xff))/255f,((float)((previousColorBits >> 8) & 0xff))/255f, ((float)((previousColorBits >> 16) & 0xff)/255f), 1.0f);
                    }else{
                        this.flipped = true;
                    }
                }
            }
	    } if(this.getLimbType() == 4){
            // A type 4 node becomes an outlined type 2 circle with a white fill, as in
            // readFromStream, and finished is set.
            this.setLimbType(2);
            if(legacyCircleHasCustomColors) this.setCircleOutlineColor(this.getColorValue()); else this.setCircleOutlineColor(this.owner.getColor());
			this.setUseCircleOutline(true);
			this.setUseGradient(false);
            this.setUseSegmentColor(true);
			this.setColorRgba(1.0f, 1.0f, 1.0f, 1.0f);
			finished = true;
	    } this.updateColors();
        // The compact layout stores only a child count, so every child is a Style.
        int numChildren = source.getInt();
        for(int a = 0; a < numChildren; a++){
            Style child = new Style(this.owner, this);
            this.children.add(child);
        }
    }

    public void setBorderVisible(boolean show){
        this.setTrapezoidRounded2(show);
    }

    public boolean isVisible(){
        // Returns the drag-lock flag.
        return constrainAngle;
    }

    public Stickfigure getDocument(){
        return this.owner;
    }

    public void readPolynodes(int appVersion, DataInputStream source) throws IOException{
        // Turns this node into an anchor, so it must not already be one; convertToPolyAnchor
        // throws otherwise.
        convertToPolyAnchor();
        {
            // The polyfill colour uses the same byte packing as the segment colours, with alpha
            // forced to 1.
            int polyfillColorBits = source.readInt();
            this.setPolyfillColorRgba(((float)(polyfillColorBits & 0xff))/255f,((float)((polyfillColorBits >> 8) & 0xff))/255f, ((float)((polyfillColorBits >> 16) & 0xff)/255f), 1.0f);
            this.setUsePolyfillColor(source.read() != 0);
        }
        int polynodeCount = source.readInt();
        for(int i = 0; i < polynodeCount; i++){
            // Members are stored as node indices and looked up in this node's figure, so the nodes
            // they name must be in the figure before this call; addChild skips a repeated member.
            this.addChild(owner.getGlyph(source.readInt()));
        }
        // The fill colour cache depends on the polyfill flag just read.
        this.updateColors();
    }

    public void setAspectRatio(float ratio){
        this.setTrapezoidRatio(ratio);
    }

    public void linkMirror(SceneNode nodeToReference){
        // Points this node's anchor at the node of its own figure whose index equals the index of
        // nodeToReference's anchor, so the lock refers to the matching node of this figure.
        this.anchor = owner.getGlyph(nodeToReference.anchor.getIndex());
    }

    public ArrayList<Element> getFigures(){
        return this.components;
    }

    public static float scratchFloat = 0.0f;
    public static int idCounter;

    protected void readFields(int majorVersion, int minorVersion, DataInputStream stream) throws IOException {
        // Reads a per-node record for a tree that already exists, using a major and a minor
        // version; it does not read limb type, index, offsets or children. update comes first, so
        // the node is marked dirty before its fields change.
        this.update();
        this.setStretchy(stream.read() != 0);
        this.setFloaty(minorVersion >= 48 && stream.read() != 0);
        // The smart-stretch byte exists only from major 248 with minor below 22.
        final boolean hasSmartStretchByte = majorVersion >= 248 && minorVersion < 22;
        if (hasSmartStretchByte) {
            this.setSmartStretch(stream.read() != 0);
        }
        this.setUseSegmentColor(stream.read() != 0);
        this.setUseCircleOutline(majorVersion >= 256 && stream.read() != 0);
        this.setCircleIsHollow(minorVersion >= 21 && stream.read() != 0);
        final boolean useGradient = majorVersion >= 176 && stream.read() != 0;
        this.setUseGradient(useGradient);
        this.flipped = (majorVersion >= 176 && stream.read() != 0);
        // From minor 101 the mode is taken as stored; minor 82 to 100 corrects it as below.
        if (minorVersion >= 82) {
            if (minorVersion >= 101) {
                this.setGradientMode(stream.readShort());
            } else {
                short gradientMode = stream.readShort();
                final int type = this.getLimbType();
                // Type 7 is forced to 2; 2 is then dropped to 0 for types other than 2, 5 and 7.
                if (type == 7) {
                    gradientMode = 2;
                }
                this.setGradientMode((gradientMode == 2 && type != 2 && type != 5 && type != 7) ? (short) 0 : gradientMode);
            }
        } else {
            // Before minor 82: from minor 20 a short is stored, otherwise 1; types 2, 5 and 7
            // always get 2.
            final short gradientMode = (minorVersion >= 20) ? stream.readShort() : (short) 1;
            final int type = this.getLimbType();
            this.setGradientMode((type == 2 || type == 5 || type == 7) ? (short) 2 : gradientMode);
        }
        // As in readFromStream, type 3 is forced to mode 1 up to minor 108, and mode 2 is then
        // only kept for types 2, 5 and 7.
        if (minorVersion <= 108 && this.getLimbType() == 3) {
            this.setGradientMode((short) 1);
        }
        final int limbType = this.getLimbType();
        if (this.getGradientMode() == 2 && limbType != 2 && limbType != 5 && limbType != 7) {
            this.setGradientMode((short) 0);
        }
        // The limb type comes from the existing node, since this record does not carry it.
        this.setUseSegmentScale(stream.read() != 0);
        this.setScaleValue(stream.readFloat());
        this.setLength(stream.readFloat());
        this.setThickness(stream.readInt());
        this.rotation = stream.readFloat();
        // From major 259 the baseline local angle and baseline absolute angle follow the local
        // angle.
        if (majorVersion >= 259) {
            this.length = stream.readFloat();
            this.angle2 = stream.readFloat();
        }
        // Red is in the lowest byte, then green, then blue; alpha is always 1.
        final int colorBits = stream.readInt();
        this.setColorRgba((colorBits & 0xFF) / 255.0f, (colorBits >> 8 & 0xFF) / 255.0f, (colorBits >> 16 & 0xFF) / 255.0f, 1.0f);
        // Without a stored gradient colour the node keeps the one it had.
        if (majorVersion >= 176) {
            final int gradientColorBits = stream.readInt();
            this.setGradientColorRgba((gradientColorBits & 0xFF) / 255.0f, (gradientColorBits >> 8 & 0xFF) / 255.0f, (gradientColorBits >> 16 & 0xFF) / 255.0f, 1.0f);
        }
        final boolean useSegmentColor = this.isUseSegmentColor();
        final boolean isUseGradient = this.isUseGradient();
        // Below minor 21 a type 6 gradient is converted as in readFromStream: reversed becomes
        // unreversed, otherwise the colours swap with segment colours or the gradient becomes
        // reversed without them.
        if (minorVersion < 21 && this.getLimbType() == 6 && isUseGradient) {
            if (this.flipped) {
                this.flipped = false;
            } else if (!useSegmentColor) {
                this.flipped = true;
            } else {
                final int intBits = this.getColorValue().toIntBits();
                this.setColorValue(this.getGradientColor());
                this.setGradientColorRgba((intBits & 0xFF) / 255.0f, (intBits >> 8 & 0xFF) / 255.0f, (intBits >> 16 & 0xFF) / 255.0f, 1.0f);
            }
        }
        if (minorVersion < 36 && this.getLimbType() == 3 && isUseGradient) {
            if (this.flipped) {
                this.flipped = false;
            } else if (!useSegmentColor) {
                this.flipped = true;
            } else {
                final int intBits2 = this.getColorValue().toIntBits();
                this.setColorValue(this.getGradientColor());
                this.setGradientColorRgba((intBits2 & 0xFF) / 255.0f, (intBits2 >> 8 & 0xFF) / 255.0f, (intBits2 >> 16 & 0xFF) / 255.0f, 1.0f);
            }
        }
        // From major 256 the outline colour is stored.
        if (majorVersion >= 256) {
            final int outlineColorBits = stream.readInt();
            this.setCircleOutlineColorRgba((outlineColorBits & 0xFF) / 255.0f, (outlineColorBits >> 8 & 0xFF) / 255.0f, (outlineColorBits >> 16 & 0xFF) / 255.0f, 1.0f);
        } else if (this.getLimbType() == 2 && isUseGradient && !this.finished) {
            this.setUseCircleOutline(true);
            if (this.flipped) {
                this.setCircleOutlineColor(this.getGradientColor());
            } else {
                if (useSegmentColor) {
                    this.setCircleOutlineColor(this.getColorValue());
                } else {
                    this.setCircleOutlineColor(this.owner.getColor());
                }
                this.setUseSegmentColor(true);
                this.setColorValue(this.getGradientColor());
            }
            this.setUseGradient(false);
            this.setGradientColorRgba(0.5f, 0.5f, 0.5f, 1.0f);
        } else if (this.finished) {
            this.setUseCircleOutline(true);
            if (useSegmentColor) {
                this.setCircleOutlineColor(this.getColorValue());
            } else {
                this.setCircleOutlineColor(this.owner.getColor());
            }
            this.setUseGradient(false);
            this.setUseSegmentColor(true);
            this.setColorRgba(1.0f, 1.0f, 1.0f, 1.0f);
        } else {
            this.setCircleOutlineColorRgba(0.5f, 0.5f, 0.5f, 1.0f);
        }
        // The polyfill flag and colour exist from major 230; older records use the polyfill colour
        // with Settings.defaultPolyfillColor.
        if (majorVersion >= 230) {
            this.setUsePolyfillColor(stream.read() != 0);
            final int polyfillColorBits = stream.readInt();
            this.setPolyfillColorRgba((polyfillColorBits & 0xFF) / 255.0f, (polyfillColorBits >> 8 & 0xFF) / 255.0f, (polyfillColorBits >> 16 & 0xFF) / 255.0f, 1.0f);
        } else {
            this.setUsePolyfillColor(true);
            this.setPolyfillColor(Settings.defaultPolyfillColor);
        }
        // Right-triangle direction from major 259, curve radius from major 320.
        if (majorVersion >= 259) {
            this.mode = stream.readShort();
        }
        if (majorVersion >= 320) {
            this.order = stream.readInt();
        }
        // As in readFromStream, before major 420 only types 0 and 1 keep a curve radius, and the
        // baseline is cleared with it.
        if (majorVersion < 420 && this.getLimbType() != 1 && this.getLimbType() != 0) {
            this.order = 0;
            this.extraFlags = 0;
        }
        // Circulization from minor 20 and curve precision from minor 21; older records leave both
        // as they were.
        if (minorVersion >= 20) {
            this.setSegmentCurveCirculization(stream.read() != 0);
        }
        if (minorVersion >= 21) {
            this.setSegmentCurvePrecisionValue(stream.readShort());
        }
        // Trapezoid data exists only from major 320. Before minor 64 the thicknesses are ints,
        // later floats.
        if (majorVersion >= 320) {
            if (minorVersion >= 36) {
                this.setTrapezoidThickness1((minorVersion < 64) ? stream.readInt() : stream.readFloat());
                this.setTrapezoidThickness2((minorVersion < 64) ? stream.readInt() : stream.readFloat());
                // Minor 36 stores keep flags instead of rounded flags and ratio; a thickness that
                // is not kept reverts to the node thickness and the ratio becomes -1.
                if (minorVersion == 36) {
                    final boolean keepThickness1 = stream.read() != 0;
                    final boolean keepThickness2 = stream.read() != 0;
                    if (!keepThickness1) {
                        this.setTrapezoidThickness1(this.getThickness());
                    }
                    if (!keepThickness2) {
                        this.setTrapezoidThickness2(this.getThickness());
                    }
                    this.setTrapezoidRatio(-1.0f);
                } else {
                    this.setTrapezoidRounded1(stream.read() != 0);
                    this.setTrapezoidRounded2(stream.read() != 0);
                    this.setTrapezoidRatio(stream.readFloat());
                }
            } else {
                // Before minor 36 only a ratio is stored. Thickness 10 with ratio 0.5 gives
                // thickness2 = round(10 * 0.5) = 5.
                final float float1 = stream.readFloat();
                this.setTrapezoidThickness1(this.getThickness());
                this.setTrapezoidThickness2(Math.round(this.getThickness() * float1));
                this.setTrapezoidRatio(float1);
            }
        }
        // Older formats carry angle-lock fields that are partly read and discarded.
        if (minorVersion >= 41 && minorVersion <= 45) {
            // Minor 41 to 45 read the lock flag and a float only to discard them; the lock ends
            // off with offset 0, and a trailing short is skipped.
            this.setAngleLocked(stream.read() != 0);
            stream.readFloat();
            this.angleDelta = 0.0f;
            this.setAngleLocked(false);
            this.constrainAngle = (stream.read() != 0);
            stream.readShort();
        } else if (minorVersion >= 46 && minorVersion <= 50) {
            this.setAngleLocked(stream.read() != 0);
            stream.readFloat();
            this.angleDelta = 0.0f;
            this.setAngleLocked(false);
            this.constrainAngle = (stream.read() != 0);
            this.heading = stream.readFloat();
        } else if (minorVersion >= 51 && minorVersion <= 56) {
            // Before minor 56 the main-node byte is inverted, so 0 means main; the offset is the
            // first stored angle minus the second.
            this.setAngleLocked(stream.read() != 0);
            this.setAngleLockIsMainNode((minorVersion < 56) ? (stream.read() == 0) : (stream.read() != 0));
            final float relativeStart = stream.readFloat();
            this.angleDelta = relativeStart - stream.readFloat();
            this.constrainAngle = (stream.read() != 0);
            this.heading = stream.readFloat();
        } else if (minorVersion >= 57 && minorVersion <= 66) {
            // Minor 57 to 66 skip the lock and main-node bytes, plus the relative start and
            // multiplier from minor 63; only offset, drag lock and drag angle are kept.
            stream.read();
            stream.read();
            this.angleDelta = stream.readFloat();
            if (minorVersion >= 63) {
                stream.readFloat();
            }
            if (minorVersion >= 63) {
                stream.readByte();
            }
            this.constrainAngle = (stream.read() != 0);
            this.heading = stream.readFloat();
        } else if (minorVersion >= 67) {
            // From minor 67 only the offset, the drag-lock flag and the drag-lock angle are
            // stored.
            this.angleDelta = stream.readFloat();
            this.constrainAngle = (stream.read() != 0);
            this.heading = stream.readFloat();
        }
        // Colours are cached once all flags and colours of the record are known.
        this.updateColors();
    }

    public void setSize(final float width, final float ratio) {
        // Keeps the ratio, so thickness2 follows from width and ratio as in setDimensions.
        this.setDimensions(width, ratio, true);
    }

    /**
     * The anchor is the root for a main-node lock, otherwise the first ancestor that is not
     * static; the walk needs such an ancestor to exist. When keepLastAngle is false, angleDelta and the start
     * angles are reset from the current pose.
     */
    public void refreshRootAngle(final boolean keepLastAngle) {
        if (this.isAngleLockIsMainNode()) {
            this.anchor = this.getDocument().getRegion();
        } else {
            SceneNode parent;
            for (parent = this.getParent(); parent.isStaticNode(); parent = parent.getParent()) {
            }
            this.anchor = parent;
        }
        if (!keepLastAngle) {
            // The offset is measured from the current pose: this node at 120 degrees and its
            // anchor at 90 give angleDelta 30.
            this.angleDelta = this.getGlobalAngle() - this.anchor.getGlobalAngle();
            // On the root both start angles are 0. Otherwise they record the anchor's and the
            // figure root's current angles, from which updateTransform measures later drift.
            if (this.isActive()) {
                this.setAngleLockRelativeStart(0.0f);
                this.setAngleLockStickfigureStart(0.0f);
            } else {
                this.setAngleLockRelativeStart(this.anchor.getGlobalAngle());
                this.setAngleLockStickfigureStart(this.getDocument().getRegion().getGlobalAngle());
            }
        }
    }

    public SceneNode getLastChild() {
        // Returns the last polygon member, or this node itself when it has none or is not an
        // anchor.
        if (this.polyNodes != null && this.polyNodes.size() != 0) {
            return this.polyNodes.get(this.polyNodes.size() - 1);
        }
        return this;
    }

    protected void readFieldsFromBuffer(final int type, final ByteBuffer byteBuffer) {
        // The compact counterpart of readFields: the node is marked dirty first and only the
        // fields of the buffer layout are read.
        this.update();
        this.setStretchy(byteBuffer.get() != 0);
        this.setUseSegmentColor(byteBuffer.get() != 0);
        this.setUseGradient(false);
        this.flipped = false;
        // The compact layout has no gradient, so the gradient is off, unreversed and in mode 1.
        this.setGradientMode((short) 1);
        this.setUseSegmentScale(byteBuffer.get() != 0);
        this.setScaleValue(byteBuffer.getFloat());
        this.setLength(byteBuffer.getFloat());
        this.setThickness(byteBuffer.getInt());
        this.rotation = byteBuffer.getFloat();
        final int colorBits = byteBuffer.getInt();
        this.setColorRgba((colorBits & 0xFF) / 255.0f, (colorBits >> 8 & 0xFF) / 255.0f, (colorBits >> 16 & 0xFF) / 255.0f, 1.0f);
        this.setGradientColorRgba(0.5f, 0.5f, 0.5f, 1.0f);
        final boolean useSegmentColor = this.isUseSegmentColor();
        final boolean isUseGradient = this.isUseGradient();
        if (this.getLimbType() == 6 && isUseGradient) {
            if (this.flipped) {
                this.flipped = false;
            } else if (!useSegmentColor) {
                this.flipped = true;
            } else {
                final int intBits = this.getColorValue().toIntBits();
                this.setColorValue(this.getGradientColor());
                this.setGradientColorRgba((intBits & 0xFF) / 255.0f, (intBits >> 8 & 0xFF) / 255.0f, (intBits >> 16 & 0xFF) / 255.0f, 1.0f);
            }
        }
        // The outline colour is reset to mid grey unless finished marks a converted circle, whose
        // outline colour stays.
        if (!this.finished) {
            this.setCircleOutlineColorRgba(0.5f, 0.5f, 0.5f, 1.0f);
        }
        this.updateColors();
    }

    /**
     * A negative ratio means the stored trapezoid ratio is used, and a zero ratio zeroes both
     * thicknesses. Thickness1 is clamped to [0, 9999]. When keepRatio holds and the ratio is positive,
     * thickness2 = thickness1 / ratio; width = 20 with ratio 2 gives 20 and 10.
     */
    public void setDimensions(final float width, final float ratio, final boolean keepRatio) {
        float valueA = 0.0f;
        // A negative ratio falls back to the stored trapezoid ratio.
        final float effectiveRatio = (ratio >= 0.0f) ? ratio : this.getTrapezoidRatio();
        if (effectiveRatio == 0.0f) {
            this.setTrapezoidThickness2(0.0f);
            this.setTrapezoidThickness1(0.0f);
            return;
        }
        float clampedWidth = width;
        if (clampedWidth > 9999.0f) {
            clampedWidth = 9999.0f;
        } else if (clampedWidth < 0.0f) {
            clampedWidth = 0.0f;
        }
        this.setTrapezoidThickness1(clampedWidth);
        if (keepRatio && effectiveRatio > 0.0f) {
            valueA = clampedWidth / effectiveRatio;
            if (valueA > 9999.0f) {
                valueA = 9999.0f;
            } else if (valueA < 0.0f) {
                valueA = 0.0f;
            }
            this.setTrapezoidThickness2(valueA);
        } else if (!keepRatio && ratio < 0.0f && this.getTrapezoidRatio() >= 0.0f) {
            this.setTrapezoidRatio(Math.max(1.0f, this.getWidth()) / Math.max(1.0f, this.getTrapezoidThickness2Value()));
        }
    }

    protected void updateColors() {
        // Start and end colours come from the segment colour when it is enabled, otherwise from
        // the figure colour; a node without an owner always uses its segment colour.
        if (!this.isUseSegmentColor() && this.owner != null) {
            this.startColor = this.owner.getColor();
            this.endColor = this.owner.getColor();
        } else {
            this.startColor = this.getColorValue();
            this.endColor = this.getColorValue();
        }
        // A gradient replaces the end colour, or the start colour when the gradient is reversed.
        if (this.isUseGradient()) {
            if (!this.flipped) {
                this.endColor = this.getGradientColor();
            } else {
                this.startColor = this.getGradientColor();
            }
        }
        // The fill colour is the polyfill colour when enabled or when there is no owner, otherwise
        // the figure colour.
        if (this.isUsePolyfillColor() || this.owner == null) {
            this.color = this.getPolyfillColor();
        } else {
            this.color = this.owner.getColor();
        }
    }

    public boolean hasAttachments() {
        return this.connectors != null && !this.connectors.isEmpty();
    }

    public void setSizeAlongCross(final float width, final float ratio) {
        this.setSizeInverse(width, ratio, true);
    }

    protected void updateTransform() {
        // Updates run from parents to children through updateDirtyNodes, so the parent's angle and
        // position read here are already current.
        if (this.parent != null) {
            if (this.dirtyB) {
                // A pending mirror negates each stored angle into [0, 360): rotation 30 becomes
                // 330, and 0 stays 0.
                this.rotation = -this.rotation % 360.0f;
                if (this.rotation < 0.0f) {
                    this.rotation += 360.0f;
                }
                this.length = -this.length % 360.0f;
                if (this.length < 0.0f) {
                    this.length += 360.0f;
                }
                this.angle2 = -this.angle2 % 360.0f;
                if (this.angle2 < 0.0f) {
                    this.angle2 += 360.0f;
                }
                this.heading = -this.heading % 360.0f;
                if (this.heading < 0.0f) {
                    this.heading += 360.0f;
                }
                // Right-triangle direction, curve radius and its baseline change sign, so apexes
                // and curves bend the other way.
                this.mode *= -1;
                this.order *= -1;
                this.extraFlags *= -1;
                // In gradient mode 0 the gradient direction flips too.
                if (this.isUseGradient() && this.getGradientMode() == 0) {
                    this.setReverseGradient(!this.flipped);
                }
            }
            if (this.isAngleLocked()) {
                // A main-node lock holds the absolute angle at the figure root's angle plus
                // angleDelta; the rotation is chosen relative to the parent to reach it.
                if (this.isAngleLockIsMainNode()) {
                    // Example: root at 10, angleDelta 30 and parent at 25 give rotation -(25 - 40)
                    // = 15, so the absolute angle is 15 + 25 = 40.
                    this.rotation = -(this.parent.getGlobalAngle() - (this.getDocument().getRegion().getGlobalAngle() + this.angleDelta));
                } else {
                    SceneNode parent;
                    for (parent = this.getParent(); parent.isStaticNode(); parent = parent.getParent()) {
                    }
                    if (parent == this.anchor) {
                        // Runs only while the first non-static ancestor is still the anchor set
                        // by refreshRootAngle; otherwise rotation keeps its current value. Both
                        // differences are taken mod 360 first because Java's % keeps the sign of
                        // the dividend.
                        final float figureDrift = (this.getAngleLockStickfigureStart() - this.getDocument().getRegion().getGlobalAngle()) % 360.0f;
                        // Wraps the drift into [-180, 180) so a lock never adds a full turn. For
                        // example, figureDrift = 200 gives (740 % 360) - 180 = -160.
                        final float wrappedFigureDrift = (figureDrift + 540.0f) % 360.0f - 180.0f;
                        final float anchorDrift = (this.getAngleLockRelativeStart() - parent.getGlobalAngle()) % 360.0f;
                        final float wrappedAnchorDrift = (anchorDrift + 540.0f) % 360.0f - 180.0f;
                        // Target angle is relativeStart + angleDelta - multiplier * anchorDrift +
                        // (multiplier - 1) * figureDrift. With multiplier 1 this reduces to the
                        // anchor's current angle plus angleDelta, so the node follows the anchor
                        // and ignores how the figure root turned.
                        this.rotation = -(this.parent.getGlobalAngle() - (this.getAngleLockRelativeStart() + wrappedFigureDrift * (this.getAngleLockRelativeMultiplier() - 1) - wrappedAnchorDrift * this.getAngleLockRelativeMultiplier() + this.angleDelta));
                    }
                }
                // The result is kept in [0, 360); Java's % keeps the sign of the dividend, so
                // negatives are lifted by 360.
                this.rotation %= 360.0f;
                if (this.rotation < 0.0f) {
                    this.rotation += 360.0f;
                }
            }
            // Absolute angle = local rotation + parent's absolute angle, in [0, 360): 300 + 100
            // gives 40.
            this.angle = (this.rotation + this.parent.getGlobalAngle()) % 360.0f;
            if (this.angle < 0.0f) {
                this.angle += 360.0f;
            }
            // Float.MAX_VALUE marks an unset baseline, which takes the current absolute angle.
            if (this.angle2 == Float.MAX_VALUE) {
                this.angle2 = this.angle;
            }
            // normalX and normalY hold the segment direction (cosine and sine of the absolute
            // angle), not a perpendicular.
            this.normalX = TrigLookup.cosDeg(this.angle);
            this.normalY = TrigLookup.sinDeg(this.angle);
            // Offsets are unscaled: length * Settings.lengthUnit along the direction. Example:
            // length 10, lengthUnit 2, angle 0 gives offsetX 20, and with scale 1.5 x becomes the
            // parent's x + 30.
            final float offsetLength = this.getLength() * Settings.lengthUnit;
            // The position uses the figure scale, multiplied by the node's own scale when segment
            // scale is on.
            final float scale = this.isUseSegmentScale() ? (this.getScale2() * this.owner.getScale()) : this.owner.getScale();
            this.offsetX = this.normalX * offsetLength;
            this.offsetY2 = this.normalY * offsetLength;
            this.x = this.parent.getX() + this.offsetX * scale;
            this.y = this.parent.getY() + this.offsetY2 * scale;
        } else {
            // A mirrored root turns 180 degrees, and when the owner reports isEnabled the figure
            // angle is set to minus its join angle wrapped into [0, 360).
            if (this.dirtyB) {
                this.rotation -= 180.0f;
                if (this.owner.isEnabled()) {
                    float joinAngle = this.owner.getJoinAngle() % 360.0f;
                    if (joinAngle < 0.0f) {
                        joinAngle += 360.0f;
                    }
                    this.owner.setAngle(-joinAngle);
                }
            }
            // While the owner follows its pivot, the root's rotation and the figure position are
            // taken from the owner's style node.
            if (this.owner.isEnabled() && this.owner.isFollowingPivot()) {
                this.rotation = this.owner.getStyle().getGlobalAngle() + this.owner.getJoinAngle();
                this.owner.setPosition(this.owner.getStyle().getGlobalX(), this.owner.getStyle().getGlobalY());
            }
            // The root sits at the figure's local origin; its absolute angle is its own rotation.
            this.x = 0.0f;
            this.y = 0.0f;
            this.angle = this.rotation;
        }
        // Both flags clear only after computing, so a mirror is applied exactly once.
        this.dirtyB = false;
        this.dirty = false;
        // The region node of each joined figure is marked dirty, so it follows this node on the
        // next update.
        if (this.hasConstraints()) {
            for (int i = this.components.size() - 1; i >= 0; --i) {
                this.components.get(i).getRegion().update();
            }
        }
        // A moved vertex invalidates the triangulation of this node's polygon and of every polygon
        // that includes it.
        if (this.hasSubSegments()) {
            this.markPolyfillDirty(this);
        }
        if (this.dependents != null) {
            for (int j = this.dependents.size() - 1; j >= 0; --j) {
                this.dependents.get(j).markPolyfillDirty(this);
            }
        }
    }

    public boolean addChild(final SceneNode sceneNode) {
        // Appends a polygon member; this node must be an anchor. A node that is already a member
        // is refused with false.
        if (this.polyNodes.contains(sceneNode)) {
            return false;
        }
        return this.insertChild(sceneNode, this.polyNodes.size());
    }

    public Vector2 moveTo(float targetX, float targetY, final float x, final float pivotX, final float pivotY, final float y2) {
        // Handles a drag of this node to (targetX, targetY): the root moves the whole figure, a
        // stretchy node changes its length to reach the target, and every node then turns toward
        // it. Returns null when a lock forbids the drag, otherwise what the owner's onNodeMoved
        // returns.
        final boolean autoFit = this.getDocument().isAutoFit();
        if (this.parent == null) {
            // Drag lock on the root projects the target onto the line through the pivot in
            // direction heading: heading 0, pivot (0, 0) and target (5, 3) give (5, 0).
            if (this.constrainAngle) {
                final float cosDeg = TrigLookup.cosDeg(this.heading);
                final float sinDeg = TrigLookup.sinDeg(this.heading);
                final float lerp = (targetX - pivotX) * cosDeg + (targetY - pivotY) * sinDeg;
                targetY = pivotY + lerp * sinDeg;
                targetX = pivotX + cosDeg * lerp;
            }
            // The root moves the figure, not its own local position.
            this.owner.setPosition(targetX, targetY);
        } else {
            // Only a stretchy node changes its length during a drag.
            if (this.isStretchy()) {
                if (!this.isAngleLocked() && this.constrainAngle) {
                    // For a non-root node the heading is relative to the parent's absolute angle;
                    // drag lock is ignored while the node is angle locked.
                    final float globalHeading = this.getParent().getGlobalAngle() + this.heading;
                    final float cosDeg2 = TrigLookup.cosDeg(globalHeading);
                    final float sinDeg2 = TrigLookup.sinDeg(globalHeading);
                    final float lerp2 = (targetX - pivotX) * cosDeg2 + (targetY - pivotY) * sinDeg2;
                    targetY = pivotY + lerp2 * sinDeg2;
                    targetX = pivotX + cosDeg2 * lerp2;
                }
                final float dx = targetX - this.parent.getGlobalX();
                final float dy = targetY - this.parent.getGlobalY();
                final float scale = this.isUseSegmentScale() ? (this.getScale2() * this.owner.getScale()) : this.owner.getScale();
                // A zero scale would divide by zero, so the length stays as it was.
                if (scale > 0.0f) {
                    // The length is the world distance from the parent divided by lengthUnit and
                    // by the scale, the inverse of the position computed in updateTransform.
                    this.setLength((float) Math.sqrt(dx * dx + dy * dy) / Settings.lengthUnit / scale);
                }
            } else if (this.isAngleLocked() || this.constrainAngle) {
                return null;
            }
            // MathUtils.radiansToDegrees converts radians to degrees. The result is relative to the parent's
            // absolute angle.
            this.rotation = (float) Math.atan2(targetY - this.parent.getGlobalY(), targetX - this.parent.getGlobalX()) * MathUtils.radiansToDegrees - this.parent.getGlobalAngle();
        }
        // The node is only marked dirty; the new transform is computed when next read.
        this.update();
        // Smart-stretch nodes refit their scale to the new length, but only while the document has
        // auto fit on.
        if (this.isSmartStretch() && autoFit) {
            this.fitScale();
        }
        this.clearSprites();
        // Joined sprites are refreshed before the owner is notified.
        return this.owner.onNodeMoved(this);
    }

    public int getOrderValue() {
        // Returns the thickness.
        return this.getThickness();
    }

    public void addChildrenFrom(final SceneNode sceneNode) {
        // Makes this node an anchor, so it must not be one already.
        this.convertToPolyAnchor();
        final ArrayList<SceneNode> polyNodes = sceneNode.polyNodes;
        for (int size = polyNodes.size(), i = 0; i < size; ++i) {
            // Members are matched by index, so this anchor gets the nodes of its own figure that
            // share the indices of sceneNode's members.
            this.addChild(this.owner.getGlyph(polyNodes.get(i).getIndex()));
        }
    }

    /**
     * Same as setDimensions with the roles swapped: width sets thickness2 and thickness1 = thickness2
     * * ratio. For example, width = 10 with ratio 2 gives 10 and 20.
     */
    public void setSizeInverse(final float width, final float ratio, final boolean keepRatio) {
        // A ratio of 0 gives an infinite inverse, so thickness1 becomes width / infinity = 0 while
        // thickness2 takes the width.
        final float inverseRatio = 1.0f / ((ratio >= 0.0f) ? ratio : this.getTrapezoidRatio());
        if (inverseRatio == 0.0f) {
            this.setTrapezoidThickness2(0.0f);
            this.setTrapezoidThickness1(0.0f);
            return;
        }
        float clampedWidth = width;
        if (clampedWidth > 9999.0f) {
            clampedWidth = 9999.0f;
        } else if (clampedWidth < 0.0f) {
            clampedWidth = 0.0f;
        }
        this.setTrapezoidThickness2(clampedWidth);
        if (keepRatio && inverseRatio > 0.0f) {
            float valueA = clampedWidth / inverseRatio;
            if (valueA > 9999.0f) {
                valueA = 9999.0f;
            } else if (valueA < 0.0f) {
                valueA = 0.0f;
            }
            this.setTrapezoidThickness1(valueA);
        } else if (!keepRatio && ratio < 0.0f && this.getTrapezoidRatio() >= 0.0f) {
            this.setTrapezoidRatio(Math.max(1.0f, this.getWidth()) / Math.max(1.0f, this.getTrapezoidThickness2Value()));
        }
    }

    public void setGradientUsed(final boolean useGradient) {
        this.setUseGradient(useGradient);
        this.updateColors();
    }

    public float getScale() {
        // Returns the segment length, not the scale value that getScale2 returns.
        return this.getLength();
    }

    /**
     * When locked is false, static parents, children and connectors are skipped.
     */
    public void drawTree(final Renderer renderer, final float x, final float y, final float layoutScale, final boolean locked) {
        final boolean isConnector = this instanceof Connector;
        // Each neighbour's handle is drawn first, then the edge from this node to it.
        if (this.parent != null && (locked || !this.parent.isStaticNode())) {
            this.parent.drawOverlay(renderer, x, y, layoutScale, locked, true, true, true);
            this.drawChild(renderer, this.parent, x, y, layoutScale, isConnector);
        }
        // Children use drawChild, which draws without a transition curve; Connector children get
        // the outline style.
        for (int i = this.children.size() - 1; i >= 0; --i) {
            final SceneNode sceneNode = this.children.get(i);
            if (locked || !sceneNode.isStaticNode()) {
                sceneNode.drawOverlay(renderer, x, y, layoutScale, locked, true, true, true);
                this.drawChild(renderer, sceneNode, x, y, layoutScale, sceneNode instanceof Connector);
            }
        }
        // Attached connectors are drawn with a transition curve and as outlines.
        if (this.connectors != null) {
            for (int j = this.connectors.size() - 1; j >= 0; --j) {
                final Connector connector = this.connectors.get(j);
                if (locked || !connector.isStaticNode()) {
                    connector.drawOverlay(renderer, x, y, layoutScale, locked, true, true, true);
                    this.drawEdge(renderer, connector, x, y, layoutScale, true, true);
                }
            }
        }
    }

    public void finishFigures() {
        // Calls flush on each joined figure.
        if (this.components != null && !this.components.isEmpty()) {
            for (int i = this.components.size() - 1; i >= 0; --i) {
                this.components.get(i).flush();
            }
        }
    }

    public void setTriangleUpsideDownOn(final boolean triangleUpsideDown) {
        this.setTriangleUpsideDown(triangleUpsideDown);
    }

    public void setHidden(final boolean useSegmentColor) {
        this.setUseSegmentColor(useSegmentColor);
        this.updateColors();
    }

    /**
     * Does nothing when index already matches the current index.
     */
    public void setLayer(final int index) {
        if (index == this.getLimbTypeIndex()) {
            return;
        }
        this.owner.setNodeIndex(this, index);
    }

    public void copyFrom(final SceneNode sceneNode) {
        // The old curve radius is kept to detect whether polygons need an edge check afterwards.
        final int thickness = this.order;
        this.constrainAngle = sceneNode.constrainAngle;
        this.heading = sceneNode.heading;
        this.angleDelta = sceneNode.angleDelta;
        this.setUseSegmentScale(sceneNode.isUseSegmentScale());
        this.setSegmentCurveCirculization(sceneNode.isSegmentCurveCirculization());
        this.setTrapezoidRatio(sceneNode.getTrapezoidRatio());
        this.setTrapezoidRounded2(sceneNode.isTrapezoidRounded2());
        this.setTrapezoidRounded1(sceneNode.isTrapezoidRounded1());
        this.setGradientMode(sceneNode.getGradientMode());
        this.setSegmentCurvePrecisionValue(sceneNode.getSegmentCurvePrecision());
        // Pose-affecting values differ, so the node is marked dirty; the recompute itself is lazy
        // and sees the values copied below.
        if (this.rotation != sceneNode.rotation || this.getLength() != sceneNode.getLength() || this.getScale2() != sceneNode.getScale2() || this.hasConstraints()) {
            this.update();
        }
        this.setColorValue(sceneNode.getColorValue());
        this.setGradientColor(sceneNode.getGradientColor());
        this.setPolyfillColor(sceneNode.getPolyfillColor());
        this.setCircleOutlineColor(sceneNode.getCircleOutlineColorValue());
        this.setScaleValue(sceneNode.getScale2());
        this.setLength(sceneNode.getLength());
        this.setThickness(sceneNode.getThickness());
        // Pose and style are copied, but limb type, flags and index stay those of this node.
        this.rotation = sceneNode.rotation;
        this.order = sceneNode.order;
        this.setTrapezoidThickness2(sceneNode.getTrapezoidThickness2());
        this.setTrapezoidThickness1(sceneNode.getTrapezoidThickness1());
        // The refit follows sceneNode's smart-stretch flag, not this node's.
        if (sceneNode.isSmartStretch()) {
            this.fitScale();
        }
        this.clearSprites();
        // A changed curve radius changes the polygon edges that use this node.
        if (thickness != this.order) {
            if (this.hasSubSegments()) {
                this.checkPolyfill(this);
            }
            if (this.dependents != null) {
                for (int i = 0; i < this.dependents.size(); ++i) {
                    this.dependents.get(i).checkPolyfill(this);
                }
            }
        }
    }

    public void removeFigure(final Element element) {
        if (this.components == null || this.components.isEmpty()) {
            throw new IllegalStateException("Can't remove joined figure, this node has none.");
        }
        // Removing an element that is not joined leaves the list as it was.
        this.components.remove(element);
        if (this.components.isEmpty()) {
            // Once the last figure is gone the owner is told and the list is dropped, so
            // hasConstraints becomes false.
            this.owner.onFiguresCleared(this.getLimbTypeIndex());
            this.components = null;
        }
    }

    public void setHighlighted(final boolean useCircleOutline) {
        this.setUseCircleOutline(useCircleOutline);
        this.updateColors();
    }

    public void setEnabled(final boolean useSegmentScale) {
        this.setUseSegmentScale(useSegmentScale);
        // A change of segment scale moves this node, so it is marked dirty.
        this.update();
    }

    protected void drawChild(final Renderer renderer, final SceneNode sceneNode, final float x, final float y, final float layoutScale, final boolean drawOutline) {
        // Parent and child edges never get a transition curve.
        this.drawEdge(renderer, sceneNode, x, y, layoutScale, drawOutline, false);
    }

    public int getDefaultThicknessValue() {
        return this.getDefaultThickness();
    }

    public SceneNode removeLastChild() {
        if (this.polyNodes.isEmpty()) {
            throw new IllegalStateException("Can't remove polynode, there aren't any more children polynodes.");
        }
        // Takes the last member and removes this anchor from the member's dependents; the list
        // must not be empty.
        final SceneNode sceneNode = this.polyNodes.remove(this.polyNodes.size() - 1);
        sceneNode.removeDependent(this);
        this.rebuildEdges();
        return sceneNode;
    }

    public void setMirrored(final boolean usePolyfillColor) {
        this.setUsePolyfillColor(usePolyfillColor);
        this.updateColors();
    }

    /**
     * Work starts from the highest dirty ancestor so every parent is recomputed before its
     * children. The climb stops at the root or below the first clean ancestor.
     */
    public void updateDirtyNodes() {
        if (!this.dirty) {
            return;
        }
        SceneNode parent = this.parent;
        // If the parent is dirty too, work restarts from the highest dirty ancestor so every
        // parent is computed before its children.
        if (parent != null && parent.dirty) {
            while (parent.parent != null && parent.parent.dirty) {
                parent = parent.parent;
            }
            parent.updateDirtyNodes();
            return;
        }
        // Pre-order walk from this node: each node is recomputed before its children are popped.
        final Stack<SceneNode> stack = Pools.obtain(Stack.class);
        stack.push(this);
        while (!stack.empty()) {
            final SceneNode sceneNode = stack.pop();
            sceneNode.updateTransform();
            for (int i = sceneNode.children.size() - 1; i >= 0; --i) {
                stack.push(sceneNode.children.get(i));
            }
            // Attached connectors are pushed too and recomputed in the same walk, after this node.
            if (sceneNode.connectors != null) {
                for (int j = sceneNode.connectors.size() - 1; j >= 0; --j) {
                    stack.push(sceneNode.connectors.get(j));
                }
            }
        }
        stack.clear();
        Pools.free(stack);
    }

    public boolean insertChild(final SceneNode sceneNode, final int index) {
        if (this.polyNodes.contains(sceneNode)) {
            return false;
        }
        // index may range from 0 to the member count; the member learns about this anchor so it
        // can report moves.
        this.polyNodes.add(index, sceneNode);
        sceneNode.addDependent(this);
        this.rebuildEdges();
        return true;
    }

    public void removeDependent(final SceneNode sceneNode) {
        // dependents must be non-null here. It returns to null when emptied, which keeps
        // hasOverlays accurate.
        this.dependents.remove(sceneNode);
        if (this.dependents.isEmpty()) {
            this.dependents = null;
        }
    }

	protected void writeState(OutputStream dst) throws IOException {
		// Writes the record readFromStream reads at the newest versions, field for field; a change
		// here needs the matching change there. OutputStream.write keeps the low 8 bits, and
		// readByte sign-extends, so a limb type of -1 survives the round trip.
		dst.write(this.getLimbType());
		Settings.writeInt(this.getLimbTypeIndex(), dst);
		dst.write(this.isStatic() ? 1 : 0);
		dst.write(this.isStretchy() ? 1 : 0);
		dst.write(this.isFloaty() ? 1 : 0);
		dst.write(this.isSmartStretch() ? 1 : 0);
		dst.write(this.isDoNotApplySmartStretch() ? 1 : 0);
		dst.write(this.isSmartStretchResetImpulse() ? 1 : 0);
		dst.write(this.isUseSegmentColor() ? 1 : 0);
		dst.write(this.isUseCircleOutline() ? 1 : 0);
		dst.write(this.isCircleIsHollow() ? 1 : 0);
		dst.write(this.isUseGradient() ? 1 : 0);
		dst.write(this.flipped ? 1 : 0);
		Settings.writeShort(this.getGradientMode(), dst);
		dst.write(this.isUseSegmentScale() ? 1 : 0);
		Settings.writeFloat(this.offsetX, dst);
		Settings.writeFloat(this.offsetY2, dst);
		Settings.writeFloat(this.getScale2(), dst);
		Settings.writeFloat(this.getDefaultLength(), dst);
		Settings.writeFloat(this.getLength(), dst);
		Settings.writeInt(this.getDefaultThickness(), dst);
		Settings.writeInt(this.getThickness(), dst);
		// One int serves both the curve radius and, on reading, its baseline.
		Settings.writeInt(this.order, dst);
		dst.write(this.isSegmentCurveCirculization() ? 1 : 0);
		Settings.writeShort(this.getSegmentCurvePrecision(), dst);
		dst.write(this.isHalfArc() ? 1 : 0);
		Settings.writeShort(this.mode, dst);
		dst.write(this.isTriangleUpsideDown() ? 1 : 0);
		Settings.writeFloat(this.getTrapezoidThickness1(), dst);
		Settings.writeFloat(this.getTrapezoidThickness2(), dst);
		Settings.writeFloat(this.getTrapezoidRatio(), dst);
		dst.write(this.isTrapezoidRounded1() ? 1 : 0);
		dst.write(this.isTrapezoidRounded2() ? 1 : 0);
		Settings.writeShort(this.getNumPolygonVertices(), dst);
		Settings.writeFloat(this.length, dst);
		Settings.writeFloat(this.rotation, dst);
		Settings.writeFloat(this.angle2, dst);
		// Colours are written with toIntBits, and the reader takes red, green and blue from the
		// lowest three bytes.
		Settings.writeInt(this.getColorValue().toIntBits(), dst);
		Settings.writeInt(this.getGradientColor().toIntBits(), dst);
		Settings.writeInt(this.getCircleOutlineColorValue().toIntBits(), dst);
		dst.write(this.isAngleLocked() ? 1 : 0);
		dst.write(this.isAngleLockIsMainNode() ? 1 : 0);
		Settings.writeFloat(this.angleDelta, dst);
		Settings.writeFloat(this.getAngleLockRelativeStart(), dst);
		Settings.writeFloat(this.getAngleLockStickfigureStart(), dst);
		dst.write(this.getAngleLockRelativeMultiplier());
		dst.write(this.constrainAngle ? 1 : 0);
		Settings.writeFloat(this.heading, dst);
		Settings.writeFloat(this.getSmartStretchMultiplier(), dst);
		// The child count and kinds are written here; the children's own records follow in
		// pre-order through writeStream.
		final int size = this.children.size();
		Settings.writeInt(size, dst);
		// Children are written in list order, one int each: 1 for a Connector, otherwise 0.
		for (int i = 0; i < size; ++i) {
			Settings.writeInt(this.children.get(i) instanceof Connector ? 1 : 0, dst);
		}
	}

	public float getSize() {
		// Returns the default length.
		return this.getDefaultLength();
	}

	public SceneNode removeChild(final SceneNode node) {
		// Throws only when there are no members at all; a node that is not a member returns null
		// and nothing changes.
		if (this.polyNodes.isEmpty()) {
			throw new IllegalStateException("Can't remove polynode, there aren't any more children polynodes.");
		}
		final int idx = this.polyNodes.indexOf(node);
		if (idx == -1) {
			return null;
		}
		this.polyNodes.remove(idx);
		node.removeDependent(this);
		this.rebuildEdges();
		return node;
	}

	public void writePolyfillAnchor(final OutputStream dst) throws IOException {
		if (!this.hasSubSegments()) {
			throw new IllegalStateException("Can't write polyfill anchor data from a node that isn't a polyfill anchor.");
		}
		// The layout readPolynodes reads: colour, flag byte, member count, then each member's
		// index.
		Settings.writeInt(this.getPolyfillColor().toIntBits(), dst);
		dst.write(this.isUsePolyfillColor() ? 1 : 0);
		Settings.writeInt(this.polyNodes.size(), dst);
		for (int i = 0, size = this.polyNodes.size(); i < size; ++i) {
			// Members are stored by index, so readers resolve them with getGlyph in the target
			// figure.
			Settings.writeInt(this.polyNodes.get(i).getIndex(), dst);
		}
	}

	public void rebuildEdges() {
		// A member counts as an edge node when its polygon neighbour before or after it is its
		// parent and its limb type is 0, 1 or 6, the types draw renders as capsule, square line
		// and trapezoid.
		if (!this.edgeNodes.isEmpty()) {
			this.edgeNodes.clear();
		}
		// this node is appended temporarily so the walk wraps around to it
		this.polyNodes.add(this);
		// The walk starts at this node with no predecessor, visits every member, and ends at this
		// node again through the temporary entry, closing the loop. Example: for anchor A with
		// members [B] where B is A's child, B is added because its predecessor A is its parent.
		SceneNode previous = null;
		SceneNode current = this;
		for (int i = -1, size = this.polyNodes.size(); i < size; ++i) {
			if (i >= 0) {
				current = this.polyNodes.get(i);
			}
			// Checks the node before current in the loop.
			if (previous == current.parent && (current.getType() == 1 || current.getType() == 0 || current.getType() == 6)) {
				this.edgeNodes.add(current);
			}
			// Checks the node after current in the loop.
			if (i < this.polyNodes.size() - 1 && this.polyNodes.get(i + 1) == current.parent && (current.getType() == 1 || current.getType() == 0 || current.getType() == 6)) {
				this.edgeNodes.add(current);
			}
			previous = current;
		}
		// The temporary entry is removed again, so polyNodes must not be read by anything else
		// during the walk.
		this.polyNodes.remove(this.polyNodes.size() - 1);
	}

	protected void drawEdge(final Renderer r, final SceneNode other, float x, float y, final float sf, final boolean drawOutline, final boolean drawTransitionCurve) {
		// Draws the line between this node's handle and other's in screen space, where a position
		// is x + node position * sf.
		if (other == null) {
			return;
		}
		boolean b_closed_curve;
		float curve_angle = 0.0f;
		float x1;
		float y1;
		float x2;
		float y2;
		// With a transition curve the line runs from a point placed for the curve to other.
		if (drawTransitionCurve) {
			final float our_x = x + this.getX() * sf;
			final float our_y = y + this.getY() * sf;
			x2 = x + other.getX() * sf;
			y2 = y + other.getY() * sf;
			final float curve_diff_x = x2 - our_x;
			final float curve_diff_y = y2 - our_y;
			final float curve_dist = (float) Math.sqrt(curve_diff_x * curve_diff_x + curve_diff_y * curve_diff_y);
			// A short gap (under 60 unitSize) starts the line at distance curve_dist from other
			// along other's own direction (the angle minus 180 is negated by the subtraction), and
			// no arc is drawn.
			if (curve_dist < Settings.unitSize * 60.0f) {
				x1 = x2 - TrigLookup.cosDeg(other.getGlobalAngle() - 180.0f) * curve_dist;
				y1 = y2 - TrigLookup.sinDeg(other.getGlobalAngle() - 180.0f) * curve_dist;
				b_closed_curve = false;
			} else {
				// A longer gap runs along the straight line between the handles but starts 20
				// unitSize from this node, where an arc is drawn: a gap of 100 unitSize gives a
				// line of 80.
				curve_angle = MathUtils.atan2(curve_diff_y, curve_diff_x) * MathUtils.radiansToDegrees;
				final float curve_len = curve_dist - Settings.unitSize * 20.0f;
				x1 = x2 - TrigLookup.cosDeg(curve_angle) * curve_len;
				y1 = y2 - TrigLookup.sinDeg(curve_angle) * curve_len;
				b_closed_curve = true;
			}
		} else {
			// Without a transition curve the line joins both handles directly.
			x1 = x + this.getX() * sf;
			y1 = y + this.getY() * sf;
			x2 = x + other.getX() * sf;
			y2 = y + other.getY() * sf;
			b_closed_curve = true;
		}
		// Outline mode uses primitive 27 (line to the parent, thinLine otherwise) plus an arc for
		// a long transition curve, and skips the filled pass.
		if (drawOutline) {
			if (other == this.parent) {
				r.primitive(27).line(r.matrix(), x1, y1, x2, y2);
			} else {
				r.primitive(27).thinLine(r.matrix(), x1, y1, x2, y2);
			}
			if (b_closed_curve && drawTransitionCurve) {
				r.primitive(23).arc(r.matrix(), x1, y1, curve_angle);
			}
			return;
		}
		// The filled pass uses primitive 23: thickLine to the parent, lineStrip otherwise.
		if (other == this.parent) {
			r.primitive(23).thickLine(r.matrix(), x1, y1, x2, y2);
		} else {
			r.primitive(23).lineStrip(r.matrix(), x1, y1, x2, y2);
		}
	}

	public boolean isOpen() {
		// Returns trapezoid rounded 1.
		return this.isTrapezoidRounded1();
	}

	public void interpolate(final SceneNode sn1, final SceneNode sn2, final float perc, final boolean just_current_pose) {
		// Blends this node between poses sn1 and sn2 at fraction perc (0 gives sn1, 1 gives sn2).
		// Booleans are OR-ed, modes and ratio come from sn1, numbers are mixed linearly and angles
		// take the shorter way round.
		final int old_order = this.order;
		this.constrainAngle = (sn1.constrainAngle || sn2.constrainAngle);
		// The angle difference is wrapped into [-180, 180) before scaling. Example: sn1 350, sn2
		// 10 and perc 0.5 give ((-340 % 360) + 540) % 360 - 180 = 20, so 350 + 10 = 360, not 180.
		this.angleDelta = sn1.angleDelta + (((sn2.angleDelta - sn1.angleDelta) % 360.0f + 540.0f) % 360.0f - 180.0f) * perc;
		this.heading = sn1.heading + (((sn2.heading - sn1.heading) % 360.0f + 540.0f) % 360.0f - 180.0f) * perc;
		// A drag lock, segment scale, circulization or rounded end in either pose is on in the
		// result.
		this.setUseSegmentScale(sn1.isUseSegmentScale() || sn2.isUseSegmentScale());
		this.setSegmentCurveCirculizationFlag(sn1.isSegmentCurveCirculization() || sn2.isSegmentCurveCirculization());
		this.setTrapezoidRatio(sn1.getTrapezoidRatio());
		this.setTrapezoidRounded1(sn1.isTrapezoidRounded1() || sn2.isTrapezoidRounded1());
		this.setTrapezoidRounded2(sn1.isTrapezoidRounded2() || sn2.isTrapezoidRounded2());
		this.setGradientMode(sn1.getGradientMode());
		this.setSegmentCurvePrecisionValue(sn1.getSegmentCurvePrecision());
		// With just_current_pose false the colours are taken from sn1 unchanged; otherwise each
		// setter's returned Color is lerped toward sn2 in place.
		if (!just_current_pose) {
			this.setColorValue(sn1.getColorValue());
			this.setGradientColor(sn1.getGradientColor());
			this.setPolyfillColor(sn1.getPolyfillColor());
			this.setCircleOutlineColor(sn1.getCircleOutlineColorValue());
		} else {
			this.setColorValue(sn1.getColorValue()).lerp(sn2.getColorValue(), perc);
			this.setGradientColor(sn1.getGradientColor()).lerp(sn2.getGradientColor(), perc);
			this.setPolyfillColor(sn1.getPolyfillColor()).lerp(sn2.getPolyfillColor(), perc);
			this.setCircleOutlineColor(sn1.getCircleOutlineColorValue()).lerp(sn2.getCircleOutlineColorValue(), perc);
		}
		// The previous scale, length and rotation decide below whether the node needs marking
		// dirty.
		final float sf = this.getScale2();
		final float tl = this.getLength();
		final float ta = this.rotation;
		// Scale is mixed linearly; thickness is rounded to the nearest int, so 3 and 6 at 0.5 give
		// round(4.5) = 5.
		this.setScaleValue(sn1.getScale2() + (sn2.getScale2() - sn1.getScale2()) * perc);
		this.setThickness(Math.round(sn1.getThickness() + (sn2.getThickness() - sn1.getThickness()) * perc));
		// A floaty node takes its length and rotation from the blended positions of itself and its
		// parent, not from the stored length and rotation. Length is divided back by scale and
		// unitSize, and rotation is made relative to the parent's blended offset. MathUtils.radiansToDegrees is
		// 180/pi, converting radians to degrees.
		if (sn1.isFloaty()) {
			// Length and rotation are rebuilt from the blended positions of sn1/sn2 and their
			// parents, divided by the figure scale (times segment scale when used) and unitSize.
			final float sf2 = this.owner.getScale() * (this.isUseSegmentScale() ? this.getScale2() : 1.0f);
			final float our_x = sn1.getX() + (sn2.getX() - sn1.getX()) * perc;
			final float our_y = sn1.getY() + (sn2.getY() - sn1.getY()) * perc;
			final float parent_x = sn1.parent.getX() + (sn2.parent.getX() - sn1.parent.getX()) * perc;
			final float parent_y = sn1.parent.getY() + (sn2.parent.getY() - sn1.parent.getY()) * perc;
			final float diff_x = our_x - parent_x;
			final float diff_y = our_y - parent_y;
			this.setLength((float) Math.sqrt(diff_x * diff_x + diff_y * diff_y) / sf2 / Settings.unitSize);
			this.rotation = MathUtils.atan2(diff_y, diff_x) * MathUtils.radiansToDegrees - (sn1.parent.getGlobalAngle() + (((sn2.parent.getGlobalAngle() - sn1.parent.getGlobalAngle()) % 360.0f + 540.0f) % 360.0f - 180.0f) * perc);
		} else {
			// Non-floaty nodes mix length linearly and rotation the shorter way round.
			this.setLength(sn1.getLength() + (sn2.getLength() - sn1.getLength()) * perc);
			this.rotation = sn1.rotation + (((sn2.rotation - sn1.rotation) % 360.0f + 540.0f) % 360.0f - 180.0f) * perc;
		}
		// The curve radius is rounded to the nearest int.
		this.order = Math.round(sn1.order + (sn2.order - sn1.order) * perc);
		// A trapezoid (type 6) whose radius would round to 0 between two non-zero radii is kept at
		// 1 instead.
		if (this.order == 0 && this.getType() == 6 && sn1.order != 0 && sn2.order != 0) {
			this.order = 1;
		}
		this.setTrapezoidThickness1(Math.round(sn1.getTrapezoidThickness1() + (sn2.getTrapezoidThickness1() - sn1.getTrapezoidThickness1()) * perc));
		this.setTrapezoidThickness2(Math.round(sn1.getTrapezoidThickness2() + (sn2.getTrapezoidThickness2() - sn1.getTrapezoidThickness2()) * perc));
		// Only a changed pose, or joined figures that must follow, marks the node dirty.
		if (this.rotation != ta || this.getLength() != tl || this.getScale2() != sf || this.hasConstraints()) {
			this.update();
		}
		if (sn1.isSmartStretch()) {
			this.fitScale();
		}
		this.clearSprites();
		// A changed curve radius changes polygon edges, so this anchor and the anchors that
		// include this node check them again.
		if (old_order != this.order) {
			if (this.hasSubSegments()) {
				this.checkPolyfill(this);
			}
			if (this.dependents != null) {
				for (int i = 0; i < this.dependents.size(); ++i) {
					this.dependents.get(i).checkPolyfill(this);
				}
			}
		}
	}

	public void commit() {
		// Restores the default length, then refits smart stretch when the document has auto fit
		// on, refreshes joined sprites and tells the document.
		this.setLength(this.getDefaultLength());
		this.update();
		if (this.isSmartStretch() && this.getDocument().isAutoFit()) {
			this.fitScale();
		}
		this.clearSprites();
		this.getDocument().markDirty(this);
	}

	protected void writeFields(final OutputStream out) throws IOException {
		// Writes the record readFields reads at the newest versions (major 320 or later, minor 101
		// or later), field for field; the smart-stretch byte of older layouts is not written.
		out.write(this.isStretchy() ? 1 : 0);
		out.write(this.isFloaty() ? 1 : 0);
		out.write(this.isUseSegmentColor() ? 1 : 0);
		out.write(this.isUseCircleOutline() ? 1 : 0);
		out.write(this.isCircleIsHollow() ? 1 : 0);
		out.write(this.isUseGradient() ? 1 : 0);
		out.write(this.flipped ? 1 : 0);
		Settings.writeShort(this.getGradientMode(), out);
		out.write(this.isUseSegmentScale() ? 1 : 0);
		Settings.writeFloat(this.getScale2(), out);
		Settings.writeFloat(this.getLength(), out);
		Settings.writeInt(this.getThickness(), out);
		Settings.writeFloat(this.rotation, out);
		// this.length is the baseline local angle, written after the local angle as readFields
		// expects from major 259.
		Settings.writeFloat(this.length, out);
		Settings.writeFloat(this.angle2, out);
		Settings.writeInt(this.getColorValue().toIntBits(), out);
		Settings.writeInt(this.getGradientColor().toIntBits(), out);
		Settings.writeInt(this.getCircleOutlineColorValue().toIntBits(), out);
		out.write(this.isUsePolyfillColor() ? 1 : 0);
		Settings.writeInt(this.getPolyfillColor().toIntBits(), out);
		Settings.writeShort(this.mode, out);
		Settings.writeInt(this.order, out);
		out.write(this.isSegmentCurveCirculization() ? 1 : 0);
		Settings.writeShort(this.getSegmentCurvePrecision(), out);
		Settings.writeFloat(this.getTrapezoidThickness1(), out);
		Settings.writeFloat(this.getTrapezoidThickness2(), out);
		out.write(this.isTrapezoidRounded1() ? 1 : 0);
		out.write(this.isTrapezoidRounded2() ? 1 : 0);
		Settings.writeFloat(this.getTrapezoidRatio(), out);
		Settings.writeFloat(this.angleDelta, out);
		out.write(this.constrainAngle ? 1 : 0);
		Settings.writeFloat(this.heading, out);
	}


    public boolean isTailed() {
        return isTrapezoidRounded2();
    }

    // Draws this node's shape by limb type; with outlineStroke a red outline is drawn underneath first.
    public void draw(ShapeRenderer renderer, float originX, float originY, float zoom, boolean outlineStroke) {
        // The polygon is drawn first, so the segment lies on top of the fill.
        if (hasSubSegments()) {
            drawPolyfill(renderer, originX, originY, zoom);
        }
        // A limb type of -1 draws nothing beyond the polygon.
        int type = getLimbType();
        if (type == -1) {
            return;
        }
        // scale turns node units into screen units: figure scale (times segment scale when used)
        // times zoom.
        float scale = (isUseSegmentScale() ? getScale2() * owner.getScale() : owner.getScale()) * zoom;
        // Drawing starts at the parent's handle, so the node needs a parent; finalX/finalY is the
        // far end, start plus the unscaled offset times scale.
        float x = originX + parent.getX() * zoom;
        float y = originY + parent.getY() * zoom;
        float finalX = x + offsetX * scale;
        float finalY = y + offsetY2 * scale;
        float thickness = getThickness();
        float finalLength = getLength();
        // Type 1 is drawn as a square-ended line, straight or curved.
        if (type == 1) {
            if (thickness <= 0.0f) {
                return;
            }
            float density = Settings.density;
            // At least a pixel wide: a line thinner than a pixel drops out where it falls between
            // pixel rows (a figure in the strip's thumbnails, a zoomed-out canvas).
            float w = Math.max(1.0f, thickness * density * scale);
            // The curve radius becomes a slice length, and ShapeRenderer.ellipseSegments turns
            // both lengths into a piece count; more than one piece means a curved segment.
            float polylineLen = finalLength * scale * density;
            float sliceLen = order * density * scale;
            int segments = ShapeRenderer.ellipseSegments(polylineLen, sliceLen);
            if (segments > 1) {
                if (outlineStroke) {
                    // The square outline starts outlineSize behind the start along the segment
                    // direction and is 2 * outlineSize longer and wider, so it shows past both
                    // ends.
                    float outlineSize = Settings.density * 2.0f;
                    float offX = this.normalX * outlineSize;
                    float offY = this.normalY * outlineSize;
                    float grow = outlineSize * 2.0f;
                    // Gradient mode 1 selects the two-colour flag of the renderer.
                    renderer.drawSegmentedLine(false, isSegmentCurveCirculization(), x - offX, y - offY, polylineLen + grow, w + grow, sliceLen, angle, this.normalX, this.normalY, segments, getGradientMode() == 1, Color.RED, Color.RED);
                }
                renderer.drawSegmentedLine(false, isSegmentCurveCirculization(), x, y, polylineLen, w, sliceLen, angle, this.normalX, this.normalY, segments, getGradientMode() == 1, this.startColor, this.endColor);
            } else {
                // A zero-length square line gets no red outline.
                if (outlineStroke && finalLength > 0.0f) {
                    float outlineSize = Settings.density * 2.0f;
                    renderer.drawRectangleLine(finalX + this.normalX * outlineSize, finalY + this.normalY * outlineSize, x - this.normalX * outlineSize, y - this.normalY * outlineSize, w + outlineSize * 2.0f, this.normalX, this.normalY, getGradientMode() == 1, Color.RED, Color.RED);
                }
                renderer.drawRectangleLine(finalX, finalY, x, y, w, this.normalX, this.normalY, getGradientMode() == 1, this.startColor, this.endColor);
            }
        } else if (type == 0) {
            // Type 0 is drawn as a round-capped line (capsule), straight or curved.
            if (thickness <= 0.0f) {
                return;
            }
            float density = Settings.density;
            float w = Math.max(1.0f, thickness * density * scale);
            float polylineLen = finalLength * scale * density;
            float sliceLen = order * density * scale;
            int segments = ShapeRenderer.ellipseSegments(polylineLen, sliceLen);
            if (segments > 1) {
                if (outlineStroke) {
                    float outlineSize = Settings.density * 2.0f;
                    // Unlike the square variant, the rounded segmented outline only widens. Its
                    // start and length are not changed.
                    renderer.drawSegmentedLine(true, isSegmentCurveCirculization(), x, y, polylineLen, w + outlineSize * 2.0f, sliceLen, angle, this.normalX, this.normalY, segments, getGradientMode() == 1, Color.RED, Color.RED);
                }
                renderer.drawSegmentedLine(true, isSegmentCurveCirculization(), x, y, polylineLen, w, sliceLen, angle, this.normalX, this.normalY, segments, getGradientMode() == 1, this.startColor, this.endColor);
            } else {
                if (outlineStroke) {
                    // The straight capsule's outline only widens by 2 * outlineSize; the round
                    // caps grow with the width.
                    float outlineWidth = w + Settings.density * 2.0f * 2.0f;
                    renderer.drawCapsule(finalX, finalY, x, y, outlineWidth, this.normalX, this.normalY, getGradientMode() == 1, Color.RED, Color.RED);
                }
                renderer.drawCapsule(finalX, finalY, x, y, w, this.normalX, this.normalY, getGradientMode() == 1, this.startColor, this.endColor);
            }
        } else if (type == 2) {
            float density = Settings.density;
            // Type 2 is a circle of radius (length + thickness) / 2 in screen units, with w3 half
            // the thickness. Its centre sits radius - w3 back from the far end: length 20,
            // thickness 4 and unit screen scale give radius 12, w3 2 and a centre 10 back from the
            // end.
            float w3 = thickness * scale * density * 0.5f;
            float polylineLen3 = (finalLength + thickness) * scale * density * 0.5f;
            boolean outline = isUseCircleOutline();
            boolean hollow = isCircleIsHollow();
            // Colour mode 2 means plain two-colour drawing; 0 and 1 choose the gradient drawing,
            // whose last flag is true for mode 0.
            short colorMode;
            if (isUseGradient()) {
                colorMode = getGradientMode();
            } else {
                colorMode = 2;
            }
            // Full circle; the else branch draws a half circle.
            if (!isHalfArc()) {
                int polylineSegs = ShapeRenderer.circleSegments(polylineLen3);
                // Hollow and outlined: only a ring of width 2 * w3 in the outline colour is drawn.
                if (hollow && outline) {
                    if (outlineStroke) {
                        float outerDensity = Settings.density;
                        // The added 8 * density / scale is in node units, so after multiplying by
                        // scale the ring widens by the same screen amount at any zoom.
                        float outerThickness = 8.0f * outerDensity / scale + thickness;
                        float outerHalfWidth = outerThickness * scale * outerDensity * 0.5f;
                        float outerRadius = (outerThickness + finalLength) * scale * outerDensity * 0.5f;
                        renderer.drawRing(finalX + this.normalX * outerHalfWidth - this.normalX * outerRadius, finalY + this.normalY * outerHalfWidth - this.normalY * outerRadius, outerHalfWidth * 2.0f, outerRadius, polylineSegs, Color.RED);
                    }
                    renderer.drawRing(finalX + this.normalX * w3 - this.normalX * polylineLen3, finalY + this.normalY * w3 - this.normalY * polylineLen3, w3 * 2.0f, polylineLen3, polylineSegs, getCircleOutlineColorValue());
                } else {
                    if (outlineStroke) {
                        float outlineSize = Settings.density * 2.0f;
                        renderer.drawCircle(finalX + this.normalX * w3 - this.normalX * polylineLen3, finalY + this.normalY * w3 - this.normalY * polylineLen3, polylineLen3 + outlineSize, polylineSegs, Color.RED, Color.RED);
                    }
                    // An outlined, not hollow circle is filled in the outline colour; the inner
                    // disc below then covers its middle.
                    if (!outline) {
                        if (colorMode == 2) {
                            renderer.drawCircle(finalX + this.normalX * w3 - this.normalX * polylineLen3, finalY + this.normalY * w3 - this.normalY * polylineLen3, polylineLen3, polylineSegs, this.startColor, this.endColor);
                        } else {
                            renderer.drawGradientCircle(finalX + this.normalX * w3 - this.normalX * polylineLen3, finalY + this.normalY * w3 - this.normalY * polylineLen3, polylineLen3, polylineSegs, this.startColor, this.endColor, angle, colorMode == 0);
                        }
                    } else {
                        Color outlineColor = getCircleOutlineColorValue();
                        renderer.drawCircle(finalX + this.normalX * w3 - this.normalX * polylineLen3, finalY + this.normalY * w3 - this.normalY * polylineLen3, polylineLen3, polylineSegs, outlineColor, outlineColor);
                    }
                }
                // Filled outlined circle: the inner disc of radius (length - thickness) / 2 is
                // drawn in the segment colours, only when the thickness is smaller than the
                // length.
                if (!hollow && outline && thickness < finalLength) {
                    float secondPolyLen = (finalLength - thickness) * scale * Settings.density * 0.5f;
                    if (colorMode == 2) {
                        renderer.drawCircle(finalX - this.normalX * w3 - this.normalX * secondPolyLen, finalY - w3 * this.normalY - this.normalY * secondPolyLen, secondPolyLen, polylineSegs, this.startColor, this.endColor);
                    } else {
                        renderer.drawGradientCircle(finalX - this.normalX * w3 - this.normalX * secondPolyLen, finalY - w3 * this.normalY - this.normalY * secondPolyLen, secondPolyLen, polylineSegs, this.startColor, this.endColor, angle, colorMode == 0);
                    }
                }
            } else {
                // Half circle: half as many segments, at least 5, with a diameter of twice the
                // radius.
                int polylineSegs2 = (int) Math.max(5.0f, ShapeRenderer.circleSegments(polylineLen3) * 0.5f);
                float diameter = polylineLen3 * 2.0f;
                float cX;
                float cY;
                float aBase;
                // Upside down puts the flat side at the far end and turns the arc by +90 degrees;
                // otherwise it sits at the start, turned by -90.
                if (isTriangleUpsideDown()) {
                    cX = finalX + this.normalX * w3;
                    cY = finalY + this.normalY * w3;
                    aBase = angle + 90.0f;
                } else {
                    cX = x - this.normalX * w3;
                    cY = y - this.normalY * w3;
                    aBase = angle - 90.0f;
                }
                if (outlineStroke) {
                    float outlineSize = Settings.density * 2.0f;
                    // The outline is the same half circle drawn at the eight neighbouring offsets
                    // of outlineSize.
                    for (int xOff = -1; xOff <= 1; xOff++) {
                        for (int yOff = -1; yOff <= 1; yOff++) {
                            if (xOff != 0 || yOff != 0) {
                                renderer.drawHalfCircle(xOff * outlineSize + cX, yOff * outlineSize + cY, diameter, polylineSegs2, aBase, Color.RED, Color.RED);
                            }
                        }
                    }
                }
                if (colorMode == 2) {
                    renderer.drawHalfCircle(cX, cY, diameter, polylineSegs2, aBase, this.startColor, this.endColor);
                } else {
                    renderer.drawGradientHalfCircle(cX, cY, diameter, polylineSegs2, aBase, this.startColor, this.endColor, colorMode == 0);
                }
            }
        } else if (type == 5) {
            if (thickness <= 0.0f) {
                return;
            }
            float density = Settings.density;
            // Type 5 is an ellipse with width from thickness and height from length; aBase2 turns
            // it so the height follows the segment.
            float w4 = thickness * scale * density;
            float polylineLen4 = density * (finalLength * scale);
            float aBase2 = angle - 90.0f;
            float w2s = w4 * 0.5f;
            float len2 = polylineLen4 * 0.5f;
            // Segment count follows the larger half axis; half ellipses use half of it, at least
            // 5.
            int segs = ShapeRenderer.circleSegments(Math.max(w2s, len2));
            int polylineSegs3 = Math.max(5, segs / 2);
            short colorMode2;
            if (isUseGradient()) {
                colorMode2 = getGradientMode();
            } else {
                colorMode2 = 2;
            }
            float arcX = 0.0f;
            float arcY = 0.0f;
            float arcAngle = 0.0f;
            // A half ellipse sits at the far end when upside down (turned a further 180 degrees),
            // otherwise at the start.
            if (isHalfArc()) {
                if (isTriangleUpsideDown()) {
                    arcX = finalX - w2s;
                    arcY = finalY - polylineLen4;
                    arcAngle = aBase2 - 180.0f;
                } else {
                    arcX = x - w2s;
                    arcY = y - polylineLen4;
                    arcAngle = aBase2;
                }
            }
            if (outlineStroke) {
                float outlineSize = Settings.density * 2.0f;
                for (int xOff = -1; xOff <= 1; xOff++) {
                    for (int yOff = -1; yOff <= 1; yOff++) {
                        if (xOff != 0 || yOff != 0) {
                            float offX = xOff * outlineSize;
                            float offY = yOff * outlineSize;
                            if (!isHalfArc()) {
                                // The full ellipse's position is offset by half the height along
                                // the turned axis so it spans from the start toward the far end.
                                float ellipseX = offX + x - w2s - TrigLookup.sinDeg(aBase2) * polylineLen4 * 0.5f;
                                float ellipseY = offY + y - len2 + TrigLookup.cosDeg(aBase2) * polylineLen4 * 0.5f;
                                renderer.drawEllipse(ellipseX, ellipseY, w4, polylineLen4, aBase2, segs, Color.RED, Color.RED);
                            } else {
                                renderer.drawHalfEllipse(offX + arcX, offY + arcY, w4, polylineLen4 * 2.0f, arcAngle, polylineSegs3, Color.RED, Color.RED);
                            }
                        }
                    }
                }
            }
            if (!isHalfArc()) {
                if (colorMode2 == 2) {
                    renderer.drawEllipse(x - w2s - TrigLookup.sinDeg(aBase2) * polylineLen4 * 0.5f, y - len2 + TrigLookup.cosDeg(aBase2) * polylineLen4 * 0.5f, w4, polylineLen4, aBase2, segs, this.startColor, this.endColor);
                } else {
                    renderer.drawGradientEllipse(x - w2s - TrigLookup.sinDeg(aBase2) * polylineLen4 * 0.5f, y - len2 + TrigLookup.cosDeg(aBase2) * polylineLen4 * 0.5f, w4, polylineLen4, aBase2, segs, this.startColor, this.endColor, colorMode2 == 0);
                }
            } else if (colorMode2 == 2) {
                renderer.drawHalfEllipse(arcX, arcY, w4, polylineLen4 * 2.0f, arcAngle, polylineSegs3, this.startColor, this.endColor);
            } else {
                renderer.drawGradientHalfEllipse(arcX, arcY, w4, polylineLen4 * 2.0f, arcAngle, polylineSegs3, this.startColor, this.endColor, colorMode2 == 0);
            }
        } else if (type == 6) {
            // Type 6 is a trapezoid with start width thickness1 and end width thickness2; nothing
            // is drawn when both are zero or less.
            float sw = getTrapezoidThickness1() * Settings.density * scale;
            float ew = getTrapezoidThickness2() * Settings.density * scale;
            boolean drawFrameEdges1 = isTrapezoidRounded1();
            boolean drawFrameEdges2 = isTrapezoidRounded2();
            if (sw <= 0.0f && ew <= 0.0f) {
                return;
            }
            float len = finalLength * scale * Settings.density;
            // drawFrameCap is true without a gradient or in gradient mode 1.
            boolean drawFrameCap = !isGradientUsed() || getGradientMode() == 1;
            // The curve radius becomes a slice length; more than one piece from trapezoidSegments
            // means a curved trapezoid.
            float sliceLen3 = scale * (order * Settings.density);
            int polylineSegs4 = ShapeRenderer.trapezoidSegments(len, sliceLen3, Math.max(sw, ew));
            if (polylineSegs4 > 1) {
                if (outlineStroke) {
                    float outlineSize = Settings.density * 2.0f;
                    float offX = this.normalX * outlineSize;
                    float offY = this.normalY * outlineSize;
                    float outlineX = x - offX;
                    float outlineY = y - offY;
                    float grow = 2.0f * outlineSize;
                    float outlineLen = len + grow;
                    // With a rounded start the outline is not pushed back at the start, and with
                    // both ends rounded it keeps the plain length.
                    if (isTrapezoidRounded1()) {
                        outlineX = x;
                        outlineLen = drawFrameEdges2 ? len : outlineSize + len;
                        outlineY = y;
                    }
                    renderer.drawSegmentedTrapezoid(isSegmentCurveCirculization(), outlineX, outlineY, ew + grow, sw + grow, outlineLen, angle, sliceLen3, this.normalX, this.normalY, polylineSegs4, drawFrameCap, drawFrameEdges2, drawFrameEdges1, Color.RED, Color.RED);
                }
                renderer.drawSegmentedTrapezoid(isSegmentCurveCirculization(), x, y, ew, sw, len, angle, sliceLen3, this.normalX, this.normalY, polylineSegs4, drawFrameCap, drawFrameEdges2, drawFrameEdges1, this.startColor, this.endColor);
            } else if (!drawFrameEdges1 && !drawFrameEdges2) {
                if (outlineStroke) {
                    float outlineSize = Settings.density * 2.0f;
                    float offX = outlineSize * this.normalX;
                    float offY = outlineSize * this.normalY;
                    float grow = outlineSize * 2.0f;
                    renderer.drawTrapezoid(finalX + offX, finalY + offY, x - offX, y - offY, ew + grow, sw + grow, len + grow, this.normalX, this.normalY, drawFrameCap, Color.RED, Color.RED);
                }
                renderer.drawTrapezoid(finalX, finalY, x, y, ew, sw, len, this.normalX, this.normalY, drawFrameCap, this.startColor, this.endColor);
            } else {
                if (outlineStroke) {
                    // Rounded trapezoid outline: four copies offset by one pixel diagonally.
                    renderer.drawRoundedTrapezoid(finalX + 1.0f, finalY + 1.0f, x + 1.0f, y + 1.0f, ew, sw, len, angle, this.normalX, this.normalY, drawFrameCap, drawFrameEdges2, drawFrameEdges1, Color.RED, Color.RED);
                    renderer.drawRoundedTrapezoid(finalX + 1.0f, finalY - 1.0f, x + 1.0f, y - 1.0f, ew, sw, len, angle, this.normalX, this.normalY, drawFrameCap, drawFrameEdges2, drawFrameEdges1, Color.RED, Color.RED);
                    renderer.drawRoundedTrapezoid(finalX - 1.0f, finalY + 1.0f, x - 1.0f, y + 1.0f, ew, sw, len, angle, this.normalX, this.normalY, drawFrameCap, drawFrameEdges2, drawFrameEdges1, Color.RED, Color.RED);
                    renderer.drawRoundedTrapezoid(finalX - 1.0f, finalY - 1.0f, x - 1.0f, y - 1.0f, ew, sw, len, angle, this.normalX, this.normalY, drawFrameCap, drawFrameEdges2, drawFrameEdges1, Color.RED, Color.RED);
                }
                renderer.drawRoundedTrapezoid(finalX, finalY, x, y, ew, sw, len, angle, this.normalX, this.normalY, drawFrameCap, drawFrameEdges2, drawFrameEdges1, this.startColor, this.endColor);
            }
        } else if (type == 3) {
            if (thickness <= 0.0f) {
                return;
            }
            // Type 3 is a triangle whose base half-width is half the thickness.
            float width = thickness * Settings.density * scale * 0.5f;
            boolean dual = getGradientMode() == 1;
            float innerX;
            float innerY;
            // Upside down swaps base and apex: the base moves to the far end and the apex to the
            // start.
            if (isTriangleUpsideDown()) {
                innerX = x;
                x = finalX;
                innerY = y;
                y = finalY;
            } else {
                innerX = finalX;
                innerY = finalY;
            }
            if (outlineStroke) {
                float outlineSize = Settings.density * 2.0f;
                // The outline is filled in red at the eight neighbouring offsets before the
                // triangle is drawn.
                renderer.setColor(1.0f, 0.0f, 0.0f, 1.0f);
                for (int xOff = -1; xOff <= 1; xOff++) {
                    for (int yOff = -1; yOff <= 1; yOff++) {
                        if (xOff != 0 || yOff != 0) {
                            float offX = xOff * outlineSize;
                            float offY = yOff * outlineSize;
                            float baseX = offX + x;
                            float baseY = offY + y;
                            if (this.mode == 0) {
                                // Mode 0 puts the apex on the segment axis; mode ±1 moves it
                                // sideways by the half-width at angle - mode * 90, giving a right
                                // triangle.
                                renderer.fillTriangle(baseX + TrigLookup.cosDeg(angle - 90.0f) * width, baseY + TrigLookup.sinDeg(angle - 90.0f) * width, baseX + TrigLookup.cosDeg(angle + 90.0f) * width, baseY + TrigLookup.sinDeg(angle + 90.0f) * width, offX + innerX, offY + innerY);
                            } else {
                                renderer.fillTriangle(baseX + TrigLookup.cosDeg(angle - 90.0f) * width, baseY + TrigLookup.sinDeg(angle - 90.0f) * width, baseX + TrigLookup.cosDeg(angle + 90.0f) * width, baseY + TrigLookup.sinDeg(angle + 90.0f) * width, offX + innerX + TrigLookup.cosDeg(angle - this.mode * 90) * width, offY + innerY + TrigLookup.sinDeg(angle - this.mode * 90) * width);
                            }
                        }
                    }
                }
            }
            if (this.mode == 0) {
                // Gradient mode 1 selects the renderer's two-colour flag; end and start colours
                // are passed in that order.
                renderer.drawTriangle(x + TrigLookup.cosDeg(angle - 90.0f) * width, y + TrigLookup.sinDeg(angle - 90.0f) * width, x + TrigLookup.cosDeg(angle + 90.0f) * width, y + TrigLookup.sinDeg(angle + 90.0f) * width, innerX, innerY, this.endColor, this.startColor, dual);
            } else {
                renderer.drawSkewedTriangle(x + TrigLookup.cosDeg(angle - 90.0f) * width, y + TrigLookup.sinDeg(angle - 90.0f) * width, x + TrigLookup.cosDeg(angle + 90.0f) * width, y + TrigLookup.sinDeg(angle + 90.0f) * width, innerX + TrigLookup.cosDeg(angle - this.mode * 90) * width, innerY + TrigLookup.sinDeg(angle - this.mode * 90) * width, this.endColor, this.startColor, dual, this.mode == 1);
            }
        } else {
            // Every other type, type 7 included, is a regular polygon with getNumPolygonVertices
            // sides, sized like the circle.
            float density = Settings.density;
            float w5 = thickness * density * scale * 0.5f;
            float polylineLen5 = (finalLength + thickness) * scale * density * 0.5f;
            short gradientMode;
            if (isUseGradient()) {
                gradientMode = getGradientMode();
            } else {
                gradientMode = 2;
            }
            if (outlineStroke) {
                float outlineSize = Settings.density * 2.0f;
                short sides = getNumPolygonVertices();
                renderer.drawPolygon(x - this.normalX * w5 + this.normalX * polylineLen5, y - this.normalY * w5 + this.normalY * polylineLen5, polylineLen5 + outlineSize, sides, Color.RED, Color.RED, angle);
            }
            if (gradientMode == 2) {
                renderer.drawPolygon(x - this.normalX * w5 + this.normalX * polylineLen5, y - w5 * this.normalY + this.normalY * polylineLen5, polylineLen5, getNumPolygonVertices(), this.startColor, this.endColor, angle);
            } else {
                renderer.drawGradientPolygon(x - this.normalX * w5 + this.normalX * polylineLen5, y - w5 * this.normalY + this.normalY * polylineLen5, polylineLen5, getNumPolygonVertices(), this.startColor, this.endColor, angle, gradientMode == 0);
            }
        }
    }

    public boolean hasAnchor() {
        // True while a Connector child occupies the connector slot.
        return this.connector != null;
    }

    public void resetMode() {
        // Restores the thickness from the default thickness.
        setThickness(getDefaultThickness());
    }

    public float getSpan() {
        return getTrapezoidRatio();
    }

    public boolean isFloatyOn() {
        return isFloaty();
    }

    public void applyFlags(boolean angleLockIsMainNode) {
        // Sets the main-node choice and recomputes anchor, offset and start angles from the
        // current pose.
        setAngleLockIsMainNode(angleLockIsMainNode);
        refreshRootAngle(false);
    }

    public void setPosition(float newRotation) {
        // Pending transforms are settled first, so angle is current before it is used.
        updateDirtyNodes();
        if (isActive()) {
            this.rotation = newRotation;
        } else {
            // When inactive, the existing gap between rotation and angle is kept. Example:
            // rotation 50, angle 30 and newRotation 100 give 120.
            this.rotation = newRotation + (this.rotation - this.angle);
        }
        update();
        // The node is only marked dirty here; the owner's refresh follows.
        this.owner.refresh();
    }

    public int getType() {
        return getLimbType();
    }

    public float getWidth() {
        // Returns trapezoid thickness 1.
        return getTrapezoidThickness1();
    }

	public static boolean sharedFlag = false;
	private static final Polygon tempShape = new Polygon();
	/**
	 * Shared scratch colours for the glow passes; each use overwrites them, so they carry nothing
	 * between calls and assume drawing from one thread.
	 */
	private static final Color glowStartColor = new Color();
	private static final Color glowEndColor = new Color();
	private static final ArrayList<Movable> tempMovables = new ArrayList<>();

	/**
	 * Draws this node's shape. A few darkened, slightly larger copies are drawn first as a soft glow,
	 * then the shape itself on top.
	 */
	public void draw(final ShapeRenderer shapeRenderer, final float parentX, final float parentY, final float sclY) {
		if (hasSubSegments()) drawPolyfillOutline(shapeRenderer, parentX, parentY, sclY);
		// The polygon outline pass comes first, so the segment lies on top of the fill.
		final int type = getLimbType();
		final float len = getLength();
		final float thick = getThickness();
		if (type != -1) { //no need to draw the nonexistent limb type NONE
			// scl turns node units into screen units: figure scale (times segment scale when used)
			// times sclY.
			final float scl = (isUseSegmentScale() ? getScale2() * owner.getScale() : owner.getScale()) * sclY;
			// Drawing starts at the parent's handle; endX/endY is the far end.
			float startX = parentX + parent.getX() * sclY;
			float startY = parentY + parent.getY() * sclY;
			float endX = startX + offsetX * scl;
			float endY = startY + offsetY2 * scl;
			if (type == 1) {
				if (thick <= 0f) return;
				final float pixelScale = Settings.pixelScale;
				final float width = thick * pixelScale * scl;
				final float scaledLength = len * scl;
				final float drawLength = scaledLength * pixelScale;
				// The curve radius becomes a slice length; more than one piece from
				// getCurveSegments means a curved segment.
				final float curve = order * pixelScale * scl;
				final int segments = ShapeRenderer.getCurveSegments(drawLength, curve);
				final boolean curved = segments > 1;
				// size is the larger of width and drawn length in screen units.
				final float size = Math.max(width, scaledLength * Settings.pixelScale);
				// sizeRatio scales the glow with shape size up to 80: size 40 gives 0.5, so max(2,
				// (int)(0.5 * 6)) = 3 steps, drawn as 4 copies because the loop runs 0 to
				// glowSteps.
				final float sizeRatio = size < 80f ? size / 80f : 1f;
				glowStartColor.set(startColor);
				glowEndColor.set(endColor);
				// Glow copies use the colours at 20%; Color.mul scales all four channels, alpha
				// included.
				glowStartColor.mul(0.2f);
				glowEndColor.mul(0.2f);
				final int glowSteps = Math.max(2, (int) (sizeRatio * 6f));
				if (curved) {
					float glow = 0f;
					for (int i = 0; i <= glowSteps; i++) {
						// Each copy is wider than the last: with 3 steps the widest adds 4 *
						// 0.18666667, about 0.75.
						glow += 0.18666667f;
						shapeRenderer.drawCurvedSegment(false, isCurveFlipped(), startX, startY, drawLength, width + glow, curve, angle, normalX, normalY, segments, getGradientMode() == 1, glowStartColor, glowEndColor);
					}
					shapeRenderer.drawCurvedSegment(false, isCurveFlipped(), startX, startY, drawLength, width, curve, angle, normalX, normalY, segments, getGradientMode() == 1, startColor, endColor);
				} else {
					float glow = 0f;
					for (int i = 0; i <= glowSteps; i++) {
						glow += 0.18666667f;
						// A straight glow copy is also pushed out by half its extra width at each
						// end.
						final float halfGlow = glow * 0.5f;
						shapeRenderer.drawRectangleLine(endX + normalX * halfGlow, endY + normalY * halfGlow, startX - normalX * halfGlow, startY - halfGlow * normalY, width + glow, normalX, normalY, getGradientMode() == 1, glowStartColor, glowEndColor);
					}
					shapeRenderer.drawRectangleLine(endX, endY, startX, startY, width, normalX, normalY, getGradientMode() == 1, startColor, endColor);
				}
			} else if (type == 0) {
				if (thick <= 0f) return;
				final float pixelScale = Settings.pixelScale;
				final float width = thick * pixelScale * scl;
				final float scaledLength = len * scl;
				final float drawLength = scaledLength * pixelScale;
				final float curve = order * pixelScale * scl;
				final int segments = ShapeRenderer.getCurveSegments(drawLength, curve);
				final boolean curved = segments > 1;
				final float size = Math.max(width, scaledLength * Settings.pixelScale);
				final float sizeRatio = size < 80f ? size / 80f : 1f;
				glowStartColor.set(startColor);
				glowEndColor.set(endColor);
				glowStartColor.mul(0.2f);
				glowEndColor.mul(0.2f);
				final int glowSteps = Math.max(2, (int) (sizeRatio * 6f));
				if (curved) {
					float glow = 0f;
					for (int i = 0; i <= glowSteps; i++) {
						// Round-capped lines grow by 0.14 per glow copy.
						glow += 0.14f;
						shapeRenderer.drawCurvedSegment(true, isCurveFlipped(), startX, startY, drawLength, width + glow, curve, angle, normalX, normalY, segments, getGradientMode() == 1, glowStartColor, glowEndColor);
					}
					shapeRenderer.drawCurvedSegment(true, isCurveFlipped(), startX, startY, drawLength, width, curve, angle, normalX, normalY, segments, getGradientMode() == 1, startColor, endColor);
				} else {
					float glow = 0f;
					for (int i = 0; i <= glowSteps; i++) {
						glow += 0.14f;
						shapeRenderer.drawCapsule(endX, endY, startX, startY, width + glow, normalX, normalY, getGradientMode() == 1, glowStartColor, glowEndColor);
					}
					shapeRenderer.drawCapsule(endX, endY, startX, startY, width, normalX, normalY, getGradientMode() == 1, startColor, endColor);
				}
			} else if (type == 2) {
				final float pixelScale = Settings.pixelScale;
				final float halfWidth = thick * scl * pixelScale * 0.5f;
				// The circle's radius is (length + thickness) / 2 in screen units, halfWidth half
				// the thickness.
				final float radius = (len + thick) * scl * pixelScale * 0.5f;
				final boolean outlined = isUseCircleOutline();
				final boolean outlineOnly = isCircleIsHollow();
				short gradientMode;
				if (isUseGradient()) {
					gradientMode = getGradientMode();
				} else {
					gradientMode = 2;
				}
				if (!isHalfArc()) {
					final int segments = ShapeRenderer.getCircleSegments(radius);
					Color color1;
					Color color2;
					// An outlined circle is filled in the outline colour; the inner disc below
					// adds the segment colours.
					if (!outlined) {
						color1 = startColor;
						color2 = endColor;
					} else {
						color1 = getCircleOutlineColor();
						color2 = getCircleOutlineColor();
					}
					if (outlineOnly && outlined) {
						final float centerX = endX + normalX * halfWidth - normalX * radius;
						final float centerY = endY + normalY * halfWidth - normalY * radius;
						// Circles below radius 40 get fewer glow steps: radius 20 gives max(2, 3)
						// = 3.
						final float sizeRatio = radius < 40f ? radius / 40f : 1f;
						glowStartColor.set(getCircleOutlineColor());
						glowStartColor.mul(0.2f);
						final int glowSteps = Math.max(2, (int) (sizeRatio * 6f));
						float glow = 0f;
						for (int i = 0; i <= glowSteps; i++) {
							// Circle glow copies grow by 0.093333334 in radius each.
							glow += 0.093333334f;
							shapeRenderer.drawRing(centerX, centerY, halfWidth * 2f + glow, radius + glow, segments, glowStartColor);
						}
						shapeRenderer.drawRing(centerX, centerY, halfWidth * 2f, radius, segments, getCircleOutlineColor());
					} else {
						final float centerX = endX + normalX * halfWidth - normalX * radius;
						final float centerY = endY + normalY * halfWidth - normalY * radius;
						final float sizeRatio = radius < 40f ? radius / 40f : 1f;
						// An outlined circle with positive thickness glows in the outline colour,
						// otherwise in the end colour.
						glowStartColor.set(outlined && thick > 0f ? getCircleOutlineColor() : endColor);
						glowStartColor.mul(0.2f);
						final int glowSteps = Math.max(2, (int) (sizeRatio * 6f));
						float glow = 0f;
						for (int i = 0; i <= glowSteps; i++) {
							glow += 0.093333334f;
							// Gradient glow copies use one colour at both ends.
							if (!outlined && gradientMode != 2) {
								shapeRenderer.drawGradientCircle(centerX, centerY, radius + glow, segments, glowStartColor, glowStartColor, angle, gradientMode == 0);
							} else {
								shapeRenderer.drawCircle(centerX, centerY, radius + glow, segments, glowStartColor, glowStartColor);
							}
						}
						if (!outlined && gradientMode != 2) {
							shapeRenderer.drawGradientCircle(centerX, centerY, radius, segments, color1, color2, angle, gradientMode == 0);
						} else {
							shapeRenderer.drawCircle(centerX, centerY, radius, segments, color1, color2);
						}
						if (outlined && thick < len) {
							//the inner fill of an outlined circle
							final float innerRadius = (len - thick) * scl * Settings.pixelScale * 0.5f;
							if (gradientMode == 2) {
								shapeRenderer.drawCircle(endX - normalX * halfWidth - normalX * innerRadius, endY - halfWidth * normalY - normalY * innerRadius, innerRadius, segments, startColor, endColor);
							} else {
								shapeRenderer.drawGradientCircle(endX - normalX * halfWidth - normalX * innerRadius, endY - halfWidth * normalY - normalY * innerRadius, innerRadius, segments, startColor, endColor, angle, gradientMode == 0);
							}
						}
					}
				} else {
					// Half circle: half as many segments, at least 5.
					final int segments = (int) Math.max(5f, ShapeRenderer.getCircleSegments(radius) * 0.5f);
					final float diameter = radius * 2f;
					float arcX;
					float arcY;
					float arcAngle;
					// Reversed puts the flat side at the far end, turned +90 degrees; otherwise at
					// the start, turned -90.
					if (isReversed()) {
						arcX = endX + normalX * halfWidth;
						arcY = endY + normalY * halfWidth;
						arcAngle = angle + 90f;
					} else {
						arcX = startX - normalX * halfWidth;
						arcY = startY - normalY * halfWidth;
						arcAngle = angle - 90f;
					}
					// The half circle glow is five rings of eight offset copies at 10% colour.
					// Spread shrinks below diameter 80: diameter 40 gives 0.28, so ring 5 is
					// offset by 0.5 * 0.28 * 5 = 0.7.
					float spread = 0.56f;
					if (diameter < 80f) {
						spread = 0.56f * (diameter / 80f);
					}
					for (int ring = 1; ring <= 5; ring++) {
						for (int dx = -1; dx <= 1; dx++) {
							for (int dy = -1; dy <= 1; dy++) {
								if (dx != 0 || dy != 0) {
									final float step = ring;
									final float offX = dx * 0.5f * spread * step;
									final float offY = dy * 0.5f * spread * step;
									glowStartColor.set(startColor);
									glowEndColor.set(endColor);
									glowStartColor.mul(0.1f);
									glowEndColor.mul(0.1f);
									if (gradientMode == 2) {
										shapeRenderer.drawHalfCircle(offX + arcX, offY + arcY, diameter, segments, arcAngle, glowStartColor, glowEndColor);
									} else {
										shapeRenderer.drawGradientHalfCircle(offX + arcX, offY + arcY, diameter, segments, arcAngle, glowStartColor, glowEndColor, gradientMode == 0);
									}
								}
							}
						}
					}
					if (gradientMode == 2) {
						shapeRenderer.drawHalfCircle(arcX, arcY, diameter, segments, arcAngle, startColor, endColor);
					} else {
						shapeRenderer.drawGradientHalfCircle(arcX, arcY, diameter, segments, arcAngle, startColor, endColor, gradientMode == 0);
					}
				}
			} else {
				// Shared base spread for the ring glows of types 5 and 6.
				float spread = 0.42000002f;
				if (type == 5) {
					if (thick <= 0f) return;
					final float pixelScale = Settings.pixelScale;
					final float width = thick * scl * pixelScale;
					final float height = pixelScale * (len * scl);
					final float ellipseAngle = angle - 90f;
					final float halfWidth = width * 0.5f;
					final float halfHeight = height * 0.5f;
					// Segment count follows the larger half axis; half ellipses use half of it, at
					// least 5.
					final int segments = ShapeRenderer.getCircleSegments(Math.max(halfWidth, halfHeight));
					final int halfSegments = Math.max(5, segments / 2);
					short gradientMode;
					if (isUseGradient()) {
						gradientMode = getGradientMode();
					} else {
						gradientMode = 2;
					}
					float arcX;
					float arcY;
					float arcAngle;
					// A half ellipse sits at the far end when reversed (turned a further 180
					// degrees), otherwise at the start.
					if (isHalfArc()) {
						if (isReversed()) {
							arcX = endX - halfWidth;
							arcY = endY - height;
							arcAngle = ellipseAngle - 180f;
						} else {
							arcX = startX - halfWidth;
							arcY = startY - height;
							arcAngle = ellipseAngle;
						}
					} else {
						arcY = 0f;
						arcX = 0f;
						arcAngle = 0f;
					}
					// Shapes smaller than 128 spread their glow less: size 64 gives 0.21.
					final float size = Math.max(width, height);
					if (size < 128f) {
						spread = 0.42000002f * (size / 128f);
					}
					for (int ring = 1; ring <= 5; ring++) {
						for (int dx = -1; dx <= 1; dx++) {
							for (int dy = -1; dy <= 1; dy++) {
								if (dx != 0 || dy != 0) {
									final float step = ring;
									final float offX = dx * 0.5f * spread * step;
									final float offY = dy * 0.5f * spread * step;
									glowStartColor.set(startColor);
									glowEndColor.set(endColor);
									glowStartColor.mul(0.1f);
									glowEndColor.mul(0.1f);
									if (!isHalfArc()) {
										if (gradientMode == 2) {
											shapeRenderer.drawEllipse(offX + startX - halfWidth - TrigLookup.sinDeg(ellipseAngle) * height * 0.5f,
													offY + startY - halfHeight + TrigLookup.cosDeg(ellipseAngle) * height * 0.5f, width, height, ellipseAngle, segments, glowStartColor,
													glowEndColor);
										} else {
											shapeRenderer.drawGradientEllipse(offX + startX - halfWidth - TrigLookup.sinDeg(ellipseAngle) * height * 0.5f,
													offY + startY - halfHeight + TrigLookup.cosDeg(ellipseAngle) * height * 0.5f, width, height, ellipseAngle, segments, glowStartColor,
													glowEndColor, gradientMode == 0);
										}
									} else if (gradientMode == 2) {
										shapeRenderer.drawHalfEllipse(offX + arcX, offY + arcY, width, height * 2f, arcAngle, halfSegments, glowStartColor, glowEndColor);
									} else {
										shapeRenderer.drawGradientHalfEllipse(offX + arcX, offY + arcY, width, height * 2f, arcAngle, halfSegments, glowStartColor, glowEndColor, gradientMode == 0);
									}
								}
							}
						}
					}
					if (!isHalfArc()) {
						if (gradientMode == 2) {
							shapeRenderer.drawEllipse(startX - halfWidth - TrigLookup.sinDeg(ellipseAngle) * height * 0.5f, startY - halfHeight + TrigLookup.cosDeg(ellipseAngle) * height * 0.5f, width, height,
									ellipseAngle, segments, startColor, endColor);
						} else {
							shapeRenderer.drawGradientEllipse(startX - halfWidth - TrigLookup.sinDeg(ellipseAngle) * height * 0.5f, startY - halfHeight + TrigLookup.cosDeg(ellipseAngle) * height * 0.5f, width, height,
									ellipseAngle, segments, startColor, endColor, gradientMode == 0);
						}
					} else if (gradientMode == 2) {
						shapeRenderer.drawHalfEllipse(arcX, arcY, width, height * 2f, arcAngle, halfSegments, startColor, endColor);
					} else {
						shapeRenderer.drawGradientHalfEllipse(arcX, arcY, width, height * 2f, arcAngle, halfSegments, startColor, endColor, gradientMode == 0);
					}
				} else if (type == 6) {
					final float width1 = getTrapezoidThickness1() * Settings.pixelScale * scl;
					final float width2 = getTrapezoidThickness2() * Settings.pixelScale * scl;
					final boolean startRounded = isTrapezoidRounded1();
					final boolean endRounded = isTrapezoidRounded2();
					if (width1 <= 0f && width2 <= 0f) return;
					final float drawLength = len * scl * Settings.pixelScale;
					boolean gradientFill;
					// The trapezoid's gradient flag is off only for a gradient in a mode other
					// than 1.
					if (isUseGradient() && getGradientMode() != 1) {
						gradientFill = false;
					} else {
						gradientFill = true;
					}
					final float curve = order * Settings.pixelScale * scl;
					// More than one piece means a curved trapezoid.
					final int segments = ShapeRenderer.getTrapezoidCurveSegments(drawLength, curve, Math.max(width1, width2));
					boolean curved = false;
					if (segments > 1) {
						curved = true;
					}
					// Trapezoids smaller than 80 spread their glow less.
					final float size = Math.max(drawLength, Math.max(width1, width2));
					if (size < 80f) {
						spread = 0.42000002f * (size / 80f);
					}
					for (int ring = 1; ring <= 5; ring++) {
						for (int dx = -1; dx <= 1; dx++) {
							for (int dy = -1; dy <= 1; dy++) {
								if (dx != 0 || dy != 0) {
									final float step = ring;
									final float offX = dx * 0.5f * spread * step;
									final float offY = dy * 0.5f * spread * step;
									glowStartColor.set(startColor);
									glowEndColor.set(endColor);
									glowStartColor.mul(0.1f);
									glowEndColor.mul(0.1f);
									if (curved) {
										shapeRenderer.drawCurvedTrapezoid(isCurveFlipped(), offX + startX, offY + startY, width2, width1, drawLength, angle, curve, normalX, normalY, segments, gradientFill,
												endRounded, startRounded, glowStartColor, glowEndColor);
									} else if (!startRounded && !endRounded) {
										shapeRenderer.drawTrapezoid(offX + endX, offY + endY, offX + startX, offY + startY, width2, width1, drawLength, normalX, normalY, gradientFill,
												glowStartColor, glowEndColor);
									} else {
										shapeRenderer.drawRoundedTrapezoid(offX + endX, offY + endY, offX + startX, offY + startY, width2, width1, drawLength, angle, normalX, normalY,
												gradientFill, endRounded, startRounded, glowStartColor, glowEndColor);
									}
								}
							}
						}
					}
					if (curved) {
						shapeRenderer.drawCurvedTrapezoid(isCurveFlipped(), startX, startY, width2, width1, drawLength, angle, curve, normalX, normalY, segments, gradientFill, endRounded, startRounded, startColor, endColor);
					} else if (!startRounded && !endRounded) {
						shapeRenderer.drawTrapezoid(endX, endY, startX, startY, width2, width1, drawLength, normalX, normalY, gradientFill, startColor, endColor);
					} else {
						shapeRenderer.drawRoundedTrapezoid(endX, endY, startX, startY, width2, width1, drawLength, angle, normalX, normalY, gradientFill, endRounded, startRounded, startColor, endColor);
					}
				} else if (type == 3) {
					if (thick <= 0f) return;
					final float size = thick * Settings.pixelScale * scl * 0.5f;
					boolean gradient;
					if (getGradientMode() == 1) {
						gradient = true;
					} else {
						gradient = false;
					}
					// Reversed swaps start and end, so the base moves to the far end.
					if (isReversed()) {
						final float t = endX;
						endX = startX;
						startX = t;
						final float t2 = startY;
						startY = endY;
						endY = t2;
					}
					// Triangles with a half base below 12 spread their glow less: 6 gives 0.14.
					float triangleSpread = 0.28f;
					if (size < 12f) {
						triangleSpread = 0.28f * (size / 12f);
					}
					for (int ring = 1; ring <= 5; ring++) {
						for (int dx = -1; dx <= 1; dx++) {
							for (int dy = -1; dy <= 1; dy++) {
								if (dx != 0 || dy != 0) {
									final float step = ring;
									final float offX = dx * 0.5f * triangleSpread * step;
									final float offY = dy * 0.5f * triangleSpread * step;
									glowStartColor.set(startColor);
									glowEndColor.set(endColor);
									glowStartColor.mul(0.1f);
									glowEndColor.mul(0.1f);
									// Mode 0 puts the apex on the axis; otherwise it moves
									// sideways by the half base at angle - mode * 90.
									if (mode == 0) {
										final float baseX = offX + startX;
										final float leftX = TrigLookup.cosDeg(angle - 90f) * size + baseX;
										final float baseY = offY + startY;
										shapeRenderer.drawTriangle(leftX, baseY + TrigLookup.sinDeg(angle - 90f) * size, TrigLookup.cosDeg(angle + 90f) * size + baseX,
												baseY + TrigLookup.sinDeg(angle + 90f) * size, offX + endX, offY + endY, glowEndColor, glowStartColor, gradient);
									} else {
										final float baseX = offX + startX;
										final float leftX = baseX + TrigLookup.cosDeg(angle - 90f) * size;
										final float baseY = offY + startY;
										shapeRenderer.drawSkewedTriangle(leftX, baseY + TrigLookup.sinDeg(angle - 90f) * size, baseX + TrigLookup.cosDeg(angle + 90f) * size,
												baseY + TrigLookup.sinDeg(angle + 90f) * size, offX + endX + TrigLookup.cosDeg(angle - mode * 90) * size,
												offY + endY + TrigLookup.sinDeg(angle - mode * 90) * size, glowEndColor, glowStartColor, gradient, mode == 1);
									}
								}
							}
						}
					}
					if (mode == 0) {
						shapeRenderer.drawTriangle(startX + TrigLookup.cosDeg(angle - 90f) * size, startY + TrigLookup.sinDeg(angle - 90f) * size,
								startX + TrigLookup.cosDeg(angle + 90f) * size, startY + TrigLookup.sinDeg(angle + 90f) * size, endX, endY, endColor, startColor, gradient);
					} else {
						shapeRenderer.drawSkewedTriangle(startX + TrigLookup.cosDeg(angle - 90f) * size, startY + TrigLookup.sinDeg(angle - 90f) * size,
								startX + TrigLookup.cosDeg(angle + 90f) * size, startY + TrigLookup.sinDeg(angle + 90f) * size,
								endX + TrigLookup.cosDeg(angle - mode * 90) * size, endY + TrigLookup.sinDeg(angle - mode * 90) * size, endColor, startColor, gradient, mode == 1);
					}
				} else {
					final float pixelScale = Settings.pixelScale;
					final float halfWidth = thick * pixelScale * scl * 0.5f;
					// Polygons are sized like circles: radius (length + thickness) / 2 with the
					// centre radius - halfWidth ahead of the start.
					final float radius = (len + thick) * scl * pixelScale * 0.5f;
					short gradientMode;
					if (isUseGradient()) {
						gradientMode = getGradientMode();
					} else {
						gradientMode = 2;
					}
					final float centerX = startX - normalX * halfWidth + normalX * radius;
					final float centerY = startY - normalY * halfWidth + normalY * radius;
					// Polygons below radius 32 get fewer glow steps.
					final float sizeRatio = radius < 32f ? radius / 32f : 1f;
					glowStartColor.set(startColor);
					glowEndColor.set(endColor);
					glowStartColor.mul(0.2f);
					glowEndColor.mul(0.2f);
					final int glowSteps = Math.max(2, (int) (sizeRatio * 6f));
					float glow = 0f;
					for (int i = 0; i <= glowSteps; i++) {
						glow += 0.23333333f;
						if (gradientMode == 2) {
							// The plain glow uses the end glow colour at both ends.
							shapeRenderer.drawPolygon(centerX, centerY, radius + glow, getPolygonSides(), glowEndColor, glowEndColor, angle);
						} else {
							shapeRenderer.drawGradientPolygon(centerX, centerY, radius + glow, getPolygonSides(), glowStartColor, glowEndColor, angle, gradientMode == 0);
						}
					}
					if (gradientMode == 2) {
						shapeRenderer.drawPolygon(centerX, centerY, radius, getPolygonSides(), startColor, endColor, angle);
					} else {
						shapeRenderer.drawGradientPolygon(centerX, centerY, radius, getPolygonSides(), startColor, endColor, angle, gradientMode == 0);
					}
				}
			}
		}
	}

	public float getTrapezoidThickness2Value() {
		return getTrapezoidThickness2();
	}

	public boolean isHalfArcOn() {
		return isHalfArc();
	}

	public void applyProperties(final StickNodeProperties[] properties) {
		// Applies one entry per node in pre-order, the order toPropertiesArray fills; the array
		// needs at least countDescendants() + 1 entries.
		final Stack<SceneNode> stack = Pools.obtain(Stack.class);
		stack.push(this);
		int propertiesIndex = 0;
		while (stack.empty() == false) {
			final SceneNode node = stack.pop();
			final StickNodeProperties nodeProperties = properties[propertiesIndex++];
			// A ConnectorProperties entry must meet a Connector node, or the cast throws.
			if (nodeProperties instanceof ConnectorProperties) {
				((Connector) node).applyProperties(nodeProperties);
			} else {
				node.applyProperties(nodeProperties);
			}
			for (int i = node.children.size() - 1; i >= 0; --i) {
				stack.push(node.children.get(i));
			}
		}
		stack.clear();
		Pools.free(stack);
	}


	public static boolean debugMode = false;
	/**
	 * Screen-space circle that drawShape culls against, set before drawing; cullRadiusSq is the
	 * squared radius.
	 */
	public static float cullCenterX, cullCenterY, cullRadiusSq;

	public void updateTransform(boolean propagate)
	{
		// Mirrors this subtree through applyRecursive(false). Pending transforms are settled first
		// so locks and angles read current values.
		updateDirtyNodes();

		ArrayList<SceneNode> boldNodes = null;
		ArrayList<SceneNode> orderMods = null;

		// A Connector passes the request to each child and sets joined figures bold; it does not
		// mirror itself.
		if (this instanceof Connector)
		{
			for (int j1 = children.size() - 1; j1 >= 0; j1--)
				children.get(j1).updateTransform(propagate);

			if (hasConstraints())
			{
				for (int k = components.size() - 1; k >= 0; k--)
					components.get(k).setBold(propagate);
			}
		}
		else
		{
			// Angle-locked nodes are unlocked during the mirror and relocked from the mirrored
			// pose afterwards: main-node locks in boldNodes, relative locks in orderMods.
			boldNodes = Pools.obtain(ArrayList.class);
			orderMods = Pools.obtain(ArrayList.class);

			Stack<SceneNode> scanQueue = Pools.obtain(Stack.class);
			scanQueue.add(this);

			while (!scanQueue.isEmpty())
			{
				SceneNode node = scanQueue.pop();

				boolean mode1 = node.isAngleLockOn();

				// The root and Connectors are never unlocked here.
				if (mode1 && !(node instanceof Connector) && !node.isActive())
				{
					if (node.isAngleLockMain())
						boldNodes.add(node);
					else
						orderMods.add(node);

					node.setAttached(false);
				}

				for (int j = node.children.size() - 1; j >= 0; j--)
					scanQueue.add(node.children.get(j));

				// Joined stick figures are walked too, through their region nodes.
				if (node.hasConstraints())
				{
					for (int i = node.components.size() - 1; i >= 0; i--)
					{
						Element cmp = node.components.get(i);

						if (cmp instanceof Stickfigure)
							scanQueue.add(((Stickfigure)cmp).getRegion());
					}
				}
			}

			scanQueue.clear();
			Pools.free(scanQueue);
			// Marks every node of the subtree with dirtyB, so the negations in updateTransform run
			// on the next update; joined non-figure elements are set bold.
			applyRecursive(false);

			// This node's own rotation is then adjusted by case before the mirrored transform
			// runs.
			if (isActive())
			{
				// A root whose owner is not enabled turns to 180 minus its rotation: 30 becomes
				// 150.
				if (!owner.isEnabled())
					rotation = 180.0f - rotation;
			}
			else if (getParent().isActive() && owner.isEnabled())
			{
				// A direct child of the root with an enabled owner adds twice the join angle,
				// wrapped into [0, 360) first: -30 becomes 330 and adds 660.
				float joinAngle = owner.getJoinAngle() % 360.0f;

				if (joinAngle < 0.0f)
					joinAngle += 360.0f;

				rotation += joinAngle * 2.0f;
			}
			else if (!(getParent() instanceof Connector))
				rotation = parent.angle - -getGlobalAngle();
		}

		// update and updateDirtyNodes apply the mirror now, before the locks are restored.
		update();
		updateDirtyNodes();

		// Relative locks are restored after the figure root is recomputed; applyFlags(false) turns
		// each back into a relative lock with offsets from the mirrored pose.
		if (orderMods != null)
		{
			for (int k1 = orderMods.size() - 1; k1 >= 0; k1--)
			{
				orderMods.get(k1).getDocument().getRegion().update();
				orderMods.get(k1).getDocument().getRegion().updateDirtyNodes();
				orderMods.get(k1).setAttached(true);
				orderMods.get(k1).applyFlags(false);
			}

			orderMods.clear();
			Pools.free(orderMods);
		}

		// Main-node locks are switched on again; setAttached takes the offset from the mirrored
		// pose.
		if (boldNodes != null)
		{
			for (int l1 = boldNodes.size() - 1; l1 >= 0; l1--)
			{
				boldNodes.get(l1).getDocument().getRegion().update();
				boldNodes.get(l1).getDocument().getRegion().updateDirtyNodes();
				boldNodes.get(l1).setAttached(true);
			}

			boldNodes.clear();
			Pools.free(boldNodes);
		}

		// The owner lays out again once the whole mirror is done.
		owner.updateLayout();
		owner.applyLayout();
	}

	public void drawShape(ShapeRenderer shapes, float originX, float originY, float scale, boolean selected) {

		// Draws like the first draw method, using Settings.uiScale and a selected flag for the red
		// outline, but first culls segments outside the cull circle.
		if (hasSubSegments())
			drawPolyfill(shapes, originX, originY, scale);

		int type = getLimbType();
		float thickness = getThickness();
		float length = getLength();

		if (type == -1) return;

		// radius here is the screen scale factor, not a circle radius.
		float radius = isUseSegmentScale()? getScale2() * owner.getScale() : owner.getScale();
		radius *= scale;

		originX += parent.getX() * scale;
		originY += parent.getY() * scale;

		// endX/endY is the far end of the segment in screen space.
		float endX = originX + offsetX * radius;
		float endY = originY + offsetY2 * radius;

		// Skip segments whose both ends lie outside the visible area
		float dxEnd = endX - cullCenterX, dyEnd = endY - cullCenterY;
		// The far end is tested first; the start is tested only when the end is outside, and the
		// segment is skipped when both are.
		if (dxEnd * dxEnd + dyEnd * dyEnd > cullRadiusSq)
		{
			float dxOrigin = originX - cullCenterX, dyOrigin = originY - cullCenterY;
			if (dxOrigin * dxOrigin + dyOrigin * dyOrigin > cullRadiusSq) return;
		}

		// Square segment line
		if (type == 1)
		{
			if (thickness <= 0) return;

			// Type 1: width from thickness, length and curve slice in screen units; more than one
			// piece from ellipseSegments draws a curved segment.
			float w = thickness * Settings.uiScale * radius;
			float h = length * radius * Settings.uiScale;
			float zoom = order * Settings.uiScale * radius;
			int segs = ShapeRenderer.ellipseSegments(h, zoom);

			if (segs > 1)
			{
				if (selected)
				{
					float nudge = (Settings.uiScale * 2f);
					float nx = normalX * nudge, ny = normalY * nudge;
					shapes.drawCurvedSegment(false, isSegmentCurveCirculization(),
							originX - nx, originY - ny, h + nudge * 2f, w + nudge * 2f,
							zoom, angle, normalX, normalY, segs,
							getGradientMode() == 1f, Color.RED, Color.RED);
				}

				shapes.drawCurvedSegment(false, isSegmentCurveCirculization(),
						originX, originY, h, w, zoom, angle, normalX, normalY, segs,
						getGradientMode() == 1f, startColor, endColor);
			}
			else
			{
				if (selected)
				{
					float nudge = (Settings.uiScale * 2f);
					float nx = normalX * nudge, ny = normalY * nudge;
					shapes.drawRectangleLine(endX + nx, endY + ny, originX - nx, originY - ny, w + nudge * 2f,
							normalX, normalY, getGradientMode() == 1f, Color.RED, Color.RED);
				}

				shapes.drawRectangleLine(endX, endY, originX, originY, w,
						normalX, normalY, getGradientMode() == 1f, startColor, endColor);
			}
		}

		// Simple segment line (basic mode)
		else if (type == 0)
		{
			if (thickness <= 0) return;

			float w = thickness * Settings.uiScale * radius;
			float h = length * radius * Settings.uiScale;
			float zoom = order * Settings.uiScale * radius;
			int segs = ShapeRenderer.ellipseSegments(h, zoom);

			if (segs > 1)
			{
				if (selected)
					shapes.drawCurvedSegment(true, isSegmentCurveCirculization(),
							originX, originY, h, w + (Settings.uiScale * 2f * 2f),
							zoom, angle, normalX, normalY, segs,
							getGradientMode() == 1f, Color.RED, Color.RED);

				shapes.drawCurvedSegment(true, isSegmentCurveCirculization(),
						originX, originY, h, w, zoom, angle, normalX, normalY,
						segs, getGradientMode() == 1f, startColor, endColor);
			}
			else
			{
				if (selected)
					shapes.drawCapsule(endX, endY, originX, originY, w + (Settings.uiScale * 2f * 2f),
							normalX, normalY, getGradientMode() == 1f, Color.RED, Color.RED);

				shapes.drawCapsule(endX, endY, originX, originY, w,
						normalX, normalY, getGradientMode() == 1f, startColor, endColor);
			}
		}

		// Circle segment
		else if (type == 2)
		{
			float cw = Settings.uiScale;
			float w = thickness * radius * cw * 0.5f;
			float l = (length + thickness) * radius * cw * 0.5f;

			boolean drawCircle = isUseCircleOutline();
			boolean filled = isCircleIsHollow();
			short gMode = isUseGradient()? getGradientMode() : 2;

			if (!isHalfArc())
			{
				final int segs = ShapeRenderer.circleSegments(l);

				if (filled && drawCircle)
				{
					if (selected)
					{
						// The selection ring is widened by cw * 8 / radius in node units, the same
						// screen amount at any zoom.
						float largeWidth = (thickness + cw * 8f / radius) * radius * cw * 0.5f;
						float largeLength = (length + (thickness + cw * 8f / radius)) * radius * cw * 0.5f;
						shapes.drawRing(
								endX + normalX * largeWidth - normalX * largeLength,
								endY + normalY * largeWidth - normalY * largeLength,
								largeWidth * 2, largeLength, segs, Color.RED);
					}

					shapes.drawRing(
							endX + normalX * w - normalX * l,
							endY + normalY * w - normalY * l,
							w * 2, l, segs, getCircleOutlineColorValue());
				}
				else
				{
					if (selected)
						shapes.drawCircle(endX + normalX * w - normalX * l,
								endY + normalY * w - normalY * l,
								l + (Settings.uiScale * 2f), segs, Color.RED, Color.RED);

					if (drawCircle)
					{
						Color outlineColor = getCircleOutlineColorValue();
						shapes.drawCircle(endX + normalX * w - normalX * l,
								endY + normalY * w - normalY * l,
								l, segs, outlineColor, outlineColor);
					}
					else
					{
						if (gMode == 2)
							shapes.drawCircle(endX + normalX * w - normalX * l,
									endY + normalY * w - normalY * l,
									l, segs, startColor, endColor);
						else
							shapes.drawGradientCircle(endX + normalX * w - normalX * l,
									endY + normalY * w - normalY * l,
									l, segs, startColor, endColor, angle, gMode ==  0);
					}
				}

				if (!filled && drawCircle && thickness < length)
				{
					float innerLength = (length - thickness) * radius * Settings.uiScale * 0.5f;
					if (gMode == 2)
						shapes.drawCircle(endX - normalX * w - normalX * innerLength, endY - w * normalY - normalY * innerLength,
								innerLength, segs, startColor, endColor);
					else
						shapes.drawGradientCircle(endX - normalX * w - normalX * innerLength, endY - w * normalY - normalY * innerLength,
								innerLength, segs, startColor, endColor, angle, gMode ==  0);
				}
			}
			else
			{
				// Half circle: half as many segments, at least 5, with a diameter of twice l.
				int pieSegs = (int)Math.max(5, ShapeRenderer.circleSegments(l) * 0.5f);
				float totalMeasure = l * 2;
				float x = 0, y = 0, rotOverride = 0;

				if (isTriangleUpsideDown())
				{
					x = endX + normalX * w;
					y = endY + normalY * w;
					rotOverride = angle + 90;
				}
				else
				{
					x = originX - normalX * w;
					y = originY - normalY * w;
					rotOverride = angle - 90;
				}

				if (selected)
				{
					float nudge = (Settings.uiScale * 2f);
					// Selection outline: the shape drawn at eight offsets around it
					for (int _x = -1; _x <= 1; _x++)
					{
						for (int _y = -1; _y <= 1; _y++)
						{
							if (_x != 0 || _y != 0)
								shapes.drawSemicircle(x + _x * nudge, y + _y * nudge, totalMeasure, pieSegs, rotOverride, Color.RED, Color.RED);
						}
					}
				}

				if (gMode == 2)
					shapes.drawSemicircle(x, y, totalMeasure, pieSegs, rotOverride, startColor, endColor);
				else
					shapes.drawGradientSemicircle(x, y, totalMeasure, pieSegs, rotOverride, startColor, endColor, gMode ==  0);
			}
		}

		// Ellipse segment
		else if (type == 5)
		{
			if (thickness <= 0) return;

			float w = thickness * radius * Settings.uiScale;
			float h = Settings.uiScale * (length * radius);
			float rot = angle - 90;
			float adjW = w / 2;
			float adjH = h / 2;

			int segs = ShapeRenderer.circleSegments(Math.max(adjW, adjH));
			int ps = Math.max(5, segs / 2);
			short gMode = isUseGradient()? getGradientMode() : 2;

			float x = 0, y = 0, rotationOverride = 0;

			if (isHalfArc())
			{
				if (isTriangleUpsideDown())
				{
					x = endX - adjW;
					y = endY - h;
					rotationOverride = rot - 180;
				}
				else
				{
					x = originX - adjW;
					y = originY - h;
					rotationOverride = rot;
				}
			}

			if (selected)
			{
				float nudge = (Settings.uiScale * 2f);
				for (int _x = -1; _x <= 1; _x++)
				{
					for (int _y = -1; _y <= 1; _y++)
					{
						if (_x != 0 || _y != 0)
						{
							float __x = _x * nudge, __y = _y * nudge;

							if (!isHalfArc())
								shapes.drawEllipse(__x + originX - adjW - TrigLookup.sinDeg(rot) * h * 0.5f,
										__y + originY - adjH + TrigLookup.cosDeg(rot) * h * 0.5f, w, h, rot, segs, Color.RED, Color.RED);
							else
								shapes.drawHalfEllipse(__x + x, __y + y, w, h * 2f, rotationOverride, ps, Color.RED, Color.RED);
						}
					}
				}
			}

			// Full ellipse
			if (!isHalfArc())
			{
				if (gMode == 2)
					shapes.drawEllipse(originX - adjW - TrigLookup.sinDeg(rot) * h * 0.5f,
							originY - adjH + TrigLookup.cosDeg(rot) * h * 0.5f, w, h, rot, segs, startColor, endColor);
				else
					shapes.drawGradientEllipse(originX - adjW - TrigLookup.sinDeg(rot) * h * 0.5f,
							originY - adjH + TrigLookup.cosDeg(rot) * h * 0.5f, w, h, rot, segs, startColor, endColor,
							gMode ==  0);
			}

			// Half-arc
			else
			{
				if (gMode == 2)
					shapes.drawHalfEllipse(x, y, w, h * 2f, rotationOverride, ps, startColor, endColor);
				else
					shapes.drawGradientHalfEllipse(x, y, w, h * 2f, rotationOverride, ps, startColor, endColor, gMode ==  0);
			}
		}

		// Trapezoid mode
		else if (type == 6)
		{
			float w1 = getTrapezoidThickness1() * Settings.uiScale * radius;
			float w2 = getTrapezoidThickness2() * Settings.uiScale * radius;
			boolean round1 = isTrapezoidRounded1();
			boolean round2 = isTrapezoidRounded2();

			if (w1 <= 0 && w2 <= 0) return;

			// Trapezoid length and widths are in screen units; animated is true without a gradient
			// or in gradient mode 1.
			float h = length * radius * Settings.uiScale;
			boolean animated = !isGradientUsed() || getGradientMode() == 1;
			float zoom = (order * Settings.uiScale) * radius;
			int segs = ShapeRenderer.roundedSegments(h, zoom, Math.max(w1, w2));

			if (segs > 1)
			{
				if (selected)
				{
					float nudge = (Settings.uiScale * 2f);
					float nx = normalX * nudge, ny = normalY * nudge;
					float pad = 2f * nudge;
					float __ox = originX - nx;
					float __oy = originY - ny;
					float __h = h + pad;

					// With a rounded start the outline is not pushed back at the start, and with
					// both ends rounded it keeps the plain length.
					if (round1)
					{
						__h = nudge + h;
						if (round2)
							__h = h;
						__ox = originX;
						__oy = originY;
					}

					shapes.drawCurvedTrapezoid(isSegmentCurveCirculization(), __ox, __oy, w2 + pad, w1 + pad, __h, angle,
							zoom, normalX, normalY, segs, animated, round2, round1, Color.RED, Color.RED);
				}

				shapes.drawCurvedTrapezoid(isSegmentCurveCirculization(), originX, originY, w2, w1, h, angle, zoom, normalX, normalY, segs, animated,
						round2, round1, startColor, endColor);
				return;
			}
			else if (round1 || round2)
			{
				if (selected)
				{
					float nudge = (Settings.uiScale * 2f);
					float nx = normalX * nudge, ny = normalY * nudge;
					float ox = endX + nx;
					float oy = endY + ny;
					float tx = originX - nx;
					float ty = originY - ny;

					if (round2)
					{
						ox = endX;
						oy = endY;
					}
					if (round1)
					{
						tx = originX;
						ty = originY;
					}

					float pad = (nudge * 2f);

					shapes.drawRoundedTrapezoid(ox, oy, tx, ty, w2 + pad, w1 + pad, h + pad, angle,
							normalX, normalY, animated, round2, round1, Color.RED, Color.RED);
				}

				shapes.drawRoundedTrapezoid(endX, endY, originX, originY, w2, w1, h, angle, normalX, normalY, animated, round2, round1,
						startColor, endColor);
				return;
			}

			if (selected)
			{
				float nudge = (Settings.uiScale * 2f);
				float nx = normalX * nudge, ny = normalY * nudge;
				shapes.drawTrapezoid(endX + nx, endY + ny, originX - nx, originY - ny, w2 + (nudge * 2f), w1 + (nudge * 2f), h + (nudge * 2f),
						normalX, normalY, animated, Color.RED, Color.RED);
			}

			shapes.drawTrapezoid(endX, endY, originX, originY, w2, w1, h, normalX, normalY, animated, startColor, endColor);
		}

		else if (type == 3)
		{
			if (thickness <= 0) return;

			float w = thickness * Settings.uiScale * radius * 0.5f;
			// t = -90 places the base corners at angle ± 90 around the base point.
			float t = -90;
			boolean animated = getGradientMode() == 1;
			float startX, startY, endXX, endYY;

			// Upside down puts the apex at the start and the base at the far end.
			if (isTriangleUpsideDown())
			{
				startX = originX;
				startY = originY;
				endXX = endX;
				endYY = endY;
			}
			else
			{
				startX = endX;
				startY = endY;
				endXX = originX;
				endYY = originY;
			}

			if (selected)
			{
				float nudge = (Settings.uiScale * 2f);
				shapes.setColor(1f, 0, 0, 1f);
				for (int _x = -1; _x <= 1; _x++)
				{
					for (int _y = -1; _y <= 1; _y++)
					{
						if (_x != 0 || _y != 0)
						{
							float x = _x * nudge;
							float y = _y * nudge;

							if (mode == 0)
								shapes.fillTriangle(
										x + endXX + TrigLookup.cosDeg(angle + t) * w,
										y + endYY + TrigLookup.sinDeg(angle + t) * w,
										x + endXX + TrigLookup.cosDeg(angle - t) * w,
										y + endYY + TrigLookup.sinDeg(angle - t) * w,
										x + startX, y + startY);
							else
								shapes.fillTriangle(
										x + endXX + TrigLookup.cosDeg(angle + t) * w,
										y + endYY + TrigLookup.sinDeg(angle + t) * w,
										x + endXX + TrigLookup.cosDeg(angle - t) * w,
										y + endYY + TrigLookup.sinDeg(angle - t) * w,
										x + startX + TrigLookup.cosDeg(angle - mode * 90) * w,
										y + startY + TrigLookup.sinDeg(angle - mode * 90) * w);
						}
					}
				}
			}

			if (mode == 0)
			{
				shapes.drawTriangle(endXX + TrigLookup.cosDeg(angle + t) * w, endYY + TrigLookup.sinDeg(angle + t) * w,
						endXX + TrigLookup.cosDeg(angle - t) * w, endYY + TrigLookup.sinDeg(angle - t) * w,
						startX, startY, endColor, startColor, animated);
			}
			else
			{
				shapes.drawSkewedTriangle(endXX + TrigLookup.cosDeg(angle + t) * w,
						endYY + TrigLookup.sinDeg(angle + t) * w,
						endXX + TrigLookup.cosDeg(angle - t) * w,
						endYY + TrigLookup.sinDeg(angle - t) * w,
						startX + TrigLookup.cosDeg(angle - mode * 90) * w,
						startY + TrigLookup.sinDeg(angle - mode * 90) * w, endColor, startColor, animated, mode == 1);
			}
		}

		else
		{
			// Regular polygon
			float cw = Settings.uiScale;
			// Every other type is a regular polygon sized like the circle, with
			// getNumPolygonVertices sides.
			float w = thickness * cw * radius * 0.5f;
			float l = (length + thickness) * radius * cw * 0.5f;
			short gMode = isUseGradient()? getGradientMode() : 2;

			if (selected)
			{
				float nudge = (Settings.uiScale * 2f);
				shapes.drawPolygon((originX - normalX * w + normalX * l),
						(originY - normalY * w + normalY * l), l + nudge, getNumPolygonVertices(), Color.RED, Color.RED, angle);
			}

			if (gMode == 2)
				shapes.drawPolygon((originX - normalX * w + normalX * l),
						(originY - w * normalY + normalY * l), l, getNumPolygonVertices(), startColor, endColor, angle);
			else
				shapes.drawGradientPolygon((originX - normalX * w + normalX * l),
						(originY - w * normalY + normalY * l), l, getNumPolygonVertices(),
						startColor, endColor, angle, gMode ==  0);
		}
	}


	public boolean hasConstraints()
	{
		// removeFigure sets components to null after the last one, so null and empty both mean
		// none.
		return components != null && !components.isEmpty();
	}

	public void setShown(boolean state)
	{
		setCircleIsHollow(state);
	}


	public boolean isReversed()
	{
		return isTriangleUpsideDown();
	}


	public boolean hasSubSegments()
	{
		// A node is a polyfill anchor exactly while polyNodes is non-null.
		return polyNodes != null;
	}

	//
	// Graphics
	//

	public void setOrigin(float r, float g, float b) {
		// Sets the circle outline colour with alpha 1, then refreshes the cached colours.
		setCircleOutlineColorRgba(r, g, b, 1.0f);
		updateColors();
	}


    private static final Affine2 tmpTransform = new Affine2();
    /**
     * Shared result of computeBounds; each call clears and refills it, so a caller must copy it
     * before the next call.
     */
    private static final FloatArray sharedBuffer = new FloatArray(false, 1600);

    /**
     * Shared result of collectTargets, cleared on each call.
     */
    private static final ArrayList<Movable> allNodes = new ArrayList<>();

    public void refreshTree(boolean flag) {
        // Same flow as updateTransform(boolean), but with applyRecursive(true), so joined
        // non-figure elements get setFixed, and with rotation corrections that depend on flag.
        updateDirtyNodes();
        ArrayList<SceneNode> anchoredNodes;
        ArrayList<SceneNode> rootNodes;
        // A Connector passes the request to its children and sets joined figures fixed.
        if (this instanceof Connector) {
            for (int i = children.size() - 1; i >= 0; i--) {
                children.get(i).refreshTree(flag);
            }
            if (hasConstraints()) {
                for (int j = components.size() - 1; j >= 0; j--) {
                    components.get(j).setFixed(flag);
                }
            }
            anchoredNodes = null;
            rootNodes = null;
        } else {
            // rootNodes collects main-node locks and anchoredNodes relative locks; both are
            // unlocked during the mirror.
            rootNodes = (ArrayList<SceneNode>) Pools.obtain(ArrayList.class);
            anchoredNodes = (ArrayList<SceneNode>) Pools.obtain(ArrayList.class);
            Stack<SceneNode> stack = (Stack<SceneNode>) Pools.obtain(Stack.class);
            stack.add(this);
            while (!stack.isEmpty()) {
                SceneNode node = stack.pop();
                // The root and Connectors are never unlocked here.
                if (node.isAngleLockOn() && !(node instanceof Connector) && !node.isActive()) {
                    if (node.isAngleLockMain()) {
                        rootNodes.add(node);
                    } else {
                        anchoredNodes.add(node);
                    }
                    node.setAttached(false);
                }
                for (int k = node.children.size() - 1; k >= 0; k--) {
                    stack.add(node.children.get(k));
                }
                // Joined stick figures are walked too, through their region nodes.
                if (node.hasConstraints()) {
                    for (int l = node.components.size() - 1; l >= 0; l--) {
                        Element element = node.components.get(l);
                        if (element instanceof Stickfigure) {
                            stack.add(((Stickfigure) element).getRegion());
                        }
                    }
                }
            }
            stack.clear();
            Pools.free(stack);
            // Marks the subtree for a mirrored transform and sets joined non-figure elements
            // fixed.
            applyRecursive(true);
            if (isActive()) {
                if (owner.isEnabled()) {
                    // With an enabled owner the figure angle becomes the join angle wrapped into
                    // [0, 360) minus 180: a join angle of 270 gives 90.
                    float joinAngle = owner.getJoinAngle() % 360.0F;
                    if (joinAngle < 0.0F) {
                        joinAngle += 360.0F;
                    }
                    joinAngle -= 180.0F;
                    owner.setAngle(joinAngle);
                    // Without flag the figure angle then also adds twice the style node's absolute
                    // angle.
                    if (!flag) {
                        float ang = owner.getStyle().getGlobalAngle();
                        owner.setAngle(owner.getJoinAngle() + ang * 2.0F);
                    }
                } else {
                    // A root whose owner is not enabled negates its rotation.
                    rotation = -rotation;
                }
            } else if (flag && getParent().isActive() && owner.isEnabled()) {
                float ang = owner.getJoinAngle() % 360.0F;
                if (ang < 0.0F) {
                    ang += 360.0F;
                }
                // With flag, a direct child of the root with an enabled owner turns by -180 plus
                // twice the wrapped join angle: rotation 40 and join angle 30 give 40 - 180 + 60 =
                // -80.
                rotation = rotation - 180.0F + ang * 2.0F;
            } else if (getParent() instanceof Connector) {
                // A child of a Connector turns 180 degrees.
                rotation -= 180.0F;
            } else {
                // Any other node takes its parent's absolute angle minus (180 minus its own
                // absolute angle).
                rotation = parent.angle - (180.0F - getGlobalAngle());
            }
        }
        // update and updateDirtyNodes apply the mirror now, before the locks are restored.
        update();
        updateDirtyNodes();
        // Relative locks come back after the figure root is recomputed, with fresh offsets through
        // applyFlags(false); main-node locks then come back through setAttached.
        if (anchoredNodes != null) {
            for (int i = anchoredNodes.size() - 1; i >= 0; i--) {
                anchoredNodes.get(i).getDocument().getRegion().update();
                anchoredNodes.get(i).getDocument().getRegion().updateDirtyNodes();
                anchoredNodes.get(i).setAttached(true);
                anchoredNodes.get(i).applyFlags(false);
            }
            anchoredNodes.clear();
            Pools.free(anchoredNodes);
        }
        if (rootNodes != null) {
            for (int i = rootNodes.size() - 1; i >= 0; i--) {
                rootNodes.get(i).getDocument().getRegion().update();
                rootNodes.get(i).getDocument().getRegion().updateDirtyNodes();
                rootNodes.get(i).setAttached(true);
            }
            rootNodes.clear();
            Pools.free(rootNodes);
        }
        owner.updateLayout();
        owner.applyLayout();
    }

    public boolean hasOverlays() {
        // True while some anchor lists this node as a polygon member.
        return (dependents != null);
    }

    public void setTint(Color tint) {
        // Only the tint's rgb is used; alpha is forced to 1.
        setCircleOutlineColorRgba(tint.r, tint.g, tint.b, 1.0F);
        updateColors();
    }

    public void applyPending() {
        // Walks every descendant, not this node; descent continues below smart-stretch nodes too.
        Stack<SceneNode> stack = (Stack<SceneNode>) Pools.obtain(Stack.class);
        for (int i = children.size() - 1; i >= 0; i--) {
            stack.push(children.get(i));
        }
        while (!stack.empty()) {
            SceneNode node = stack.pop();
            // Each smart-stretch node makes its descendants take their current pose as the new
            // stretch baseline.
            if (node.isSmartStretch()) {
                setChildrenFlag(node);
            }
            for (int j = node.children.size() - 1; j >= 0; j--) {
                stack.push(node.children.get(j));
            }
        }
        stack.clear();
        Pools.free(stack);
    }

    /**
     * Screen position is the given x/y, plus the parent position times layoutScale, plus the
     * offset times scale. Connectors then subtract their pivot. getScale2 is included only for
     * nodes that use segment scale.
     */
    public void draw(Renderer renderer, float x, float y,
                     float layoutScale, boolean hovered, boolean highlighted) {
        boolean isStatic = isStatic();
        Batch batch = renderer.getBatch();
        // Static nodes are drawn at 67% opacity.
        float alpha = (isStatic ? 0.67F : 1.0F);
        // The handle sits at the node's screen position: parent position times layoutScale plus
        // the offset times the node's screen scale.
        float scale = (isUseSegmentScale() ? (getScale2() * owner.getScale()) : owner.getScale()) * layoutScale;
        SceneNode parentNode = parent;
        if (parentNode != null) {
            x += parentNode.getX() * layoutScale;
            y += parent.getY() * layoutScale;
        }
        x += offsetX * scale;
        y += offsetY2 * scale;
        // A Connector's handle is shifted back by its pivot.
        if (this instanceof Connector) {
            Connector connector = (Connector) this;
            x -= connector.getPivotX() * layoutScale;
            y -= connector.getPivotY() * layoutScale;
        }
        // Layer 10 for highlighted, 8 for static or idle, 9 otherwise.
        if (hovered) {
            if (highlighted) {
                renderer.layer(10).draw(batch, x, y, alpha);
            } else if (isStatic) {
                renderer.layer(8).draw(batch, x, y, alpha);
            } else {
                renderer.layer(9).draw(batch, x, y, alpha);
            }
        } else {
            renderer.layer(8).draw(batch, x, y, alpha);
        }
    }

    public boolean isHidden() {
        // Returns the reverse-gradient flag.
        return flipped;
    }

    public void resetPosition() {
        // Captures the current pose as the stretch baseline: baseline absolute angle, baseline
        // local angle, baseline curve radius, default length and default thickness.
        angle2 = angle;
        length = rotation;
        extraFlags = order;
        setDefaultLength(getLength());
        setDefaultThickness(getThickness());
    }

    public void notifyTree(int id, Object value) {
        Stack<SceneNode> stack = (Stack<SceneNode>) Pools.obtain(Stack.class);
        stack.push(this);
        while (!stack.empty()) {
            SceneNode node = stack.pop();
            // Every node of the subtree except the figure root gets applyProperty, in pre-order.
            if (!node.isActive()) {
                node.applyProperty(id, value);
            }
            for (int j = node.children.size() - 1; j >= 0; j--) {
                stack.push(node.children.get(j));
            }
        }
        stack.clear();
        Pools.free(stack);
    }

    public void setRotationDelta(float defaultLength) {
        // Stores the value as default length.
        setDefaultLength(defaultLength);
    }

    @Override
    public Element getAnimation() {
        return owner;
    }

    public void setOrder(int defaultThickness) {
        // Clamps to [0, 9999] and stores it as the default thickness.
        if (defaultThickness > 9999) {
            defaultThickness = 9999;
        } else if (defaultThickness < 0) {
            defaultThickness = 0;
        }
        setDefaultThickness(defaultThickness);
    }

    @Override
    public void dispose() {
        Stack<SceneNode> stack = (Stack<SceneNode>) Pools.obtain(Stack.class);
        stack.push(this);
        // i counts visited nodes and j discovered nodes, both for the log message only.
        int i = 0, j = 1;
        while (!stack.empty()) {
            SceneNode node = stack.pop();
            i++;
            // A node whose children are already null is logged with its position in the walk.
            if (node.children == null) {
                String str = (this == node ? "this" : "descendant");
                Settings.logger.log("create_mode_delete_children_null", "info_" + str + "_" + node.getIndex() + "_" + getIndex() + i + "_of_" + j);
            }
            for (int k = node.children.size() - 1; k >= 0; k--) {
                stack.push(node.children.get(k));
                j++;
            }
            // References are cleared after the node's children are pushed, since clearing sets
            // children to null.
            node.clearReferences();
        }
        stack.clear();
        Pools.free(stack);
    }

    /**
     * Recomputes this segment's length and rotation for a stretch factor relative to the reference
     * node. It measures from the angle2/length baseline that resetPosition captures. Children
     * that report isStaticNode are turned back by the same delta, so they keep their pose.
     */
    protected void rotateTowards(float factor, SceneNode reference) {
        update();
        getLength();
        float defaultLength = getDefaultLength();
        // Stretch scales the factor by getSmartStretchMultiplier around 1. Factor 2 with amount 0.5 gives
        // 1.5, and factor 1 always gives 1.
        float stretch = (factor - 1.0F) * getSmartStretchMultiplier() + 1.0F;
        float delta = 0.0F;
        // Exactly 0 is replaced by 0.01; a negative stretch means the segment is mirrored.
        if (stretch == 0.0F) {
            stretch = 0.01F;
        }
        boolean mirrored = stretch < 0.0F;
        float absStretch = Math.abs(stretch);
        float relAngle;
        // With the reset impulse flag the stretch acts as if this segment were aligned with the
        // reference.
        if (isSmartStretchResetImpulse()) {
            relAngle = 0.0F;
        } else {
            relAngle = angle2 - reference.angle2;
        }
        // relAngle is this segment's baseline angle relative to the reference's baseline, brought
        // into [0, 360).
        while (relAngle >= 360.0F) {
            relAngle -= 360.0F;
        }
        while (relAngle < 0.0F) {
            relAngle += 360.0F;
        }
        int sign;
        // In the second and fourth quadrants the turn goes the other way: 100 degrees gives sign
        // -1.
        if ((relAngle > 90.0F && relAngle < 180.0F) || relAngle > 270.0F) {
            sign = -1;
        } else {
            sign = 1;
        }
        // Fold the angle into the first quadrant
        if (relAngle > 270.0F) {
            relAngle = 360.0F - relAngle;
        } else if (relAngle > 180.0F) {
            relAngle -= 180.0F;
        } else if (relAngle > 90.0F) {
            relAngle = 180.0F - relAngle;
        }
        // A default length below 0.1 is treated as 0.1.
        float baseLength = Math.max(0.1F, defaultLength);
        // Degrees to radians; MathUtils.radiansToDegrees below converts back.
        float radians = MathUtils.degreesToRadians * relAngle;
        // side is the baseline component across the stretch axis and stretchedSide the component
        // along it times |stretch|; the new length is their hypotenuse.
        float side = TrigLookup.sin(radians) * baseLength;
        float stretchedSide = TrigLookup.cos(radians) * baseLength * absStretch;
        if (!isUseSegmentScale()) {
            // The turn delta is the new angle asin(side / newLength) minus the old one, wrapped
            // into [-180, 180). Example: relAngle 30, length 10 and stretch 2 give side 5, along
            // 17.32, new length about 18.03, asin about 16.1, so delta is about -13.9.
            float f = ((float) Math.asin(side / Math.max(0.1F, setLength((float) Math.sqrt(stretchedSide * stretchedSide + side * side)))) * MathUtils.radiansToDegrees
                    - relAngle + 180.0F) % 360.0F - 180.0F;
            delta = (f < -180.0F ? f + 360.0F : f) * sign;
            // A mirrored stretch reflects the turn about the folded angle and adds 180 degrees,
            // with the formula depending on sign.
            if (mirrored) {
                float quadrantAngle = relAngle % 90.0F;
                if (sign == -1) {
                    delta = quadrantAngle + (quadrantAngle - delta) - 180.0F;
                } else {
                    delta = -(quadrantAngle + (delta + quadrantAngle)) - 180.0F;
                }
            }
            rotation += delta;
        }
        // With segment scale on, delta stays 0 and static children are simply reset to their
        // baseline angle (length).
        for (int k = children.size() - 1; k >= 0; k--) {
            SceneNode child = children.get(k);
            if (child.isStaticNode()) {
                // child.length is the child's baseline local angle; subtracting delta keeps its
                // absolute angle at the baseline while this segment turns.
                child.setLocalAngle(child.length - delta);
            }
        }
    }

    public float getRotation() {
        // Pending transforms are settled first, because a mirrored update rewrites rotation.
        updateDirtyNodes();
        return rotation;
    }

    public void refreshPosition() {
        // This node is recomputed first, so the descendants' baselines are taken from current
        // angles.
        update();
        updateDirtyNodes();
        Stack<SceneNode> stack = (Stack<SceneNode>) Pools.obtain(Stack.class);
        for (int i = children.size() - 1; i >= 0; i--) {
            stack.add(children.get(i));
        }
        while (!stack.isEmpty()) {
            SceneNode node = stack.pop();
            // Each descendant, not this node, takes its current pose as baseline.
            node.resetPosition();
            for (int j = node.children.size() - 1; j >= 0; j--) {
                stack.push(node.children.get(j));
            }
        }
        stack.clear();
        Pools.free(stack);
    }

    public void fitScale() {
        float base = getDefaultLength();
        // Without a default length there is nothing to fit against, so the scale stays.
        if (base == 0.0F) {
            return;
        }
        // The scale becomes the current length, at least 0.1, over the default length: 15 over 10
        // gives 1.5.
        setScaleValue(Math.max(0.1F, getLength()) / base);
    }

    public ArrayList<Movable> collectTargets(boolean includeStickfigures) {
        // Fills the shared allNodes list and returns it; the next call clears it.
        ArrayList<Movable> nodeList = allNodes;
        nodeList.clear();
        // The parent is included only when the owner does not report isEnabled.
        if (parent != null && !owner.isEnabled()) {
            nodeList.add(parent);
        }
        // Children are included unless the document reports isEmpty.
        if (!getDocument().isEmpty()) {
            for (int i = children.size() - 1; i >= 0; i--) {
                allNodes.add(children.get(i));
            }
        }
        ArrayList<Connector> connectorList = connectors;
        if (connectorList != null) {
            for (int j = connectorList.size() - 1; j >= 0; j--) {
                allNodes.add(connectors.get(j));
            }
        }
        // Joined stick figures add their region node and, when not empty, all their nodes; movie
        // clips add their region and glyph 1.
        if (includeStickfigures && hasConstraints()) {
            for (int j = components.size() - 1; j >= 0; j--) {
                Element element = components.get(j);
                if (element instanceof Stickfigure) {
                    Stickfigure figure = (Stickfigure) element;
                    allNodes.add(figure.getRegion());
                    ArrayList list = figure.getNodes();
                    if (!element.isEmpty()) {
                        for (int n = list.size() - 1; n >= 0; n--) {
                            allNodes.add((Movable) list.get(n));
                        }
                    }
                } else if (element instanceof MovieClip) {
                    // Movie clips add their region, plus glyph 1 when not empty.
                    allNodes.add(element.getRegion());
                    if (!element.isEmpty()) {
                        allNodes.add(element.getGlyph(1));
                    }
                }
            }
        }
        return allNodes;
    }

    public boolean isSmartStretchOn() {
        return isSmartStretch();
    }

    public void setFrozen(boolean smartStretch) {
        // Works as a toggle: smart stretch that is on turns off whatever the argument; otherwise
        // it takes the argument.
        if (isSmartStretch()) {
            setSmartStretch(false);
        } else {
            setSmartStretch(smartStretch);
        }
    }

    public void clearSprites() {
        // Calls refresh on each joined Sprite; other joined elements are left as they are.
        ArrayList<Element> list = getFigures();
        if (list == null) {
            return;
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i) instanceof Sprite) {
                ((Sprite) list.get(i)).refresh();
            }
        }
    }

    public void setHeading(float newHeading) {
        // Wraps into [0, 360): -30 becomes 330.
        float wrapped = newHeading % 360.0F;
        heading = wrapped;
        if (wrapped < 0.0F) {
            heading = wrapped + 360.0F;
        }
    }

    public Color getColor() {
        return getColorValue();
    }

    @Override
    public float getX() {
        // Pending transforms are settled first, so x is current.
        updateDirtyNodes();
        return x;
    }

    @Override
    public float getY() {
        updateDirtyNodes();
        return y;
    }

    public void addConnector(Connector connector) {
        // The list is created on first use; attaching the same connector twice throws.
        if (connectors == null) {
            connectors = new ArrayList<>(2);
        }
        if (connectors.contains(connector)) {
            throw new IllegalStateException("This connector already is attached to this node.");
        }
        connectors.add(connector);
        // The owner registers the connector as well.
        owner.attachConnector(connector);
    }

    public void drawOverlay(Renderer renderer, float x, float y, float layoutScale, boolean locked, boolean selected, boolean hidden, boolean highlighted) {
        // Static nodes draw their handle only when locked, at 67% opacity.
        boolean isStatic = isStatic();
        float alpha;
        if (isStatic) {
            if (!locked) {
                return;
            }
            alpha = 0.67F;
        } else {
            alpha = 1.0F;
        }
        Batch batch = renderer.getBatch();
        // enlarged picks the alternative layer ids and raises alpha by 1.5.
        boolean enlarged = owner.isEmpty() || owner.getAlign() != 0;
        boolean isRegionEnabled = owner.isEnabled();
        // The handle's screen position is computed as in draw(Renderer), with Connectors shifted
        // back by their pivot.
        float scale = (isUseSegmentScale() ? (getScale2() * owner.getScale()) : owner.getScale()) * layoutScale;
        SceneNode parentNode = parent;
        if (parentNode != null) {
            x += parentNode.getX() * layoutScale;
            y += parent.getY() * layoutScale;
        }
        x += offsetX * scale;
        y += offsetY2 * scale;
        boolean isConnector = (this instanceof Connector);
        if (isConnector) {
            Connector connector = (Connector) this;
            x -= connector.getPivotX() * layoutScale;
            y -= connector.getPivotY() * layoutScale;
        }
        boolean frozen = isSmartStretchOn();
        boolean subSegments = hasSubSegments();
        boolean anchored = hasAnchor();
        boolean constraints = hasConstraints();
        int layerId = -1;
        int overlayId;
        // Extra marker drawn on top for nodes with constraints
        if (constraints) {
            // Joined figures add a marker whose id depends on highlighted, selected and hidden.
            if (highlighted) {
                overlayId = 31;
            } else if (selected) {
                if (hidden) {
                    overlayId = 30;
                } else {
                    overlayId = 29;
                }
            } else {
                overlayId = 28;
            }
        } else {
            overlayId = -1;
        }
        // The root chooses layers from highlighted, selected and hidden while the owner is not
        // enabled; anchors and connector slots add their own markers.
        if (isActive()) {
            if (!isRegionEnabled) {
                if (highlighted) {
                    // The highlighted root also draws a line of half length 30 * Settings.scale
                    // through its handle along its rotation.
                    float cos = MathUtils.cosDeg(rotation);
                    float sin = MathUtils.sinDeg(rotation);
                    float halfLength = Settings.scale * 30.0F;
                    Layer line = renderer.layer(23);
                    float dx = cos * halfLength;
                    float dy = sin * halfLength;
                    line.drawLine(batch, x - dx, y - dy, dx + x, dy + y);
                    if (subSegments) {
                        renderer.layer(43).draw(batch, x, y, alpha);
                    }
                    if (anchored) {
                        renderer.layer(63).drawWith(batch, x, y, alpha, connector.angle);
                    }
                    if (enlarged) {
                        alpha *= 1.5F;
                        layerId = 15;
                    } else {
                        layerId = 7;
                    }
                } else if (selected) {
                    if (hidden) {
                        float cos = MathUtils.cosDeg(rotation);
                        float sin = MathUtils.sinDeg(rotation);
                        float halfLength = Settings.scale * 30.0F;
                        Layer line = renderer.layer(22);
                        float dx = cos * halfLength;
                        float dy = sin * halfLength;
                        line.drawLine(batch, x - dx, y - dy, dx + x, dy + y);
                        if (subSegments) {
                            renderer.layer(42).draw(batch, x, y, alpha);
                        }
                        if (anchored) {
                            renderer.layer(62).drawWith(batch, x, y, alpha, connector.angle);
                        }
                        if (enlarged) {
                            alpha *= 1.5F;
                            layerId = 14;
                        } else {
                            layerId = 6;
                        }
                    } else {
                        if (subSegments) {
                            renderer.layer(41).draw(batch, x, y, alpha);
                        }
                        if (anchored) {
                            renderer.layer(61).drawWith(batch, x, y, alpha, connector.angle);
                        }
                        if (enlarged) {
                            alpha *= 1.5F;
                            layerId = 13;
                        } else {
                            layerId = 5;
                        }
                    }
                } else {
                    if (subSegments) {
                        renderer.layer(40).draw(batch, x, y, alpha);
                    }
                    if (anchored) {
                        renderer.layer(60).drawWith(batch, x, y, alpha, connector.angle);
                    }
                    if (enlarged) {
                        alpha *= 1.5F;
                        layerId = 12;
                    } else {
                        layerId = 4;
                    }
                }
            } else if (!highlighted) {
                // With an enabled owner and no highlight only the anchor and connector-slot
                // markers are drawn.
                if (selected) {
                    if (subSegments) {
                        renderer.layer(40).draw(batch, x, y, alpha);
                    }
                    if (anchored) {
                        renderer.layer(60).drawWith(batch, x, y, alpha, connector.angle);
                    }
                } else {
                    if (subSegments) {
                        renderer.layer(40).draw(batch, x, y, alpha);
                    }
                    if (anchored) {
                        renderer.layer(60).drawWith(batch, x, y, alpha, connector.angle);
                    }
                }
            } else {
                if (subSegments) {
                    renderer.layer(39).draw(batch, x, y, alpha);
                }
                if (anchored) {
                    renderer.layer(59).drawWith(batch, x, y, alpha, connector.angle);
                }
                // A highlighted root with an enabled owner always gets the joined-figure marker id
                // 31.
                if (!enlarged) {
                    layerId = 3;
                    overlayId = 31;
                } else {
                    alpha *= 1.5F;
                    overlayId = 31;
                    layerId = 11;
                }
            }
        } else if (!highlighted) {
            // Other nodes start from layer 52, which selection, static state and Connector kind
            // refine.
            layerId = 52;
            if (selected) {
                if (hidden) {
                    layerId = (isConnector ? 54 : 2);
                    if (frozen) {
                        renderer.layer(34).drawWith(batch, x, y, alpha, angle);
                    }
                    if (subSegments) {
                        renderer.layer(38).draw(batch, x, y, alpha);
                    }
                    if (anchored) {
                        renderer.layer(58).drawWith(batch, x, y, alpha, connector.angle);
                    }
                } else if (isStatic) {
                    if (!isConnector) {
                        layerId = 0;
                    }
                    if (frozen) {
                        renderer.layer(32).drawWith(batch, x, y, alpha, angle);
                    }
                    if (subSegments) {
                        renderer.layer(36).draw(batch, x, y, alpha);
                    }
                    if (anchored) {
                        renderer.layer(56).drawWith(batch, x, y, alpha, connector.angle);
                    }
                } else {
                    layerId = (isConnector ? 53 : 1);
                    if (frozen) {
                        renderer.layer(33).drawWith(batch, x, y, alpha, angle);
                    }
                    if (subSegments) {
                        renderer.layer(37).draw(batch, x, y, alpha);
                    }
                    if (anchored) {
                        renderer.layer(57).drawWith(batch, x, y, alpha, connector.angle);
                    }
                }
            } else {
                if (!isConnector) {
                    layerId = 0;
                }
                if (frozen) {
                    renderer.layer(32).drawWith(batch, x, y, alpha, angle);
                }
                if (subSegments) {
                    renderer.layer(36).draw(batch, x, y, alpha);
                }
                if (anchored) {
                    renderer.layer(56).drawWith(batch, x, y, alpha, connector.angle);
                }
            }
        } else {
            // Highlighted non-root nodes use layer 3, or 55 for Connectors; the owner's selected
            // node switches to layer 11 on top of layer 3.
            layerId = (isConnector ? 55 : 3);
            if (frozen) {
                renderer.layer(35).drawWith(batch, x, y, alpha, angle);
            }
            if (subSegments) {
                renderer.layer(39).draw(batch, x, y, alpha);
            }
            if (anchored) {
                renderer.layer(59).drawWith(batch, x, y, alpha, connector.angle);
            }
            if (owner.getSelectedNode() == this && !isConnector) {
                renderer.layer(3).draw(batch, x, y, alpha);
                layerId = 11;
            }
        }
        // Connectors draw their handle turned to their absolute angle; other nodes draw it
        // unturned.
        if (layerId >= 0) {
            if (isConnector) {
                renderer.layer(layerId).drawWith(batch, x, y, alpha, angle);
            } else {
                renderer.layer(layerId).draw(batch, x, y, alpha);
            }
        }
        // The joined-figure marker comes last, above the handle.
        if (overlayId >= 0) {
            renderer.layer(overlayId).draw(batch, x, y, alpha);
        }
    }

    public short getPolygonVertexCount() {
        return getNumPolygonVertices();
    }

    public boolean isStaticNode() {
        return isStatic();
    }

    public void setDepth(int limbTypeIndex) {
        setLimbTypeIndex(limbTypeIndex);
    }

    public void readTree(int appVersion, int docVersion, DataInputStream source) throws IOException {
        // Each readFromStream creates the node's children, which are pushed and read next, so the
        // stream holds each node before its subtree.
        Stack<SceneNode> stack = (Stack<SceneNode>) Pools.obtain(Stack.class);
        stack.push(this);
        while (!stack.empty()) {
            SceneNode node = stack.pop();
            node.readFromStream(appVersion, docVersion, source);
            for (int i = node.children.size() - 1; i >= 0; i--) {
                stack.push(node.children.get(i));
            }
        }
        stack.clear();
        Pools.free(stack);
    }

    public void setHalfArcOn(boolean halfArc) {
        setHalfArc(halfArc);
    }

    public SceneNode getParent() {
        return parent;
    }

    @Override
    public void update() {
        // Only marks the node; the transform is recomputed lazily when a position or angle is
        // read.
        dirty = true;
        owner.markNodeDirty(this);
    }

    public boolean isStretchyOn() {
        return isStretchy();
    }

    public void setColorRaw(Color color) {
        // Sets the gradient colour with alpha 1; the cached colours are not refreshed here.
        setGradientColorRgba(
                color.r,
                color.g,
                color.b, 1.0F);
    }

    public boolean isCircleOutlineUsed() {
        return isUseCircleOutline();
    }

    public void setState(short gradientMode) {
        setGradientMode(gradientMode);
    }

    public void readTreeFromBuffer(int docVersion, ByteBuffer source) {
        Stack<SceneNode> stack = (Stack<SceneNode>) Pools.obtain(Stack.class);
        stack.push(this);
        while (!stack.empty()) {
            SceneNode node = stack.pop();
            node.readFromBuffer(docVersion, source);
            for (int i = node.children.size() - 1; i >= 0; i--) {
                stack.push(node.children.get(i));
            }
        }
        stack.clear();
        Pools.free(stack);
    }

    public boolean isGradientUsed() {
        return isUseGradient();
    }

    public void setVisible(boolean floaty) {
        setFloaty(floaty);
    }

    public void readExtra(int majorVersion, int minorVersion, DataInputStream stream) throws IOException {
        // Unlike readTree the tree must already exist, since readFields creates no children.
        Stack<SceneNode> stack = (Stack<SceneNode>) Pools.obtain(Stack.class);
        stack.push(this);
        while (!stack.empty()) {
            SceneNode node = stack.pop();
            node.readFields(majorVersion, minorVersion, stream);
            for (int i = node.children.size() - 1; i >= 0; i--) {
                stack.push(node.children.get(i));
            }
        }
        stack.clear();
        Pools.free(stack);
    }

    public void clearIndices() {
        // Forces a new triangulation on the next polyfill draw.
        cachedIndices = null;
    }

    public FloatArray computeBounds(int depth) {
        // Collects x, y pairs of this node and its descendants down to depth levels below it;
        // depth 0 gives this node alone.
        FloatArray buffer = SceneNode.sharedBuffer;
        buffer.clear();
        // The shared buffer is returned, so its contents change with the next call.
        fillBuffer(null, buffer, this, true, 0.0F, depth + 1);
        return buffer;
    }

    public boolean isPolyfillColorUsed() {
        return isUsePolyfillColor();
    }

    public void setAttached(boolean angleLocked) {
        // Nothing changes when the lock is already in the requested state.
        if (isAngleLocked() == angleLocked) {
            return;
        }
        setAngleLocked(angleLocked);
        // Every lock change, on or off, re-anchors to the figure root as a main-node lock.
        anchor = getDocument().getRegion();
        setAngleLockIsMainNode(true);
        // The offset is taken from the current pose, so the node stays where it is.
        angleDelta = getGlobalAngle() - anchor.getGlobalAngle();
        setAngleLockRelativeStart(0.0F);
        setAngleLockStickfigureStart(0.0F);
    }

    @Override
    public float getGlobalX() {
        // Node position plus the figure position.
        return getX() + owner.getX();
    }

    public Color getTintColor() {
        return getPolyfillColor();
    }

    public void setUpdating(boolean on) {
        // Sets the drag-lock flag.
        constrainAngle = on;
    }

    private static final Color scratchColorA;
    private static final Color scratchColorB;
    private static final Pool<PathFollower> nodePool;
    /**
     * Defaults the constructor applies to new nodes: half arc for types 2 and 5, triangle
     * direction and orientation for type 3, rounded ends for type 6.
     */
    public static boolean defaultHalfArc;
    public static boolean defaultTrapezoidRounded1;
    public static boolean defaultTrapezoidRounded2;
    public static boolean defaultTriangleUpsideDown;
    public static short defaultRightTriangleDirection;
    public static float baseScale;
    
    /**
     * Updates the subtree iteratively with a pooled stack. It descends through Connectors that are
     * not blocked and through other nodes where isStaticNode() is true. A blocked Connector or a
     * non-static node stops the descent along its branch. Update roots are only collected during
     * this walk and are updated in a second pass.
     */
    protected void updateTree(final float deltaTime) {
        // quadraticStack holds nodes to stretch now; cubicStack holds smart-stretch nodes whose
        // subtrees are stretched later by their own updateTree call.
        final Stack<SceneNode> quadraticStack = Pools.obtain(Stack.class);
        final Stack<SceneNode> cubicStack = Pools.obtain(Stack.class);
        // Direct children: Connectors without the do-not-apply flag and static non-Connectors take
        // part.
        for (int i = this.children.size() - 1; i >= 0; --i) {
            final SceneNode child = this.children.get(i);
            if (child instanceof Connector) {
                if (!child.isDoNotApplySmartStretch()) {
                    quadraticStack.push(child);
                }
            }
            else if (child.isStaticNode()) {
                quadraticStack.push(child);
                // Static children reset to their baseline local angle before stretching.
                child.setLocalAngle(child.length);
            }
        }
        while (!quadraticStack.isEmpty()) {
            final SceneNode node = quadraticStack.pop();
            if (node instanceof Connector) {
                ((Connector)node).updatePosition(deltaTime);
            }
            else {
                if (node.getParent() instanceof Connector) {
                    // A static node below a Connector also restarts from its baseline local angle.
                    node.setLocalAngle(node.length);
                }
                // deltaTime is passed on as the stretch factor, and this node is the reference for
                // the angle.
                node.rotateTowards(deltaTime, this);
            }
            // Such nodes update their own subtree in a separate pass below.
            if (node.isSmartStretch()) {
                cubicStack.add(node);
            }
            else {
                // The stretch descends only through Connectors without the do-not-apply flag and
                // through static nodes.
                for (int j = node.children.size() - 1; j >= 0; --j) {
                    final SceneNode child2 = node.children.get(j);
                    if (child2 instanceof Connector) {
                        if (!child2.isDoNotApplySmartStretch()) {
                            quadraticStack.push(child2);
                        }
                    }
                    else if (child2.isStaticNode()) {
                        quadraticStack.push(child2);
                    }
                }
            }
        }
        quadraticStack.clear();
        Pools.free(quadraticStack);
        // Each smart-stretch node then stretches its own subtree with itself as the reference.
        while (!cubicStack.isEmpty()) {
            cubicStack.pop().updateTree(deltaTime);
        }
        cubicStack.clear();
        Pools.free(cubicStack);
    }
    
    public boolean isAngleLockMain() {
        return this.isAngleLockIsMainNode();
    }
    
    public float getScaleFactor() {
        return this.getScale2();
    }
    
    public void setLengthAndRefresh(final float newLength) {
        // Negative lengths become 0.
        this.setLength((newLength < 0.0f) ? 0.0f : newLength);
        this.update();
        if (this.isSmartStretch() && this.getDocument().isAutoFit()) {
            this.fitScale();
        }
        this.clearSprites();
        this.getDocument().markDirty(this);
    }
    
    protected void clearReferences() {
        // Breaks every link of this node; most methods dereference these fields, so the node
        // cannot be used afterwards.
        this.parent = null;
        this.owner = null;
        this.startColor = null;
        this.endColor = null;
        this.color = null;
        this.components = null;
        this.listeners = null;
        this.edgeNodes = null;
        this.polyNodes = null;
        this.dependents = null;
        this.connectors = null;
        this.cachedIndices = null;
        this.children = null;
        this.connector = null;
        this.anchor = null;
    }
    
    public StickNodeProperties[] toPropertiesArray() {
        // One entry for this node and one per descendant, in pre-order.
        final StickNodeProperties[] ret = new StickNodeProperties[this.countDescendants() + 1];
        final Stack<SceneNode> stack = Pools.obtain(Stack.class);
        stack.push(this);
        int current = 0;
        while (!stack.empty()) {
            final SceneNode node = stack.pop();
            // Connectors get ConnectorProperties so applyProperties can restore their extra state.
            final StickNodeProperties newProperties = (node instanceof Connector) ? new ConnectorProperties((Connector)node) : new StickNodeProperties(node);
            ret[current++] = newProperties;
            for (int i = node.children.size() - 1; i >= 0; --i) {
                stack.push(node.children.get(i));
            }
        }
        stack.clear();
        Pools.free(stack);
        return ret;
    }
    
    public ArrayList<SceneNode> getPolyfillNodes() {
        // Null when this node is not an anchor.
        return this.polyNodes;
    }
    
    public void setLengthOnly(final float newLength) {
        this.setLength((newLength < 0.0f) ? 0.0f : newLength);
    }
    
    public void readSubtreeBuffer(final int type, final ByteBuffer buf) {
        // Reads compact records in pre-order into a tree that already exists.
        final Stack<SceneNode> stack = Pools.obtain(Stack.class);
        stack.push(this);
        while (!stack.empty()) {
            final SceneNode node = stack.pop();
            node.readFieldsFromBuffer(type, buf);
            for (int i = node.children.size() - 1; i >= 0; --i) {
                stack.push(node.children.get(i));
            }
        }
        stack.clear();
        Pools.free(stack);
    }
    
    public ArrayList<SceneNode> getChildren() {
        return this.children;
    }
    
    public boolean isSegmentColorUsed() {
        return this.isUseSegmentColor();
    }
    
    public void setLimbTypeAndResetCurve(final int newLimbType) {
        // Mode 2 is only allowed for types 2, 5 and 7, so switching to another type drops it to 0.
        if (newLimbType != 2 && newLimbType != 5 && newLimbType != 7 && this.getPolyType() == 2) {
            this.setGradientMode((short)0);
        }
        this.setLimbType(newLimbType);
    }
    
    public boolean isCircleHollowFlag() {
        return this.isCircleIsHollow();
    }
    
    public boolean isSegmentScaleUsed() {
        return this.isUseSegmentScale();
    }
    
    public void setLocalAngle(final float newRotation) {
        if (this.isActive()) {
            this.setPosition(newRotation);
        }
        else {
            this.rotation = newRotation;
        }
        this.update();
    }
    
    public SceneNode addChild(final float normal1, final float normal2, final float jointAngle, final int limbType) {
        // Creates a Style child styled like this node and registers it in the figure; jointAngle
        // is also passed to setDimensions as the child's start width.
        final SceneNode child = new Style(this.owner, this, normal1, normal2, jointAngle, limbType);
        // Only types 2, 5 and 7 may keep gradient mode 2.
        final boolean isGradientable = limbType == 2 || limbType == 5 || limbType == 7;
        if (limbType == 6 && this.getLimbType() == 6) {
            // When this trapezoid widens, the child starts at this end width and widens by the
            // same step: widths 10 to 14 give a child from 14 to 18, ratio 14 / 18.
            if (this.getTrapezoidThickness2() > this.getTrapezoidThickness1()) {
                final float targetTopWidth = this.getTrapezoidThickness2() + (this.getTrapezoidThickness2() - this.getTrapezoidThickness1());
                final float referenceThickness = Math.max(1.0f, this.getTrapezoidThickness2());
                final float referenceTopWidth = Math.max(1.0f, targetTopWidth);
                final float targetRatio = referenceThickness / referenceTopWidth;
                child.setDimensions(this.getTrapezoidThickness2(), targetRatio, true);
            }
            else {
                // Otherwise the child keeps this node's ratio.
                final float targetRatio2 = this.getTrapezoidRatio();
                child.setTrapezoidRatio(targetRatio2);
                // Without a stored ratio the child uses this node's thickness1 over thickness2,
                // each at least 1.
                if (targetRatio2 < 0.0f) {
                    final float referenceThickness = Math.max(1.0f, this.getTrapezoidThickness1());
                    final float referenceTopWidth = Math.max(1.0f, this.getTrapezoidThickness2());
                    child.setDimensions(jointAngle, referenceThickness / referenceTopWidth, true);
                }
                else {
                    child.setDimensions(jointAngle, targetRatio2, true);
                }
            }
        }
        // The gradient mode is inherited, then dropped to 0 when mode 2 is not allowed for the
        // child's type.
        child.setGradientMode(this.getGradientMode());
        if (this.getGradientMode() == 2 && !isGradientable) {
            child.setGradientMode((short)0);
        }
        child.setHighlighted(this.isUseCircleOutline());
        child.setCircleIsHollow(this.isCircleIsHollow());
        child.setHidden(this.isUseSegmentColor());
        child.setColorValue(this.getColorValue());
        child.setGradientUsed(this.isUseGradient());
        child.setReverseGradient(this.flipped);
        child.setCircleOutlineColor(this.getCircleOutlineColorValue());
        child.setGradientColor(this.getGradientColor());
        // The setters above already refresh colours; this call settles the final combination.
        child.updateColors();
        child.setUseSegmentScale(this.isUseSegmentScale());
        child.setScaleValue(this.getScale2());
        child.setStretchy(this.isStretchy());
        child.setFloaty(this.isFloaty());
        // A new child never starts with smart stretch or its do-not-apply flag.
        child.setSmartStretch(false);
        child.setDoNotApplySmartStretch(false);
        child.setStatic(this.isStatic());
        // The child is appended to the list, and only then registered with the figure.
        this.children.add(child);
        // A child of the root is added with addNode; deeper children are registered under this
        // parent.
        if (this.isActive()) {
            this.owner.addNode(child);
        }
        else {
            this.owner.addChildNode(child, this);
        }
        return child;
    }
    
    public int getPolyfillNodeCount() {
        // 0 when this node is not an anchor.
        return (this.polyNodes == null) ? 0 : this.polyNodes.size();
    }
    
    public void setPolygonVertexCount(short value) {
        // The vertex count is clamped to 4..16.
        if (value > 16) {
            value = 16;
        }
        if (value < 4) {
            value = 4;
        }
        this.setNumPolygonVertices(value);
    }
    
    public void setColor(final Color newColor) {
        // Alpha is always forced to 1, whatever newColor holds. The node is then drawn in it, not in the figure's colour.
        this.setColorRgba(newColor.r, newColor.g, newColor.b, 1.0f);
        this.setHidden(true);
    }
    
    public void setScale(final float scale) {
        // Clamps to [0.0001, 10], then rounds to hundredths: 1.236 becomes 1.24.
        float newScale = scale;
        if (newScale < 1.0E-4f) {
            newScale = 1.0E-4f;
        }
        if (newScale > 10.0f) {
            newScale = 10.0f;
        }
        this.setScaleValue(Math.round(newScale * 100.0f) / 100.0f);
        // Scale only moves the node while segment scale is used, so only then is it marked dirty.
        if (this.isUseSegmentScale()) {
            this.update();
        }
    }
    
    public SceneNode attachChild(final SceneNode child, final boolean update) {
        // A node can hold only one Connector child; a second throws.
        if (child instanceof Connector) {
            if (this.connector != null) {
                throw new IllegalStateException("Cannot add a Connector to this node, it already has a Connector.");
            }
            this.connector = (Connector)child;
        }
        this.children.add(child);
        // With update, the child's subtree takes this node as parent and moves to this node's
        // figure; without it the caller sets parent and owner.
        if (update) {
            child.relinkTree(this);
        }
        return child;
    }
    
    public void writeStream(final OutputStream output) throws IOException {
        final Stack<SceneNode> stack = Pools.obtain(Stack.class);
        stack.push(this);
        while (!stack.empty()) {
            final SceneNode node = stack.pop();
            node.writeState(output);
            // Children are pushed last to first, so siblings are visited in list order, as in
            // toPropertiesArray, readTree and readSubtreeBuffer.
            for (int i = node.children.size() - 1; i >= 0; --i) {
                stack.push(node.children.get(i));
            }
        }
        stack.clear();
        Pools.free(stack);
    }
    
    public Color getCircleOutlineColor() {
        return this.getCircleOutlineColorValue();
    }
    
    public void setPolyfillColorValue(final Color newValue) {
        this.setPolyfillColor(newValue);
    }
    
    public void writeBinary(final OutputStream output) throws IOException {
        final Stack<SceneNode> stack = Pools.obtain(Stack.class);
        stack.push(this);
        while (!stack.empty()) {
            final SceneNode node = stack.pop();
            node.writeFields(output);
            // Uses the same sibling order as writeStream and readExtra.
            for (int i = node.children.size() - 1; i >= 0; --i) {
                stack.push(node.children.get(i));
            }
        }
        stack.clear();
        Pools.free(stack);
    }
    
    public ArrayList<Connector> getConnectors() {
        // Null when no connectors are attached.
        return this.connectors;
    }
    
    public void applyProperties(final StickNodeProperties props) {
        // Marks the node dirty first, so updateDirtyNodes at the end recomputes x, y and the
        // offsets, whatever props held.
        this.update();
        this.x = props.x;
        this.y = props.y;
        this.offsetX = props.localX;
        this.offsetY2 = props.localY;
        this.setDefaultLength(props.defaultLength);
        this.setLength(props.length);
        this.setDefaultThickness(props.defaultThickness);
        this.setThickness(props.thickness);
        this.order = props.segmentCurveRadius;
        this.setSegmentCurveCirculizationFlag(props.segmentCurveCirculization);
        this.setSegmentCurvePrecisionValue(props.segmentCurvePrecision);
        this.setHalfArc(props.halfArc);
        this.mode = props.rightTriangleDirection;
        this.setTriangleUpsideDown(props.triangleUpsideDown);
        this.setTrapezoidThickness1(props.trapezoidThickness1);
        this.setTrapezoidRounded1(props.trapezoidIsRounded1);
        this.setTrapezoidThickness2(props.trapezoidThickness2);
        this.setTrapezoidRounded2(props.trapezoidIsRounded2);
        this.setTrapezoidRatio(props.trapezoidRatio);
        this.setNumPolygonVertices(props.numPolygonVertices);
        // The baseline local angle, local angle and baseline absolute angle are restored as
        // stored; the absolute angle is recomputed.
        this.length = props.defaultLocalAngle;
        this.rotation = props.localAngle;
        this.angle2 = props.defaultAngle;
        this.setUseSegmentColor(props.useSegmentColor);
        this.setColorValue(props.color);
        this.setUseCircleOutline(props.useCircleOutline);
        this.setCircleIsHollow(props.circleIsHollow);
        this.setCircleOutlineColor(props.circleOutlineColor);
        this.setUseGradient(props.useGradient);
        this.flipped = props.reverseGradient;
        this.setGradientMode(props.gradientMode);
        this.setGradientColor(props.gradientColor);
        this.setUseSegmentScale(props.useSegmentScale);
        this.setScaleValue(props.scale);
        this.setStretchy(props.isStretchy);
        this.setFloaty(props.mIsFloaty);
        this.setSmartStretch(props.isSmartStretch);
        this.setDoNotApplySmartStretch(props.doNotApplySmartStretch);
        this.setSmartStretchResetImpulse(props.mSmartStretchResetImpulse);
        this.setStatic(props.isStatic);
        this.setLimbType(props.limbType);
        this.setUsePolyfillColor(props.usePolyfillColor);
        this.setPolyfillColor(props.polyfillColor);
        this.setAngleLocked(props.mIsAngleLocked);
        this.setAngleLockIsMainNode(props.mAngleLockIsMainNode);
        this.angleDelta = props.mAngleLockOffset;
        this.setAngleLockRelativeStart(props.mAngleLockRelativeStart);
        this.setAngleLockStickfigureStart(props.mAngleLockStickfigureStart);
        this.setAngleLockRelativeMultiplier(props.mAngleLockRelativeMultiplier);
        this.constrainAngle = props.mIsDragLocked;
        this.heading = props.mDragLockAngle;
        this.setSmartStretchMultiplier(props.mSmartStretchMultiplier);
        // Colours are cached once every flag and colour is back.
        this.updateColors();
        // Settles the transform now, so the node is current when this returns.
        this.updateDirtyNodes();
    }
    
    public Connector getConnector() {
        return this.connector;
    }
    
    public void copyToProperties(final StickNodeProperties into) {
        // Pending transforms are settled first, so position, offsets and angle are current.
        this.updateDirtyNodes();
        into.x = this.x;
        into.y = this.y;
        into.localX = this.offsetX;
        into.localY = this.offsetY2;
        into.defaultLength = this.getDefaultLength();
        into.length = this.getLength();
        into.defaultThickness = this.getDefaultThickness();
        into.thickness = this.getThickness();
        into.segmentCurveRadius = this.order;
        into.segmentCurveCirculization = this.isSegmentCurveCirculization();
        into.segmentCurvePrecision = this.getSegmentCurvePrecision();
        into.halfArc = this.isHalfArc();
        into.rightTriangleDirection = this.mode;
        into.triangleUpsideDown = this.isTriangleUpsideDown();
        into.trapezoidThickness1 = this.getTrapezoidThickness1();
        into.trapezoidIsRounded1 = this.isTrapezoidRounded1();
        into.trapezoidThickness2 = this.getTrapezoidThickness2();
        into.trapezoidIsRounded2 = this.isTrapezoidRounded2();
        into.trapezoidRatio = this.getTrapezoidRatio();
        into.numPolygonVertices = this.getNumPolygonVertices();
        // defaultLocalAngle takes the baseline local angle, which this class keeps in the field
        // named length.
        into.defaultLocalAngle = this.length;
        into.localAngle = this.rotation;
        into.defaultAngle = this.angle2;
        into.angle = this.angle;
        into.useSegmentColor = this.isUseSegmentColor();
        // Colours are copied into props' own Color objects with set.
        into.color.set(this.getColorValue());
        into.useCircleOutline = this.isUseCircleOutline();
        into.circleIsHollow = this.isCircleIsHollow();
        into.circleOutlineColor.set(this.getCircleOutlineColorValue());
        into.useGradient = this.isUseGradient();
        into.reverseGradient = this.flipped;
        into.gradientMode = this.getGradientMode();
        into.gradientColor.set(this.getGradientColor());
        into.useSegmentScale = this.isUseSegmentScale();
        into.scale = this.getScale2();
        into.isStretchy = this.isStretchy();
        into.mIsFloaty = this.isFloaty();
        into.isSmartStretch = this.isSmartStretch();
        into.doNotApplySmartStretch = this.isDoNotApplySmartStretch();
        into.mSmartStretchResetImpulse = this.isSmartStretchResetImpulse();
        into.isStatic = this.isStatic();
        into.limbType = this.getLimbType();
        into.usePolyfillColor = this.isUsePolyfillColor();
        into.polyfillColor.set(this.getPolyfillColor());
        into.mIsAngleLocked = this.isAngleLocked();
        into.mAngleLockIsMainNode = this.isAngleLockIsMainNode();
        into.mAngleLockOffset = this.angleDelta;
        into.mAngleLockRelativeStart = this.getAngleLockRelativeStart();
        into.mAngleLockStickfigureStart = this.getAngleLockStickfigureStart();
        into.mAngleLockRelativeMultiplier = this.getAngleLockRelativeMultiplier();
        into.mIsDragLocked = this.constrainAngle;
        into.mDragLockAngle = this.heading;
        into.mSmartStretchMultiplier = this.getSmartStretchMultiplier();
    }
    
    @Override
    public Vector2 getPointAt(final float jointAngle, final float radius, final float radius2) {
        // A drag to the given point with pivot (0, 0); the remaining arguments pass through to
        // moveTo.
        return this.moveTo(jointAngle, radius, radius2, 0.0f, 0.0f, 0.0f);
    }
    
    public void insertPolyNode(final SceneNode polyNodeA, final SceneNode polyNodeB, final SceneNode newPolyNode) {
        // Only an anchor has polygon edges to split.
        if (!this.hasSubSegments()) {
            throw new IllegalStateException("Can't insert polynode from a node that isn't a polyfill anchor.");
        }
        // Scans the polygon loop from the end, with the anchor counting at both ends, for the edge
        // whose two ends are polyNodeA and polyNodeB.
        for (int i = this.polyNodes.size(); i >= 0; --i) {
            final SceneNode cursor = (i == this.polyNodes.size()) ? this : this.polyNodes.get(i);
            final SceneNode lastCursor = (i > 0) ? this.polyNodes.get(i - 1) : this;
            if ((cursor == polyNodeA || cursor == polyNodeB) && (lastCursor == polyNodeA || lastCursor == polyNodeB)) {
                // Inserts newPolyNode and its first-child chain, stopping when the chain reaches
                // polyNodeA or polyNodeB; the chain must reach one of them.
                for (SceneNode midNode = newPolyNode; midNode != polyNodeA && midNode != polyNodeB; midNode = midNode.getChildren().get(0)) {
                    // The chain is placed so that newPolyNode sits next to polyNodeB: with A
                    // before B the inserts go at the same index in reverse order, with B before A
                    // the index advances.
                    if (cursor == polyNodeA) {
                        this.polyNodes.add(i++, midNode);
                    }
                    else {
                        this.polyNodes.add(i, midNode);
                    }
                    // Each inserted node learns about this anchor so it can report moves.
                    midNode.addDependent(this);
                }
                this.rebuildEdges();
                // Only the first matching edge is split.
                this.cachedIndices = null;
                break;
            }
        }
    }
    
    public void setReverseGradient(final boolean newValue) {
        this.flipped = newValue;
        // The cached colours depend on the flag, so they are refreshed.
        this.updateColors();
    }
    
    public void reparent(final SceneNode newParent) {
        // The node leaves its old parent's list before joining the new one.
        if (this.parent != null) {
            this.parent.children.remove(this);
        }
        // attachChild with update false keeps the owner; parent is set right after.
        newParent.attachChild(this, false);
        this.parent = newParent;
    }
    
    public void setRightTriangleDirection(short value) {
        // The direction is clamped to -1..1.
        if (value > 1) {
            value = 1;
        }
        if (value < -1) {
            value = -1;
        }
        this.mode = value;
    }
    
    public SceneNode addChildAt(final SceneNode child, final int index, final boolean update) {
        if (child instanceof Connector) {
            if (this.connector != null) {
                throw new IllegalStateException("Cannot add a Connector to this node, it already has a Connector.");
            }
            this.connector = (Connector)child;
        }
        // index must lie between 0 and the child count.
        this.children.add(index, child);
        if (update) {
            child.relinkTree(this);
        }
        return child;
    }
    
    public short getRightTriangleDirection() {
        return this.mode;
    }
    
    public void setSegmentCurveRadius(int value) {
        // The radius is clamped to ±99999.
        if (value > 99999) {
            value = 99999;
        }
        if (value < -99999) {
            value = -99999;
        }
        this.order = value;
        // A new radius changes polygon edges, so this anchor and every anchor that includes this
        // node check them.
        if (this.hasSubSegments()) {
            this.checkPolyfill(this);
        }
        if (this.dependents != null) {
            for (int i = 0; i < this.dependents.size(); ++i) {
                this.dependents.get(i).checkPolyfill(this);
            }
        }
    }
    
    public void convertToPolyAnchor() {
        if (this.hasSubSegments()) {
            // Converting twice throws.
            throw new IllegalStateException("Can't convert to a polyAnchor, is already one supposedly.");
        }
        // The figure registers the anchor, and the lists are created empty.
        this.owner.registerPolyAnchor(this);
        this.polyNodes = new ArrayList<SceneNode>(5);
        this.edgeNodes = new ArrayList<SceneNode>(5);
        this.listeners = new ArrayList<Locatable>(5);
    }
    
    @Override
    public int getIndex() {
        // Returns the limb type index, the node's position in the figure.
        return this.getLimbTypeIndex();
    }
    
    @Override
    public float getGlobalAngle() {
        // Pending transforms are settled first, so the angle is current.
        this.updateDirtyNodes();
        return this.angle;
    }
    
    public void setSegmentCurveCirculization(final boolean value) {
        // Nothing happens when the flag is unchanged.
        if (this.isSegmentCurveCirculization() == value) {
            return;
        }
        this.setSegmentCurveCirculizationFlag(value);
        if (this.hasSubSegments()) {
            this.checkPolyfill(this);
        }
        if (this.dependents != null) {
            for (int i = 0; i < this.dependents.size(); ++i) {
                this.dependents.get(i).checkPolyfill(this);
            }
        }
    }
    
    public void setSegmentCurvePrecision(final short value) {
        if (this.getSegmentCurvePrecision() == value) {
            return;
        }
        this.setSegmentCurvePrecisionValue(value);
        // Precision changes only the triangulation, so only the index cache is dropped.
        this.cachedIndices = null;
    }
    
    public SceneNode(final Stickfigure owner, final SceneNode parent, final float angleOffsetDeg, final int radiusA) {
        // Creates a node that knows its parent but is not yet in the parent's child list.
        this.x = 0.0f;
        this.y = 0.0f;
        this.offsetX = 0.0f;
        this.offsetY2 = 0.0f;
        this.order = 0;
        this.extraFlags = 0;
        this.rotation = 0.0f;
        this.angle = 0.0f;
        this.angle2 = 0.0f;
        this.length = 0.0f;
        this.normalX = 0.0f;
        this.normalY = 0.0f;
        this.angleDelta = 0.0f;
        this.heading = 0.0f;
        this.mode = 0;
        this.constrainAngle = false;
        this.flipped = false;
        this.dirty = false;
        this.dirtyB = false;
        this.finished = false;
        this.owner = owner;
        this.parent = parent;
        // Starts with no children and no anchor, connector or figure lists.
        this.children = new ArrayList<SceneNode>();
        // angleOffsetDeg sets both the baseline and the current local angle.
        this.length = angleOffsetDeg;
        this.rotation = angleOffsetDeg;
        // radiusA picks which static defaults apply: 2 or 5 half arc, 3 triangle direction and
        // orientation, 6 rounded ends.
        if (radiusA == 2 || radiusA == 5) {
            this.setHalfArc(SceneNode.defaultHalfArc);
        }
        else if (radiusA == 3) {
            this.mode = SceneNode.defaultRightTriangleDirection;
            this.setTriangleUpsideDown(SceneNode.defaultTriangleUpsideDown);
        }
        else if (radiusA == 6) {
            this.setTrapezoidRounded1(SceneNode.defaultTrapezoidRounded1);
            this.setTrapezoidRounded2(SceneNode.defaultTrapezoidRounded2);
        }
    }
    
    public SceneNode(final Stickfigure owner, final SceneNode parent, final SceneNode other, final boolean deepCopy, final boolean fullCopy) {
        // Copies pose and flags from other; style properties held by subclasses are not copied
        // here, and polygon, connector and figure links start empty.
        this.dirtyB = false;
        this.finished = false;
        this.parent = parent;
        this.owner = owner;
        this.dirty = false;
        this.flipped = other.flipped;
        this.constrainAngle = other.constrainAngle;
        this.angleDelta = other.angleDelta;
        this.heading = other.heading;
        this.x = other.x;
        this.y = other.y;
        this.offsetX = other.offsetX;
        this.offsetY2 = other.offsetY2;
        this.order = other.order;
        this.extraFlags = other.extraFlags;
        this.mode = other.mode;
        this.length = other.length;
        this.rotation = other.rotation;
        this.angle2 = other.angle2;
        this.angle = other.angle;
        this.normalX = other.normalX;
        this.normalY = other.normalY;
        this.finished = other.finished;
        // The child list is sized for the copies but filled only with deepCopy.
        this.children = new ArrayList<SceneNode>(other.children.size());
        this.listeners = null;
        this.edgeNodes = null;
        this.polyNodes = null;
        this.dependents = null;
        this.cachedIndices = null;
        this.components = null;
        // A breadth-first walk keeps pairs (original, copy) in the queue, two entries at a time,
        // and builds each copy's children from the original's.
        if (deepCopy) {
            final LinkedList<SceneNode> queue = Pools.obtain(LinkedList.class);
            queue.add(other);
            queue.add(this);
            while (!queue.isEmpty()) {
                // Entries are removed in pairs: the original first, then its copy.
                final SceneNode currentA = queue.remove();
                final SceneNode currentB = queue.remove();
                // Children are copied in list order, so the copied tree keeps sibling order.
                for (int size = currentA.children.size(), i = 0; i < size; ++i) {
                    final SceneNode childA = currentA.children.get(i);
                    SceneNode childB = null;
                    // Static children of a partial copy get proxy classes, and Connectors get
                    // TileProxy. A full copy, or a non-static child, gets an independent
                    // TileSprite or Style.
                    if (!fullCopy && childA.isStaticNode()) {
                        if (childA instanceof Connector) {
                            // A static Connector child of a partial copy becomes a TileProxy.
                            childB = currentB.attachChild(new TileProxy(owner, currentB, childA, false), false);
                        }
                        else {
                            // Walk up the ancestors to decide which kind of copy this child gets.
                            boolean foundDirectStyle = true;
                            // The walk stops at the first non-static ancestor or at the first
                            // blocked Connector. A frozen Connector, or a frozen non-static
                            // ancestor where the walk stops, selects PathFollowerStyle. Reaching
                            // the root without either selects OverrideStyle.
                            SceneNode backNode = childA.getParent();
                            // The climb follows the rule described above, from the child's parent
                            // toward the root.
                            while (backNode != null) {
                                if (backNode instanceof Connector) {
                                    if (backNode.isSmartStretchOn()) {
                                        foundDirectStyle = false;
                                        break;
                                    }
                                    if (backNode.isDoNotApplySmartStretch()) {
                                        break;
                                    }
                                }
                                else if (!backNode.isStaticNode()) {
                                    if (backNode.isSmartStretchOn()) {
                                        foundDirectStyle = false;
                                    }
                                    break;
                                }
                                backNode = backNode.getParent();
                            }
                            // OverrideStyle when no smart-stretch node stopped the climb,
                            // PathFollowerStyle otherwise.
                            if (foundDirectStyle) {
                                childB = currentB.attachChild(new OverrideStyle(owner, currentB, childA, false), false);
                            }
                            else {
                                childB = currentB.attachChild(new PathFollowerStyle(owner, currentB, childA, false), false);
                            }
                        }
                    }
                    else if (childA instanceof Connector) {
                        // Full copies, and non-static Connector children, get independent
                        // TileSprite copies.
                        childB = currentB.attachChild(new TileSprite(owner, currentB, childA, false, fullCopy), false);
                    }
                    else {
                        childB = currentB.attachChild(new Style(owner, currentB, childA, false, fullCopy), false);
                    }
                    // The pair is queued so the child's own children are copied next.
                    queue.add(childA);
                    queue.add(childB);
                }
            }
            queue.clear();
            Pools.free(queue);
        }
    }
    
    protected abstract float getTrapezoidThickness2();
    
    protected abstract float setTrapezoidRatio(final float ratio);
    
    protected abstract short getGradientMode();
    
    protected abstract boolean isTriangleUpsideDown();
    
    protected abstract float setTrapezoidThickness1(final float thickness);
    
    protected abstract float setTrapezoidThickness2(final float thickness);
    
    protected abstract boolean isHalfArc();
    
    protected abstract boolean setTriangleUpsideDown(final boolean triangleUpsideDown);
    
    protected abstract boolean isAngleLocked();
    
    protected abstract boolean setUseCircleOutline(final boolean useCircleOutline);
    
    protected abstract boolean isUseCircleOutline();
    
    protected abstract boolean setUseGradient(final boolean useGradient);
    
    protected abstract boolean isFloaty();
    
    protected abstract boolean setUsePolyfillColor(final boolean usePolyfillColor);
    
    protected abstract boolean isUseGradient();
    
    protected abstract boolean setUseSegmentColor(final boolean useSegmentColor);
    
    protected abstract boolean isUsePolyfillColor();
    
    protected abstract boolean setUseSegmentScale(final boolean useSegmentScale);
    
    protected abstract boolean isUseSegmentColor();
    
    protected abstract boolean isUseSegmentScale();
    
    protected abstract boolean isSmartStretch();
    
    protected abstract boolean isStatic();
    
    protected abstract boolean setAngleLockIsMainNode(final boolean angleLockIsMainNode);
    
    protected abstract float setAngleLockRelativeMultiplier(final byte multiplier);
    
    protected abstract boolean isStretchy();
    
    protected abstract float setAngleLockRelativeStart(final float angleLockRelativeStart);
    
    protected abstract NodeRenderer getRenderer();
    
    protected abstract float getLength();
    
    protected abstract float setAngleLockStickfigureStart(final float angleLockStickfigureStart);
    
    protected abstract boolean setCircleIsHollow(final boolean circleIsHollow);
    
    protected abstract int getLimbType();
    
    protected abstract Color setCircleOutlineColorRgba(final float r, final float g, final float b, final float a);
    
    protected abstract short getNumPolygonVertices();
    
    protected abstract Color setCircleOutlineColor(final Color color);
    
    protected abstract boolean isSegmentCurveCirculization();
    
    protected abstract Color setGradientColorRgba(final float r, final float g, final float b, final float a);
    
    protected abstract short getSegmentCurvePrecision();
    
    protected abstract Color setGradientColor(final Color color);
    
    protected abstract boolean isAngleLockIsMainNode();
    
    protected abstract Color setPolyfillColorRgba(final float r, final float g, final float b, final float a);
    
    protected abstract Color setPolyfillColor(final Color color);
    
    protected abstract byte getAngleLockRelativeMultiplier();
    
    protected abstract Color setColorRgba(final float r, final float g, final float b, final float a);
    
    protected abstract float getAngleLockRelativeStart();
    
    protected abstract Color setColorValue(final Color color);
    
    protected abstract float getAngleLockStickfigureStart();
    
    protected abstract float setDefaultLength(final float defaultLength);
    
    protected abstract int setDefaultThickness(final int defaultThickness);
    
    protected abstract boolean isCircleIsHollow();
    
    protected abstract float getScale2();
    
    protected abstract int setLimbTypeIndex(final int limbTypeIndex);
    
    protected abstract Color getCircleOutlineColorValue();
    
    protected abstract boolean isDoNotApplySmartStretch();
    
    protected abstract short setGradientMode(final short gradientMode);
    
    protected abstract Color getGradientColor();
    
    protected abstract boolean setHalfArc(final boolean halfArc);
    
    protected abstract boolean setAngleLocked(final boolean angleLocked);
    
    protected abstract Color getPolyfillColor();
    
    protected abstract boolean setFloaty(final boolean floaty);
    
    protected abstract float getSmartStretchMultiplier();
    
    protected abstract boolean setSmartStretch(final boolean smartStretch);
    
    protected abstract boolean isSmartStretchResetImpulse();
    
    protected abstract boolean setStatic(final boolean isStatic);
    
    protected abstract boolean setStretchy(final boolean stretchy);
    
    protected abstract Color getColorValue();
    
    /**
     * Returns a float that rotateTowards uses as the new length.
     */
    protected abstract float setLength(final float length);
    
    /**
     * Returns an int that readFromStream and readFromBuffer use as the limb type for their rules.
     */
    protected abstract int setLimbType(final int limbType);
    
    protected abstract short setNumPolygonVertices(final short vertices);
    
    protected abstract boolean setSegmentCurveCirculizationFlag(final boolean circulization);
    
    protected abstract int getThickness();
    
    protected abstract short setSegmentCurvePrecisionValue(final short precision);
    
    protected abstract float getDefaultLength();
    
    protected abstract boolean isTrapezoidRounded1();
    
    protected abstract float setScaleValue(final float scale);
    
    protected abstract boolean isTrapezoidRounded2();
    
    protected abstract boolean setDoNotApplySmartStretch(final boolean doNotApplySmartStretch);
    
    protected abstract float getTrapezoidRatio();
    
    protected abstract float setSmartStretchMultiplier(final float multiplier);
    
    protected abstract boolean setSmartStretchResetImpulse(final boolean resetImpulse);
    
    protected abstract int getDefaultThickness();
    
    protected abstract int setThickness(final int thickness);
    
    protected abstract boolean setTrapezoidRounded1(final boolean rounded);
    
    protected abstract int getLimbTypeIndex();
    
    protected abstract float getTrapezoidThickness1();
    
    protected abstract boolean setTrapezoidRounded2(final boolean rounded);
    
    /**
     * Default polygon vertex count for limb type 7; Style.reset and TileSprite.init read it.
     */
    public static short defaultScale = 5;

    /**
     * Shared vertex scratch for drawPolyfill, refilled on each call.
     */
    private static final FloatArray polyfillVertices = new FloatArray();
    /**
     * One shared triangulator, used only from drawPolyfill.
     */
    private static final EarClippingTriangulator triangulator = new EarClippingTriangulator();
    /**
     * Holds the renderer's colour during a fill so it can be restored.
     */
    private static final Color polyfillTint = new Color();

    /**
     * Used while reading a figure: the record read afterwards sets every property.
     */
    public SceneNode(final Stickfigure owner, final SceneNode parent) {
        this(owner, parent, 0.0f, 0);
    }

    /**
     * The root, the only node without a parent, is the main node.
     */
    @Override
    public boolean isActive() {
        return this.parent == null;
    }

    /**
     * Global y: the node's y plus the figure's y, the counterpart of getGlobalX.
     */
    @Override
    public float getGlobalY() {
        return getY() + owner.getY();
    }

    protected boolean isCurveFlipped() {
        return isSegmentCurveCirculization();
    }

    protected short getPolygonSides() {
        return getNumPolygonVertices();
    }

    /**
     * The segment curve radius, as set by setSegmentCurveRadius.
     */
    public int getOrder() {
        return this.order;
    }

    /**
     * The drag-lock angle, as set by setHeading.
     */
    public float getExtent() {
        return this.heading;
    }

    public Color getBaseColor() {
        return getGradientColor();
    }

    /**
     * Pushes the children last to first, so they pop in list order.
     */
    public void pushChildren(final Stack<SceneNode> stack) {
        for (int i = this.children.size() - 1; i >= 0; --i) {
            stack.push(this.children.get(i));
        }
    }

    /**
     * The number of nodes below this one, this node not counted.
     */
    public int countDescendants() {
        final Stack<SceneNode> stack = Pools.obtain(Stack.class);
        this.pushChildren(stack);
        // Each pop counts one node and pushes its children, so count ends at the number of
        // descendants.
        int count = 0;
        while (!stack.empty()) {
            stack.pop().pushChildren(stack);
            ++count;
        }
        Pools.free(stack);
        return count;
    }

    /**
     * Called once the node sits in newParent's children. Nodes of the subtree that come from
     * another figure (or from none, as clipboard copies do) move to newParent's figure and are
     * registered there in pre-order.
     */
    protected void relinkTree(final SceneNode newParent) {
        // The node is already in newParent's child list; only the parent link is set here.
        this.parent = newParent;
        final Stickfigure figure = newParent.owner;
        final Stack<SceneNode> stack = Pools.obtain(Stack.class);
        stack.push(this);
        while (!stack.empty()) {
            final SceneNode node = stack.pop();
            // Only nodes whose owner differs are moved; a subtree already in this figure is just
            // walked.
            if (node.owner != figure) {
                node.owner = figure;
                if (figure != null) {
                    // The new figure registers the node, and anchors register their polygon too.
                    figure.addNode(node);
                    if (node.hasSubSegments()) {
                        figure.registerPolyAnchor(node);
                    }
                }
                // Colours may come from the figure, so they are refreshed for the new owner.
                node.updateColors();
            }
            node.pushChildren(stack);
        }
        Pools.free(stack);
        // The moved node is marked dirty only when it belongs to a figure, since update goes
        // through the owner.
        if (figure != null) {
            this.update();
        }
    }

    /**
     * Marks this subtree for a mirrored transform, which updateTransform applies on the next update.
     * Figures joined to these nodes are mirrored with them: joined stick figures through their own
     * nodes, other elements through setFixed (mirrorX) or setBold.
     */
    protected void applyRecursive(final boolean mirrorX) {
        final Stack<SceneNode> stack = Pools.obtain(Stack.class);
        stack.push(this);
        while (!stack.empty()) {
            final SceneNode node = stack.pop();
            // Each node gets the mirror flag and is marked dirty; updateTransform consumes the
            // flag.
            node.dirtyB = true;
            node.update();
            node.pushChildren(stack);
            if (node.hasConstraints()) {
                for (int i = node.components.size() - 1; i >= 0; --i) {
                    final Element element = node.components.get(i);
                    if (element instanceof Stickfigure) {
                        stack.push(((Stickfigure) element).getRegion());
                    } else if (mirrorX) {
                        element.setFixed(true);
                    } else {
                        element.setBold(true);
                    }
                }
            }
        }
        Pools.free(stack);
    }

    /**
     * Called on an anchor when a member's order, curve or circulization changed: the edges and the
     * triangulation are built again.
     */
    protected void checkPolyfill(final SceneNode changed) {
        this.rebuildEdges();
        this.cachedIndices = null;
    }

    /**
     * Called on an anchor when one of its vertices moved; the triangulation is built again on the
     * next draw.
     */
    protected void markPolyfillDirty(final SceneNode moved) {
        this.cachedIndices = null;
    }

    /**
     * Fills the polygon through this anchor and its polynodes, in list order, with the polyfill
     * color. Edges are straight: curved segments are not followed by the fill.
     */
    protected void drawPolyfill(final ShapeRenderer renderer, final float x, final float y, final float zoom) {
        final FloatArray vertices = polyfillVertices;
        vertices.clear();
        // The anchor is the first vertex, followed by each member's position in screen space.
        vertices.add(x + this.getX() * zoom, y + this.getY() * zoom);
        for (int i = 0, size = this.polyNodes.size(); i < size; ++i) {
            final SceneNode node = this.polyNodes.get(i);
            vertices.add(x + node.getX() * zoom, y + node.getY() * zoom);
        }
        final int count = vertices.size / 2;
        // Fewer than three vertices enclose no area.
        if (count < 3) {
            return;
        }
        // Triangulates again when there is no cache or the vertex count changed: n vertices give n
        // - 2 triangles of 3 indices, so 5 vertices need 9.
        if (this.cachedIndices == null || this.cachedIndices.length != (count - 2) * 3) {
            this.cachedIndices = triangulator.computeTriangles(vertices).toArray();
        }
        // The renderer color carries the global alpha; it is restored after the fill.
        polyfillTint.set(renderer.getColor());
        // The fill colour's alpha is multiplied by the renderer's current alpha.
        renderer.setColor(this.color.r, this.color.g, this.color.b, this.color.a * polyfillTint.a);
        final float[] v = vertices.items;
        final short[] indices = this.cachedIndices;
        // Indices refer to vertices, so each is doubled to reach its x in the flat array.
        for (int i = 0; i + 2 < indices.length; i += 3) {
            final int a = indices[i] * 2, b = indices[i + 1] * 2, c = indices[i + 2] * 2;
            renderer.fillTriangle(v[a], v[a + 1], v[b], v[b + 1], v[c], v[c + 1]);
        }
        renderer.setColor(polyfillTint);
    }

    /**
     * The glow draw fills the polygon the same way as drawPolyfill.
     */
    protected void drawPolyfillOutline(final ShapeRenderer renderer, final float x, final float y, final float zoom) {
        this.drawPolyfill(renderer, x, y, zoom);
    }

    /**
     * Adds the positions of node and of its descendants down to depth levels (depth 1 is node
     * alone), skipping the subtree of skip. pad is not used.
     */
    private void fillBuffer(final SceneNode skip, final FloatArray buffer, final SceneNode node, final boolean includeSelf, final float pad, final int depth) {
        // Nothing is added once the depth runs out or the skipped node is reached.
        if (depth <= 0 || node == skip) {
            return;
        }
        if (includeSelf) {
            buffer.add(node.getX(), node.getY());
        }
        for (int i = 0, size = node.children.size(); i < size; ++i) {
            this.fillBuffer(skip, buffer, node.children.get(i), true, pad, depth - 1);
        }
    }

    /**
     * applyPending calls this for each smart-stretch node below this one: its descendants take
     * their current pose as the new stretch baseline.
     */
    protected void setChildrenFlag(final SceneNode stretchRoot) {
        stretchRoot.refreshPosition();
    }

    /**
     * notifyTree's per-node step. No property ids are known, so nothing is applied.
     */
    protected void applyProperty(final int id, final Object value) {
    }
    static {
        scratchColorA = new Color();
        scratchColorB = new Color();
        // Pool of PathFollower objects holding up to 50 free ones, created empty.
        nodePool = new Pool<PathFollower>(0, 50) {
            @Override
            protected PathFollower newObject() {
                return new PathFollower();
            }
        };
        SceneNode.baseScale = 0.0f;
    }
}
