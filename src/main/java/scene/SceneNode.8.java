package scene;

import app.render.Element;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import geometry.Vec2;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Stack;

import org.pelmelix.sticknodes.data.useractions.ConnectorProperties;
import org.pelmelix.sticknodes.data.useractions.StickNodeProperties;

public abstract class SceneNode implements Movable, Locatable
{
    private static final Color scratchColorA;
    private static final Color scratchColorB;
    private static final Pool<PathFollower> nodePool;
    private SceneNode anchor;
    private ArrayList<Connector> connectors;
    private Connector connector;
    protected float x;
    protected float y;
    protected float offsetX;
    protected float offsetY2;
    protected int order;
    protected int extraFlags;
    protected float rotation;
    protected float angle;
    protected float angle2;
    protected float length;
    protected float normalX;
    protected float normalY;
    protected float angleDelta;
    protected float heading;
    protected short mode;
    private boolean constrainAngle;
    protected boolean flipped;
    protected boolean dirty;
    protected boolean dirtyB;
    private boolean finished;
    private Stickfigure owner;
    private SceneNode parent;
    private ArrayList<SceneNode> children;
    private Color startColor;
    private Color endColor;
    private Color color;
    private ArrayList<Locatable> listeners;
    private ArrayList<SceneNode> edgeNodes;
    private ArrayList<SceneNode> polyNodes;
    private ArrayList<SceneNode> dependents;
    private short[] cachedIndices;
    private ArrayList<Element> components;
    public static boolean defaultHalfArc;
    public static boolean defaultTrapezoidRounded1;
    public static boolean defaultTrapezoidRounded2;
    public static boolean defaultTriangleUpsideDown;
    public static short defaultRightTriangleDirection;
    public static float baseScale;
    
