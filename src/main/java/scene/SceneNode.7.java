package scene;

import app.ui2.Settings;
import geom.AngleMath;
import geom.Transform;
import graphics.Layer;
import app.movieclip.MovieClip;
import app.render.Element;
import app.render.Renderer;
import app.scene.sprite.Sprite;
import app.ui.TrigLookup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.b_2;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.q_2;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Stack;

public abstract class SceneNode implements Movable, Locatable {
    public static boolean debugMode = false;
    public static int idCounter = 0;

    private static final Transform tmpTransform = new Transform();
    /**
     * Shared by all nodes and reused by computeBounds.
     */
    private static final q_2 sharedBuffer = new q_2(false, 1600);

    private static final Color scratchColorA = new Color();
    private static final Color scratchColorB = new Color();

    private static final ArrayList<Movable> allNodes = new ArrayList<>();
    /**
     * Starts empty and keeps at most 50 freed tables.
     */
    private static final Pool<MenuTable> nodePool = new Pool<MenuTable>(0, 50) {
        @Override
        protected MenuTable newObject() {
            return new MenuTable();
        }
    };

    private SceneNode anchor;
    private ArrayList<Connector> connectors;
    private Connector connector;

    protected float x = 0.0F;
    protected float y = 0.0F;
    protected float offsetX = 0.0F;
    protected float offsetY2 = 0.0F;
    protected int order = 0;
    protected int order2 = 0;
    protected float rotation = 0.0F;
    protected float angle = 0.0F;
    protected float angle2 = 0.0F;
    protected float rotation2 = 0.0F;
    protected float angleDelta = 0.0F;
    protected float heading = 0.0F;
    protected short mode = 0;
    private boolean constrainAngle = false;
    protected boolean flipped = false;
    protected boolean dirty;

    private Stickfigure owner;
    private SceneNode parent;
    private ArrayList<SceneNode> children;
    private Color customColor;
    private ArrayList<SceneNode> dependents;
    private short[] cachedIndices;
    private ArrayList<Element> components;