    /**
     * Updates the subtree iteratively with a pooled stack. It descends through Connectors that are
     * not blocked and through other nodes where isMovable2() is true. A blocked Connector or a
     * non-movable node stops the descent along its branch. Update roots are only collected during
     * this walk and are updated in a second pass.
     */
    protected void updateTree(final float deltaTime) {
        final Stack<SceneNode> quadraticStack = Pools.obtain(Stack.class);
        final Stack<SceneNode> cubicStack = Pools.obtain(Stack.class);
        // Children are pushed from last to first, so they are popped in list order.
        for (int i = this.children.size() - 1; i >= 0; --i) {
            final SceneNode child = this.children.get(i);
            if (child instanceof Connector) {
                if (!child.isBlocked()) {
                    quadraticStack.push(child);
                }
            }
            else if (child.isMovable2()) {
                quadraticStack.push(child);
                // Direct children get setLocalAngle(length) as they are pushed. Deeper nodes get
                // it only when their parent is a Connector.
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
                    node.setLocalAngle(node.length);
                }
                // rotateTowards receives this node, the root of the current pass, not the node's
                // own parent.
                node.rotateTowards(deltaTime, this);
            }
            // Such nodes update their own subtree in a separate pass below.
            if (node.isUpdateRoot()) {
                cubicStack.add(node);
            }
            else {
                for (int j = node.children.size() - 1; j >= 0; --j) {
                    final SceneNode child2 = node.children.get(j);
                    if (child2 instanceof Connector) {
                        if (!child2.isBlocked()) {
                            quadraticStack.push(child2);
                        }
                    }
                    else if (child2.isMovable2()) {
                        quadraticStack.push(child2);
                    }
                }
            }
        }
        // Stack does not implement Poolable, so Pools.free does not reset it. Clearing first drops
        // the node references before the stack goes back to the pool.
        quadraticStack.clear();
        Pools.free(quadraticStack);
        // The walk stack is freed before the deferred roots recurse, so each nested updateTree can
        // take a stack from the pool. Deferred roots run in reverse order of discovery.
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
        // Negative lengths are clamped to 0. update() runs before fitScale so the fit uses the new
        // geometry.
        this.setLength((newLength < 0.0f) ? 0.0f : newLength);
        this.update();
        if (this.isSmartStretch() && this.getDocument().hasPendingRefresh()) {
            this.fitScale();
        }
        this.clearSprites();
        this.getDocument().markDirty(this);
    }
    
    /**
     * Every reference is nulled, including children. Traversals and getChildren on this node then
     * fail or return null.
     */
    protected void clearReferences() {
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
        // The array size is the descendant count plus this node. Entries are in pre-order with
        // siblings in list order, and this node is at index 0. Connectors get ConnectorProperties.
        final StickNodeProperties[] ret = new StickNodeProperties[this.countDescendants() + 1];
        final Stack<SceneNode> stack = Pools.obtain(Stack.class);
        stack.push(this);
        int current = 0;
        while (!stack.empty()) {
            final SceneNode node = stack.pop();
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
        return this.polyNodes;
    }
    
    public void setLengthOnly(final float newLength) {
        // Same clamp as setLengthAndRefresh, with no update or redraw.
        this.setLength((newLength < 0.0f) ? 0.0f : newLength);
    }
    
    public void writeSubtreeBuffer(final int type, final ByteBuffer buf) {
        final Stack<SceneNode> stack = Pools.obtain(Stack.class);
        stack.push(this);
        while (!stack.empty()) {
            final SceneNode node = stack.pop();
            // Visits nodes in the same pre-order as toPropertiesArray, all sharing one buffer. The
            // buffer's position advances node by node in that order.
            node.readFromBuffer2(type, buf);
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
        // Uses the same set of gradientable limb types (2, 5, 7) as addChild. Leaving that set
        // while getPolyType() is 2 resets gradient mode to 0 before the type changes.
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
        // Active nodes route the angle through setPosition. Others store it directly. update()
        // runs in both cases.
        if (this.isActive()) {
            this.setPosition(newRotation);
        }
        else {
            this.rotation = newRotation;
        }
        this.update();
    }
    
    public SceneNode addChild(final float normal1, final float normal2, final float jointAngle, final int limbType) {
        final SceneNode child = new Style(this.owner, this, normal1, normal2, jointAngle, limbType);
        final boolean isGradientable = limbType == 2 || limbType == 5 || limbType == 7;
        if (limbType == 6 && this.getLimbType() == 6) {
            if (this.getTrapezoidThickness2() > this.getTrapezoidThickness1()) {
                // The child's trapezoid continues the parent's widening. For example, thicknesses
                // 10 then 14 give a target top width of 18 and a ratio of 14 / 18 ≈ 0.78.
                final float targetTopWidth = this.getTrapezoidThickness2() + (this.getTrapezoidThickness2() - this.getTrapezoidThickness1());
                // The floor of 1 keeps the divisor positive even for zero or negative thicknesses.
                final float referenceThickness = Math.max(1.0f, this.getTrapezoidThickness2());
                final float referenceTopWidth = Math.max(1.0f, targetTopWidth);
                final float targetRatio = referenceThickness / referenceTopWidth;
                child.setDimensions(this.getTrapezoidThickness2(), targetRatio, true);
            }
            else {
                final float targetRatio2 = this.getTrapezoidRatio();
                child.applyTrapezoidRatio(targetRatio2);
                // A negative ratio on the parent is replaced by thickness1 / thickness2, each
                // floored at 1. For example, 20 and 10 give 2.0.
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
        child.setGradientMode(this.getGradientMode());
        // Gradient mode 2 is kept only for limb types 2, 5 and 7. Any other child falls back to 0.
        if (this.getGradientMode() == 2 && !isGradientable) {
            child.setGradientMode((short)0);
        }
        child.setHighlighted(this.isUseCircleOutline());
        child.setCircleIsHollow(this.isCircleIsHollow());
        child.setHidden(this.isUseSegmentColor());
        child.setColor4(this.getColor2());
        child.setFlipX(this.isUseGradient());
        child.setReverseGradient(this.flipped);
        child.setCircleOutlineColor(this.getCircleOutlineColorValue());
        child.setGradientColor(this.getGradientColor());
        // Runs after every color and gradient setter above, so derived colors reflect the copied
        // values.
        child.updateColors();
        child.setUseSegmentScale(this.isUseSegmentScale());
        child.setScaleValue(this.getScale2());
        child.setStretchy(this.isStretchy());
        child.setFloaty(this.isFloaty());
        child.setBoth(false);
        child.setDoNotApplySmartStretch(false);
        child.setStatic(this.isStatic());
        this.children.add(child);
        // Active nodes register the child through addNode. Otherwise the owner is told the parent
        // through addChildNode.
        if (this.isActive()) {
            this.owner.addNode(child);
        }
        else {
            this.owner.addChildNode(child, this);
        }
        return child;
    }
    
    public int getPolyfillNodeCount() {
        return (this.polyNodes == null) ? 0 : this.polyNodes.size();
    }
    
    public void setPolygonVertexCount(short value) {
        // Vertex count is clamped to 4..16.
        if (value > 16) {
            value = 16;
        }
        if (value < 4) {
            value = 4;
        }
        this.setNumPolygonVertices(value);
    }
    
    public void setColor(final Color newColor) {
        // Alpha is always forced to 1, whatever newColor holds.
        this.setColorRgba(newColor.r, newColor.g, newColor.b, 1.0f);
    }
    
    public void setScale(final float scale) {
        float newScale = scale;
        // Clamped to [0.0001, 10] and then rounded to hundredths, for example 2.456 becomes 2.46.
        // A refresh happens only when segment scale is in use.
        if (newScale < 1.0E-4f) {
            newScale = 1.0E-4f;
        }
        if (newScale > 10.0f) {
            newScale = 10.0f;
        }
        this.setScaleValue(Math.round(newScale * 100.0f) / 100.0f);
        if (this.isUseSegmentScale()) {
            this.update();
        }
    }
    
    public SceneNode attachChild(final SceneNode child, final boolean update) {
        if (child instanceof Connector) {
            // A node holds at most one Connector child. A second one throws before the children
            // list is changed.
            if (this.connector != null) {
                throw new IllegalStateException("Cannot add a Connector to this node, it already has a Connector.");
            }
            this.connector = (Connector)child;
        }
        // The child is added before relinkTree, so the relink sees it under this node. This method
        // never sets the child's parent field.
        this.children.add(child);
        if (update) {
            child.relinkTree(this);
        }
        return child;
    }
    
    public void writeStream(final OutputStream output) {
        final Stack<SceneNode> stack = Pools.obtain(Stack.class);
        stack.push(this);
        while (!stack.empty()) {
            final SceneNode node = stack.pop();
            node.writeState(output);
            // Children are pushed in list order, so siblings are visited last to first. This
            // differs from toPropertiesArray and writeSubtreeBuffer. A reader of this stream must
            // expect the same order.
            for (int size = node.children.size(), i = 0; i < size; ++i) {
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
            // Uses the same reversed sibling order as writeStream.
            for (int size = node.children.size(), i = 0; i < size; ++i) {
                stack.push(node.children.get(i));
            }
        }
        stack.clear();
        Pools.free(stack);
    }
    
    public ArrayList<Connector> getConnectors() {
        return this.connectors;
    }
    
    public void applyProperties(final StickNodeProperties props) {
        // update() runs before any field is overwritten. updateDirtyNodes() runs last, once all
        // values are in place.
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
        // The setters are called directly, bypassing the clamps in setPolygonVertexCount, setScale
        // and the like, so stored values come back unchanged.
        this.setNumPolygonVertices(props.numPolygonVertices);
        // The field pairs here mirror copyToProperties: length with defaultLocalAngle, rotation
        // with localAngle, and angle2 with defaultAngle. The derived angle is written out there
        // but never read back.
        this.length = props.defaultLocalAngle;
        this.rotation = props.localAngle;
        this.angle2 = props.defaultAngle;
        this.setUseSegmentColor(props.useSegmentColor);
        this.setColor4(props.color);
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
        this.updateColors();
        this.updateDirtyNodes();
    }
    
    public Connector getConnector() {
        return this.connector;
    }
    
    public void copyToProperties(final StickNodeProperties into) {
        // Brings derived values such as angle up to date before they are captured.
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
        into.defaultLocalAngle = this.length;
        into.localAngle = this.rotation;
        into.defaultAngle = this.angle2;
        into.angle = this.angle;
        into.useSegmentColor = this.isUseSegmentColor();
        // The target's Color objects must already exist. set copies the components, so the
        // properties do not share Color instances with this node.
        into.color.set(this.getColor2());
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
    public Vec2 getPointAt(final float jointAngle, final float radius, final float radius2) {
        return this.moveTo(jointAngle, radius, radius2, 0.0f, 0.0f, 0.0f);
    }
    
    public void insertPolyNode(final SceneNode polyNodeA, final SceneNode polyNodeB, final SceneNode newPolyNode) {
        if (!this.hasSubSegments()) {
            throw new IllegalStateException("Can't insert polynode from a node that isn't a polyfill anchor.");
        }
        // Scans adjacent pairs (polyNodes[i-1], polyNodes[i]) from the end and treats the list as
        // a ring closed by this node. When i == size, cursor is this; when i == 0, lastCursor is
        // this. The first pair that holds polyNodeA and polyNodeB, in either order, is where the
        // chain is inserted.
        for (int i = this.polyNodes.size(); i >= 0; --i) {
            final SceneNode cursor = (i == this.polyNodes.size()) ? this : this.polyNodes.get(i);
            final SceneNode lastCursor = (i > 0) ? this.polyNodes.get(i - 1) : this;
            if ((cursor == polyNodeA || cursor == polyNodeB) && (lastCursor == polyNodeA || lastCursor == polyNodeB)) {
                // Follows first children from newPolyNode until it reaches polyNodeA or polyNodeB.
                // A node on the way with no children makes get(0) throw. If newPolyNode is itself
                // A or B, nothing is inserted.
                for (SceneNode midNode = newPolyNode; midNode != polyNodeA && midNode != polyNodeB; midNode = midNode.getChildren().get(0)) {
                    // There are two insertion modes. When cursor is A, each node goes in at a
                    // rising index; when cursor is B, each goes in at the same index. Both leave
                    // the last node visited beside polyNodeA. With a walk m1, m2, the list becomes
                    // B, m1, m2, A in the first case and A, m2, m1, B in the second.
                    if (cursor == polyNodeA) {
                        this.polyNodes.add(i++, midNode);
                    }
                    else {
                        this.polyNodes.add(i, midNode);
                    }
                    // Each inserted node records this anchor as a dependent. Later curve changes
                    // on that node then call checkPolyfill on this anchor.
                    midNode.addDependent(this);
                }
                // Edges and the index cache are derived from polyNodes, so both are rebuilt after
                // an insertion. If no adjacent pair matched, the loop ends and nothing changes.
                this.rebuildEdges();
                this.cachedIndices = null;
                break;
            }
        }
    }
    
    public void setReverseGradient(final boolean newValue) {
        this.flipped = newValue;
        this.updateColors();
    }
    
    public void reparent(final SceneNode newParent) {
        if (this.parent != null) {
            this.parent.children.remove(this);
        }
        // update is false because this method assigns parent itself.
        newParent.attachChild(this, false);
        this.parent = newParent;
    }
    
    public void setRightTriangleDirection(short value) {
        // Direction is clamped to -1..1.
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
        // The index follows ArrayList.add(int, E): 0 to size inclusive, or
        // IndexOutOfBoundsException.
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
        // After clamping to ±99999, this node is rechecked if it is an anchor, and then every
        // anchor that depends on it is rechecked.
        if (value > 99999) {
            value = 99999;
        }
        if (value < -99999) {
            value = -99999;
        }
        this.order = value;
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
            throw new IllegalStateException("Can't convert to a polyAnchor, is already one supposedly.");
        }
        // Registration with the owner happens before the lists exist. Calling this twice throws.
        this.owner.registerPolyAnchor(this);
        this.polyNodes = new ArrayList<SceneNode>(5);
        this.edgeNodes = new ArrayList<SceneNode>(5);
        this.listeners = new ArrayList<Locatable>(5);
    }
    
    @Override
    public int getIndex() {
        return this.getLimbTypeIndex();
    }
    
    @Override
    public float getOffset() {
        // angle is derived, so pending dirty nodes are resolved before it is read.
        this.updateDirtyNodes();
        return this.angle;
    }
    
    public void setSegmentCurveCirculization(final boolean value) {
        // An unchanged value returns early so polyfill checks are not repeated.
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
        // Precision changes only drop the index cache. Dependent anchors are not notified.
        this.cachedIndices = null;
    }
    
    public SceneNode(final Stickfigure owner, final SceneNode parent, final float angleOffsetDeg, final int radiusA) {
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
        this.children = new ArrayList<SceneNode>();
        // The same value seeds both length and rotation. setLocalAngle(length) in updateTree
        // restores rotation to it.
        this.length = angleOffsetDeg;
        this.rotation = angleOffsetDeg;
        // The static defaults are read only here. Changing them later affects only nodes created
        // afterwards.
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
        // Polyfill lists and index caches are not copied, so a copy always starts as a non-anchor
        // with no dependents.
        this.children = new ArrayList<SceneNode>(other.children.size());
        this.listeners = null;
        this.edgeNodes = null;
        this.polyNodes = null;
        this.dependents = null;
        this.cachedIndices = null;
        this.components = null;
        if (deepCopy) {
            final LinkedList<SceneNode> queue = Pools.obtain(LinkedList.class);
            // The queue holds source/copy pairs added back to back. Each loop removes exactly two
            // entries, so every source stays matched with its copy.
            queue.add(other);
            queue.add(this);
            while (!queue.isEmpty()) {
                final SceneNode currentA = queue.remove();
                final SceneNode currentB = queue.remove();
                for (int size = currentA.children.size(), i = 0; i < size; ++i) {
                    final SceneNode childA = currentA.children.get(i);
                    SceneNode childB = null;
                    // Movable children of a partial copy get proxy classes, and Connectors get
                    // StyleProxy. A full copy, or a non-movable child, gets an independent
                    // TileSprite or Style.
                    if (!fullCopy && childA.isMovable2()) {
                        if (childA instanceof Connector) {
                            // attachChild is called with update false, so no relinkTree runs
                            // during copying. A second Connector under one copy would still throw.
                            childB = currentB.attachChild(new StyleProxy(owner, currentB, childA, false), false);
                        }
                        else {
                            // Walk up the ancestors to decide which kind of copy this child gets.
                            boolean foundDirectStyle = true;
                            // The walk stops at the first non-movable ancestor or at the first
                            // blocked Connector. A frozen Connector, or a frozen non-movable
                            // ancestor where the walk stops, selects PathFollowerStyle. Reaching
                            // the root without either selects OverrideStyle.
                            SceneNode backNode = childA.getParent();
                            while (backNode != null) {
                                if (backNode instanceof Connector) {
                                    if (backNode.isFrozen()) {
                                        foundDirectStyle = false;
                                        break;
                                    }
                                    if (backNode.isBlocked()) {
                                        break;
                                    }
                                }
                                else if (!backNode.isMovable2()) {
                                    if (backNode.isFrozen()) {
                                        foundDirectStyle = false;
                                    }
                                    break;
                                }
                                backNode = backNode.getParent();
                            }
                            if (foundDirectStyle) {
                                childB = currentB.attachChild(new OverrideStyle(owner, currentB, childA, false), false);
                            }
                            else {
                                childB = currentB.attachChild(new PathFollowerStyle(owner, currentB, childA, false), false);
                            }
                        }
                    }
                    else if (childA instanceof Connector) {
                        childB = currentB.attachChild(new TileSprite(owner, currentB, childA, false, fullCopy), false);
                    }
                    else {
                        childB = currentB.attachChild(new Style(owner, currentB, childA, false, fullCopy), false);
                    }
                    queue.add(childA);
                    queue.add(childB);
                }
            }
            queue.clear();
            Pools.free(queue);
        }
    }
    
    protected abstract float getTrapezoidThickness2();
    
    protected abstract float setTrapezoidRatio(final float p0);
    
    protected abstract short getGradientMode();
    
    protected abstract boolean isTriangleUpsideDown();
    
    protected abstract float setTrapezoidThickness1(final float p0);
    
    protected abstract float setTrapezoidThickness2(final float p0);
    
    protected abstract boolean isHalfArc();
    
    protected abstract boolean setTriangleUpsideDown(final boolean p0);
    
    protected abstract boolean isAngleLocked();
    
    protected abstract boolean setUseCircleOutline(final boolean p0);
    
    protected abstract boolean isUseCircleOutline();
    
    protected abstract boolean setUseGradient(final boolean p0);
    
    protected abstract boolean isFloaty();
    
    protected abstract boolean setUsePolyfillColor(final boolean p0);
    
    protected abstract boolean isUseGradient();
    
    protected abstract boolean setUseSegmentColor(final boolean p0);
    
    protected abstract boolean isUsePolyfillColor();
    
    protected abstract boolean setUseSegmentScale(final boolean p0);
    
    protected abstract boolean isUseSegmentColor();
    
    protected abstract boolean isUseSegmentScale();
    
    protected abstract boolean isSmartStretch();
    
    protected abstract boolean isStatic();
    
    protected abstract boolean setAngleLockIsMainNode(final boolean p0);
    
    protected abstract float setAngleLockRelativeMultiplier(final byte p0);
    
    protected abstract boolean isStretchy();
    
    protected abstract float setAngleLockRelativeStart(final float p0);
    
    protected abstract NodeRenderer getRenderer();
    
    protected abstract float getLength();
    
    protected abstract float setAngleLockStickfigureStart(final float p0);
    
    protected abstract boolean setCircleIsHollow(final boolean p0);
    
    protected abstract int getLimbType();
    
    protected abstract Color createColorRgba(final float p0, final float p1, final float p2, final float p3);
    
    protected abstract short getNumPolygonVertices();
    
    protected abstract Color setCircleOutlineColor(final Color p0);
    
    protected abstract boolean isSegmentCurveCirculization();
    
    protected abstract Color createColorRgbaAlt(final float p0, final float p1, final float p2, final float p3);
    
    protected abstract short getSegmentCurvePrecision();
    
    protected abstract Color setGradientColor(final Color p0);
    
    protected abstract boolean isAngleLockIsMainNode();
    
    protected abstract Color createColorArgb(final float p0, final float p1, final float p2, final float p3);
    
    protected abstract Color setPolyfillColor(final Color p0);
    
    protected abstract byte getAngleLockRelativeMultiplier();
    
    protected abstract Color setColorRgba(final float p0, final float p1, final float p2, final float p3);
    
    protected abstract float getAngleLockRelativeStart();
    
    protected abstract Color setColor4(final Color p0);
    
    protected abstract float getAngleLockStickfigureStart();
    
    protected abstract float setDefaultLength(final float p0);
    
    protected abstract int setDefaultThickness(final int p0);
    
    protected abstract boolean isCircleIsHollow();
    
    protected abstract float getScale2();
    
    protected abstract int setLimbWidth(final int p0);
    
    protected abstract Color getCircleOutlineColorValue();
    
    protected abstract boolean isDoNotApplySmartStretch();
    
    protected abstract short setGradientMode(final short p0);
    
    protected abstract Color getGradientColor();
    
    protected abstract boolean setHalfArc(final boolean p0);
    
    protected abstract boolean setAngleLocked(final boolean p0);
    
    protected abstract Color getPolyfillColor();
    
    protected abstract boolean setFloaty(final boolean p0);
    
    protected abstract float getSmartStretchMultiplier();
    
    protected abstract boolean setSmartStretch(final boolean p0);
    
    protected abstract boolean isSmartStretchResetImpulse();
    
    protected abstract boolean setStatic(final boolean p0);
    
    protected abstract boolean setStretchy(final boolean p0);
    
    protected abstract Color getColor2();
    
    protected abstract float setLength(final float p0);
    
    protected abstract int setLimbType(final int p0);
    
    protected abstract short setNumPolygonVertices(final short p0);
    
    protected abstract boolean setSegmentCurveCirculizationFlag(final boolean p0);
    
    protected abstract int getThickness();
    
    protected abstract short setSegmentCurvePrecisionValue(final short p0);
    
    protected abstract float getDefaultLength();
    
    protected abstract boolean isTrapezoidRounded1();
    
    protected abstract float setScaleValue(final float p0);
    
    protected abstract boolean isTrapezoidRounded2();
    
    protected abstract boolean setDoNotApplySmartStretch(final boolean p0);
    
    protected abstract float getTrapezoidRatio();
    
    protected abstract float setSmartStretchMultiplier(final float p0);
    
    protected abstract boolean setSmartStretchResetImpulse(final boolean p0);
    
    protected abstract int getDefaultThickness();
    
    protected abstract int setThickness(final int p0);
    
    protected abstract boolean setTrapezoidRounded1(final boolean p0);
    
    protected abstract int getLimbTypeIndex();
    
    protected abstract float getTrapezoidThickness1();
    
    protected abstract boolean setTrapezoidRounded2(final boolean p0);
    
    static {
        scratchColorA = new Color();
        scratchColorB = new Color();
        // Initial capacity 0. At most 50 free PathFollowers are kept for reuse.
        nodePool = new Pool<PathFollower>(0, 50) {
            @Override
            protected PathFollower newObject() {
                return new PathFollower();
            }
        };
        SceneNode.baseScale = 0.0f;
    }
}