    /**
     * Re-lays out the subtree after a mirror. Connectors only recurse and mirror their components.
     * Otherwise, every alive, non-active, non-connector node in the subtree is detached first.
     * This includes stickfigure regions reached through components. Each is re-attached after its
     * document region updates, so angleDelta is recomputed from the mirrored offsets.
     */
    public void refreshTree(boolean flag) {
        updateDirtyNodes();
        ArrayList<SceneNode> anchoredNodes;
        ArrayList<SceneNode> rootNodes;
        if (this instanceof Connector) {
            for (int i = children.size() - 1; i >= 0; i--) {
                children.get(i).refreshTree(flag);
            }
            if (hasConstraints()) {
                for (int j = components.size() - 1; j >= 0; j--) {
                    components.get(j).mirror(flag);
                }
            }
            anchoredNodes = null;
            rootNodes = null;
        } else {
            rootNodes = (ArrayList<SceneNode>) Pools.obtain(ArrayList.class);
            anchoredNodes = (ArrayList<SceneNode>) Pools.obtain(ArrayList.class);
            Stack<SceneNode> stack = (Stack<SceneNode>) Pools.obtain(Stack.class);
            stack.add(this);
            while (!stack.isEmpty()) {
                SceneNode node = stack.pop();
                // Connectors and active nodes are never detached, but their children are still
                // visited.
                if (node.isAlive() && !(node instanceof Connector) && !node.isActive()) {
                    if (node.isAngleLockMain()) {
                        rootNodes.add(node);
                    } else {
                        anchoredNodes.add(node);
                    }
                    // This must come before applyRecursive. setAttached returns early when the
                    // state is unchanged, so without it the later setAttached(true) would do
                    // nothing.
                    node.setAttached(false);
                }
                for (int k = node.children.size() - 1; k >= 0; k--) {
                    stack.add(node.children.get(k));
                }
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
            applyRecursive(true);
            if (isActive()) {
                if (owner.isEnabled()) {
                    // Java's % keeps the sign, so negatives are shifted up and then 180 is
                    // subtracted. Opacity -30 gives 330, then 150, and the result lies in [-180,
                    // 180).
                    float f = owner.getOpacity() % 360.0F;
                    if (f < 0.0F) {
                        f += 360.0F;
                    }
                    f -= 180.0F;
                    owner.setAngle(f);
                    if (!flag) {
                        // Without flag, the angle moves further by twice the style offset,
                        // starting from the angle just set.
                        float ang = owner.getStyle().getOffset();
                        owner.setAngle(owner.getOpacity() + ang * 2.0F);
                    }
                } else {
                    rotation = -rotation;
                }
            } else if (flag && getParent().isActive() && owner.isEnabled()) {
                float ang = owner.getOpacity() % 360.0F;
                if (ang < 0.0F) {
                    ang += 360.0F;
                }
                // ang is in [0, 360). For rotation 10 and ang 45 the result is 10 - 180 + 90 =
                // -80.
                rotation = rotation - 180.0F + ang * 2.0F;
            } else if (getParent() instanceof Connector) {
                rotation -= 180.0F;
            } else {
                rotation = parent.angle - (180.0F - getOffset());
            }
        }
        update();
        updateDirtyNodes();
        // Both lists are null in the connector branch, where nothing was taken from the pool.
        if (anchoredNodes != null) {
            // Anchored nodes are re-attached before root nodes, and only they get
            // applyFlags(false).
            for (int i = anchoredNodes.size() - 1; i >= 0; i--) {
                anchoredNodes.get(i).getDocument().getRegion().update();
                anchoredNodes.get(i).getDocument().getRegion().updateDirtyNodes();
                anchoredNodes.get(i).setAttached(true);
                anchoredNodes.get(i).applyFlags(false);
            }
            // Pooled lists are cleared before Pools.free so the pool keeps no node references.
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
        return (dependents != null);
    }

    /**
     * Alpha is always forced to 1 and the colours are refreshed.
     */
    public void setTint(Color paramColor) {
        createColorRgba(paramColor.r, paramColor.g, paramColor.b, 1.0F);
        updateColors();
    }

    /**
     * Starts from the children, so this node itself is never checked. setChildrenFlag runs on this
     * node once for each frozen descendant.
     */
    public void applyPending() {
        Stack<SceneNode> stack = (Stack<SceneNode>) Pools.obtain(Stack.class);
        for (int i = children.size() - 1; i >= 0; i--) {
            stack.push(children.get(i));
        }
        while (!stack.empty()) {
            SceneNode node = stack.pop();
            if (node.hasFrozenFlag()) {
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
     * smart-stretch nodes.
     */
    public void draw(Renderer renderer, float x, float y,
                     float layoutScale, boolean hovered, boolean highlighted) {
        boolean isStatic = isStatic();
        b_2 batch = renderer.getBatch();
        // Static nodes are drawn at 0.67 alpha.
        float alpha = (isStatic ? 0.67F : 1.0F);
        float scale = (isSmartStretch() ? (getScale2() * owner.getScale()) : owner.getScale()) * layoutScale;
        SceneNode parentNode = parent;
        if (parentNode != null) {
            x += parentNode.getX() * layoutScale;
            y += parent.getY() * layoutScale;
        }
        x += offsetX * scale;
        y += offsetY2 * scale;
        if (this instanceof Connector) {
            Connector connector = (Connector) this;
            x -= connector.getPivotX() * layoutScale;
            y -= connector.getPivotY() * layoutScale;
        }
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
        return flipped;
    }

    /**
     * Captures the current angle, rotation, order, length and thickness as the baseline that
     * rotateTowards measures from.
     */
    public void resetPosition() {
        angle2 = angle;
        rotation2 = rotation;
        order2 = order;
        setDefaultLength(getLength());
        setDefaultThickness(getThickness());
    }

    /**
     * Active nodes are skipped, but their subtrees are still visited.
     */
    public void notifyTree(int paramInt, Object paramObject) {
        Stack<SceneNode> stack = (Stack<SceneNode>) Pools.obtain(Stack.class);
        stack.push(this);
        while (!stack.empty()) {
            SceneNode node = stack.pop();
            if (!node.isActive()) {
                node.applyProperty(paramInt, paramObject);
            }
            for (int j = node.children.size() - 1; j >= 0; j--) {
                stack.push(node.children.get(j));
            }
        }
        stack.clear();
        Pools.free(stack);
    }

    public void setRotationDelta(float paramFloat) {
        setDefaultLength(paramFloat);
    }

    @Override
    public Element getAnimation() {
        return owner;
    }

    /**
     * Clamps to [0, 9999] before storing.
     */
    public void setOrder(int paramInt) {
        if (paramInt > 9999) {
            paramInt = 9999;
        } else if (paramInt < 0) {
            paramInt = 0;
        }
        setDefaultThickness(paramInt);
    }

    /**
     * i counts popped nodes and j counts nodes pushed so far; both only feed the log line.
     */
    @Override
    public void dispose() {
        Stack<SceneNode> stack = (Stack<SceneNode>) Pools.obtain(Stack.class);
        stack.push(this);
        int i = 0, j = 1;
        while (!stack.empty()) {
            SceneNode node = stack.pop();
            i++;
            if (node.children == null) {
                String str = (this == node ? "this" : "descendant");
                Settings.logger.log("create_mode_delete_children_null", "info_" + str + "_" + node.getIndex() + "_" + getIndex() + i + "_of_" + j);
            }
            for (int k = node.children.size() - 1; k >= 0; k--) {
                stack.push(node.children.get(k));
                j++;
            }
            // References are cleared only after the children are pushed, so the children stay
            // reachable.
            node.clearReferences();
        }
        stack.clear();
        Pools.free(stack);
    }

    /**
     * Recomputes this segment's length and rotation for a stretch factor relative to the reference
     * node. It measures from the angle2/rotation2 baseline that resetPosition captures. Children
     * that report isMovable2 are turned back by the same delta, so they keep their pose.
     */
    protected void rotateTowards(float factor, SceneNode reference) {
        update();
        getLength();
        float defaultLength = getDefaultLength();
        // Stretch scales the factor by getStretchAmount around 1. Factor 2 with amount 0.5 gives
        // 1.5, and factor 1 always gives 1.
        float stretch = (factor - 1.0F) * getStretchAmount() + 1.0F;
        float delta = 0.0F;
        // A zero stretch is replaced by 0.01 so the stretched side below never becomes exactly
        // zero.
        if (stretch == 0.0F) {
            stretch = 0.01F;
        }
        // A negative stretch flips the segment through its pivot. Only its magnitude feeds the
        // length.
        boolean mirrored = stretch < 0.0F;
        float absStretch = Math.abs(stretch);
        float relAngle;
        if (ignoresParentAngle()) {
            relAngle = 0.0F;
        } else {
            relAngle = angle2 - reference.angle2;
        }
        // Normalizes into [0, 360) before the quadrant tests.
        while (relAngle >= 360.0F) {
            relAngle -= 360.0F;
        }
        while (relAngle < 0.0F) {
            relAngle += 360.0F;
        }
        int sign;
        // The sign is -1 in the second and fourth quadrants, where the fold below mirrors the
        // angle.
        if ((relAngle > 90.0F && relAngle < 180.0F) || relAngle > 270.0F) {
            sign = -1;
        } else {
            sign = 1;
        }
        // Fold the angle into the first quadrant
        if (relAngle > 270.0F) {
            // Examples: 300 folds to 60, 200 to 20 and 120 to 60, so relAngle always ends in [0,
            // 90].
            relAngle = 360.0F - relAngle;
        } else if (relAngle > 180.0F) {
            relAngle -= 180.0F;
        } else if (relAngle > 90.0F) {
            relAngle = 180.0F - relAngle;
        }
        float baseLength = Math.max(0.1F, defaultLength);
        // Degrees to radians; 57.295776 below converts back.
        float radians = 0.017453292F * relAngle;
        float side = TrigLookup.sin(radians) * baseLength;
        // Only the component along the reference is stretched, and the perpendicular side keeps
        // its length. With relAngle 45, length 10 and stretch 2, side is 7.07 and stretchedSide is
        // 14.14.
        float stretchedSide = TrigLookup.cos(radians) * baseLength * absStretch;
        if (!isUseSegmentScale()) {
            // The new length is the hypotenuse, passed through setLength. Its result, floored at
            // 0.1, gives the new angle via asin. In the example the length is 15.81 and asin(7.07
            // / 15.81) is 26.57, so f is -18.43 and rotation drops by 18.43.
            float f = ((float) Math.asin(side / Math.max(0.1F, setLength((float) Math.sqrt(stretchedSide * stretchedSide + side * side)))) * 57.295776F
                    - relAngle + 180.0F) % 360.0F - 180.0F;
            // Java's % keeps the dividend's sign, so f can fall below -180. This brings it into
            // [-180, 180) before the quadrant sign is applied.
            delta = (f < -180.0F ? f + 360.0F : f) * sign;
            if (mirrored) {
                // relAngle is already at most 90, so this only turns exactly 90 into 0.
                float quadrantAngle = relAngle % 90.0F;
                if (sign == -1) {
                    delta = quadrantAngle + (quadrantAngle - delta) - 180.0F;
                } else {
                    delta = -(quadrantAngle + (delta + quadrantAngle)) - 180.0F;
                }
            }
            rotation += delta;
        }
        // With segment scale on, delta stays 0 and movable children are simply reset to their
        // rotation2.
        for (int k = children.size() - 1; k >= 0; k--) {
            SceneNode child = children.get(k);
            if (child.isMovable2()) {
                child.setLocalAngle(child.rotation2 - delta);
            }
        }
    }

    public float getRotation() {
        updateDirtyNodes();
        return rotation;
    }

    /**
     * Baselines are reset for all descendants, but not for this node.
     */
    public void refreshPosition() {
        update();
        updateDirtyNodes();
        Stack<SceneNode> stack = (Stack<SceneNode>) Pools.obtain(Stack.class);
        for (int i = children.size() - 1; i >= 0; i--) {
            stack.add(children.get(i));
        }
        while (!stack.isEmpty()) {
            SceneNode node = stack.pop();
            node.resetPosition();
            for (int j = node.children.size() - 1; j >= 0; j--) {
                stack.push(node.children.get(j));
            }
        }
        stack.clear();
        Pools.free(stack);
    }

    /**
     * A zero default length returns early instead of dividing by zero. A current length of 15 over
     * a default of 10 gives 1.5, and the length is floored at 0.1.
     */
    public void fitScale() {
        float base = getDefaultLength();
        if (base == 0.0F) {
            return;
        }
        setScaleFactor(Math.max(0.1F, getLength()) / base);
    }

    /**
     * Returns the shared static allNodes list, cleared and refilled on every call, so any earlier
     * result is overwritten. The parent is added only while the owner is not enabled. Children are
     * added only when the document is not empty, and component regions only when
     * includeStickfigures is set.
     */
    public ArrayList<Movable> collectTargets(boolean includeStickfigures) {
        ArrayList<Movable> nodeList = allNodes;
        nodeList.clear();
        if (parent != null && !owner.isEnabled()) {
            nodeList.add(parent);
        }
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
        if (includeStickfigures && hasConstraints()) {
            for (int j = components.size() - 1; j >= 0; j--) {
                Element element = components.get(j);
                if (element instanceof Stickfigure) {
                    Stickfigure figure = (Stickfigure) element;
                    allNodes.add(figure.getRegion());
                    ArrayList list = figure.getRegion().getNodeList();
                    // The region itself is always added; its contents only when the element is not
                    // empty.
                    if (!element.isEmpty()) {
                        for (int n = list.size() - 1; n >= 0; n--) {
                            allNodes.add((Movable) list.get(n));
                        }
                    }
                } else if (element instanceof MovieClip) {
                    allNodes.add(element.getRegion());
                    if (!element.isEmpty()) {
                        allNodes.add(element.getGlyph(1));
                    }
                }
            }
        }
        return allNodes;
    }

    public boolean isFrozen() {
        return hasFrozenFlag();
    }

    /**
     * If the flag is already set, any call clears it, including setFrozen(true). Only an unfrozen
     * node takes the argument.
     */
    public void setFrozen(boolean paramBoolean) {
        if (hasFrozenFlag()) {
            setFrozenFlag(false);
        } else {
            setFrozenFlag(paramBoolean);
        }
    }

    public void clearSprites() {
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

    /**
     * Wraps into [0, 360): -90 becomes 270 and 725 becomes 5.
     */
    public void setHeading(float paramFloat) {
        float wrapped = paramFloat % 360.0F;
        heading = wrapped;
        if (wrapped < 0.0F) {
            heading = wrapped + 360.0F;
        }
    }

    public Color getColor() {
        return getColor2();
    }

    @Override
    public float getX() {
        updateDirtyNodes();
        return x;
    }

    @Override
    public float getY() {
        updateDirtyNodes();
        return y;
    }

    public void addConnector(Connector connector) {
        if (connectors == null) {
            connectors = new ArrayList<>(2);
        }
        // A duplicate throws before the owner is told, so each connector is attached once.
        if (connectors.contains(connector)) {
            throw new IllegalStateException("This connector already is attached to this node.");
        }
        connectors.add(connector);
        owner.attachConnector(connector);
    }

    /**
     * Draws the editing markers at the same position that draw uses. Static nodes draw nothing
     * unless locked, and then at 0.67 alpha. layerId stays -1 when no base marker applies.
     * overlayId is set for nodes with constraints, or forced in the highlighted active case.
     */
    public void drawOverlay(Renderer renderer, float x, float y, float layoutScale, boolean locked, boolean selected, boolean hidden, boolean highlighted) {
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
        b_2 batch = renderer.getBatch();
        boolean enlarged = owner.isEmpty() || owner.getAlign() != 0;
        boolean isRegionEnabled = owner.isEnabled();
        float scale = (isSmartStretch() ? (getScale2() * owner.getScale()) : owner.getScale()) * layoutScale;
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
        boolean frozen = isFrozen();
        boolean subSegments = hasSubSegments();
        boolean anchored = hasAnchor();
        boolean constraints = hasConstraints();
        int layerId = -1;
        int overlayId;
        // Extra marker drawn on top for nodes with constraints
        if (constraints) {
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
        if (isActive()) {
            if (!isRegionEnabled) {
                if (highlighted) {
                    float cos = AngleMath.cosDeg(rotation);
                    float sin = AngleMath.sinDeg(rotation);
                    // The line is centred on the node along its rotation and reaches 30 *
                    // Settings.scale to each side.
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
                        // Enlarged markers get 1.5 times the alpha: 1.0 becomes 1.5 and 0.67
                        // becomes about 1.0.
                        alpha *= 1.5F;
                        layerId = 15;
                    } else {
                        layerId = 7;
                    }
                } else if (selected) {
                    if (hidden) {
                        float cos = AngleMath.cosDeg(rotation);
                        float sin = AngleMath.sinDeg(rotation);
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
            if (owner.getHead() == this && !isConnector) {
                renderer.layer(3).draw(batch, x, y, alpha);
                layerId = 11;
            }
        }
        if (layerId >= 0) {
            if (isConnector) {
                // Connector base markers are rotated by the connector's angle; the others are
                // drawn unrotated.
                renderer.layer(layerId).drawWith(batch, x, y, alpha, angle);
            } else {
                renderer.layer(layerId).draw(batch, x, y, alpha);
            }
        }
        if (overlayId >= 0) {
            renderer.layer(overlayId).draw(batch, x, y, alpha);
        }
    }

    public short getDepth2() {
        return getNumPolygonVertices();
    }

    public boolean isMovable2() {
        return isStatic();
    }

    public void setDepth(int paramInt) {
        setLimbWidth(paramInt);
    }

    /**
     * Visits nodes depth-first in pre-order, with children in list order; they are pushed in
     * reverse so index 0 pops first. The stream must hold the records in that same order.
     */
    public void readTree(int paramInt1, int paramInt2, DataInputStream paramDataInputStream) throws IOException {
        Stack<SceneNode> stack = (Stack<SceneNode>) Pools.obtain(Stack.class);
        stack.push(this);
        while (!stack.empty()) {
            SceneNode node = stack.pop();
            node.readFromStream(paramInt1, paramInt2, paramDataInputStream);
            for (int i = node.children.size() - 1; i >= 0; i--) {
                stack.push(node.children.get(i));
            }
        }
        stack.clear();
        Pools.free(stack);
    }

    public void setLocked3(boolean paramBoolean) {
        setSelected(paramBoolean);
    }

    public SceneNode getParent() {
        return parent;
    }

    /**
     * Only marks the node dirty and queues it with the owner. getX, getY and getRotation flush
     * pending nodes with updateDirtyNodes before reading.
     */
    @Override
    public void update() {
        dirty = true;
        owner.markNodeDirty(this);
    }

    public boolean isTextured() {
        return isStretchy();
    }

    /**
     * Same alpha rule as setTint, but without updateColors.
     */
    public void setColorRaw(Color paramColor) {
        createColorRgbaAlt(
                paramColor.r,
                paramColor.g,
                paramColor.b, 1.0F);
    }

    public boolean isSelectable() {
        return isUseCircleOutline();
    }

    public void setState(short paramShort) {
        setGradientMode(paramShort);
    }

    /**
     * Same traversal order as readTree.
     */
    public void readTreeFromBuffer(int paramInt, ByteBuffer paramByteBuffer) {
        Stack<SceneNode> stack = (Stack<SceneNode>) Pools.obtain(Stack.class);
        stack.push(this);
        while (!stack.empty()) {
            SceneNode node = stack.pop();
            node.readFromBuffer(paramInt, paramByteBuffer);
            for (int i = node.children.size() - 1; i >= 0; i--) {
                stack.push(node.children.get(i));
            }
        }
        stack.clear();
        Pools.free(stack);
    }

    public boolean isAnimated() {
        return isUseGradient();
    }

    public void setVisible(boolean paramBoolean) {
        setVisibleState(paramBoolean);
    }

    /**
     * Same traversal order as readTree.
     */
    public void readExtra(int paramInt1, int paramInt2, DataInputStream paramDataInputStream) throws IOException {
        Stack<SceneNode> stack = (Stack<SceneNode>) Pools.obtain(Stack.class);
        stack.push(this);
        while (!stack.empty()) {
            SceneNode node = stack.pop();
            node.readFromStream2(paramInt1, paramInt2, paramDataInputStream);
            for (int i = node.children.size() - 1; i >= 0; i--) {
                stack.push(node.children.get(i));
            }
        }
        stack.clear();
        Pools.free(stack);
    }

    public void clearIndices() {
        cachedIndices = null;
    }

    /**
     * Returns the shared static buffer, reset on every call, so the result holds only until the
     * next computeBounds on any node.
     */
    public q_2 computeBounds(int depth) {
        q_2 buffer = SceneNode.sharedBuffer;
        buffer.e();
        fillBuffer(null, buffer, this, true, 0.0F, depth + 1);
        return buffer;
    }

    public boolean isSolid() {
        return isUsePolyfillColor();
    }

    /**
     * Does nothing when the lock is already in the requested state. Otherwise it re-anchors to the
     * document region and stores the offset difference, so offset 30 against an anchor offset of
     * 10 gives angleDelta 20. Both start angles are reset to 0.
     */
    public void setAttached(boolean paramBoolean) {
        if (isAngleLocked() == paramBoolean) {
            return;
        }
        setAngleLocked(paramBoolean);
        anchor = getDocument().getRegion();
        setAngleLockIsMainNode(true);
        angleDelta = getOffset() - anchor.getOffset();
        setAngleLockRelativeStart(0.0F);
        setAngleLockStickfigureStart(0.0F);
    }

    @Override
    public float getSpeed() {
        return getX() + owner.getX();
    }

    public Color getTintColor() {
        return getPolyfillColor();
    }

    public void setUpdating(boolean on) {
        constrainAngle = on;
    }
}
