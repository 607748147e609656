package scene;

import app.editor2.GameContext;
import app.editor2.NodeStyle;
import app.editor2.StickFigureNode;
import app.movieclip.MovieClip;
import app.render.Element;
import app.render.FilterBundle;
import app.render.Renderer;
import app.ui2.GestureTracker;
import app.ui2.Settings;
import app.ui2.ShapeRenderer;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Pools;

import org.apache.commons.lang3.ArrayUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Stack;

/**
 * A stick figure: a tree of SceneNodes under one root, placed in a frame as an Element.
 * <p>
 * Nodes are kept by index (SceneNode.getIndex, the draw order) in {@link #getNodes()}; node
 * positions are relative to the figure's position. A node transform is evaluated lazily: update
 * marks the node and, through markNodeDirty, its subtree dirty, and reading a position brings the
 * highest dirty ancestor's subtree up to date.
 * <p>
 * A figure can be joined to a node of another figure (applyStyle / flush); its root then follows
 * that node's position and angle plus the join angle (getJoinAngle / setAngle). Figures joined to
 * this figure's nodes are kept by those nodes (SceneNode.getFigures).
 * <p>
 * Element's filter getters and setters read and write the same filter fields as a MovieClip's (see
 * Element). getColor and setColor are the figure's own color (the color of nodes that use no
 * segment color). setFixed and setBold mirror the figure in x and y.
 */
public class Stickfigure implements Element {
    /**
     * Whether blurred filters draw from a downsampled buffer; read by MovieClip.
     */
    public static boolean useDownsampledBlur = false;

    private SceneNode root;
    private final ArrayList<SceneNode> nodes = new ArrayList<>();
    private final ArrayList<SceneNode> polyAnchors = new ArrayList<>();
    private final ArrayList<Connector> connectors = new ArrayList<>();
    // Nodes that have figures joined to them.
    private final ArrayList<SceneNode> bones = new ArrayList<>();

    private int id;
    private int libraryIndex;
    private String name = "";
    private final Color color = new Color(0.0f, 0.0f, 0.0f, 1.0f);
    private float x, y;
    private float scale = 1.0f;
    private float alphaScale = 1.0f;

    // The node this figure is joined to, the join angle, and whether the root follows the node.
    private SceneNode pivot;
    private float joinAngle;
    private boolean following = true;

    private SceneNode selectedNode;
    private byte mode;
    private byte tweenMode = 1;
    private boolean locked, persistentWhenTweening, editing, selected, pendingChange;
    private boolean wrap = true, autoFit = true;
    private boolean visibleInOnionSkin = true;
    private boolean flipX, flipY;
    private int layer, order, row, depth;

    private float transparency = 1.0f;
    private float blur = 0.0f;
    private boolean isMotionBlur = false;
    private boolean motionBlurIsOmniDirectional = false;
    private int motionBlurAngle = 0;
    private float saturation = 1.0f;
    private int pixelation = 1;
    private final Color tintColor = new Color(1.0f, 1.0f, 1.0f, 1.0f);
    private float tintAmount = 0.0f;
    private float hueShift = 0.0f;
    private boolean colorIsInverted = false;
    private float glow = 0.0f;
    private final Color glowColor = new Color(0.0f, 0.5882353f, 1.0f, 1.0f);
    private float glowIntensity = 1.0f;
    private final Color outlineColor = new Color(1.0f, 0.0f, 0.5882353f, 1.0f);
    private float outlineAlpha = 1.0f;
    private float outlineThickness = 0.0f;
    private final Color dsColor = new Color(0.0f, 0.0f, 0.0f, 1.0f);
    private float dsAlpha = 0.0f;
    private int dsDistance = 10;
    private int dsAngle = 135;
    private float dsBlur = 0.5f;
    private boolean usingJoinParentFilters = false;

    /**
     * A new figure with only its root node.
     */
    public Stickfigure() {
        this.root = new Style(this, null);
        this.nodes.add(this.root);
        this.root.update();
    }

    /**
     * A copy sharing the style of the source's static nodes (proxies); see the other constructor.
     */
    public Stickfigure(final Stickfigure src) {
        this(src, false);
    }

    /**
     * Copies the figure with its pose, polyfills and connector links, but not its join or the
     * figures joined to it. With fullCopy every node gets its own properties; otherwise static
     * nodes read theirs from the source's (SceneNode copy constructor).
     */
    public Stickfigure(final Stickfigure src, final boolean fullCopy) {
        this.id = src.id;
        this.libraryIndex = src.libraryIndex;
        this.name = src.name;
        this.color.set(src.color);
        this.x = src.x;
        this.y = src.y;
        this.scale = src.scale;
        this.alphaScale = src.alphaScale;
        this.joinAngle = src.joinAngle;
        this.mode = src.mode;
        this.tweenMode = src.tweenMode;
        this.locked = src.locked;
        this.persistentWhenTweening = src.persistentWhenTweening;
        this.wrap = src.wrap;
        this.visibleInOnionSkin = src.visibleInOnionSkin;
        this.autoFit = src.autoFit;
        this.flipX = src.flipX;
        this.flipY = src.flipY;
        this.layer = src.layer;
        this.copyFilters(src);
        this.copyTree(src, fullCopy);
    }

    /**
     * Takes a copy of the source's node tree, polyfills and connector links.
     */
    private void copyTree(final Stickfigure src, final boolean fullCopy) {
        this.root = new Style(this, null, src.root, true, fullCopy);
        this.collectNodes(src.nodes.size());
        for (int i = 0, size = src.polyAnchors.size(); i < size; ++i) {
            final SceneNode anchor = src.polyAnchors.get(i);
            this.nodes.get(anchor.getIndex()).addChildrenFrom(anchor);
        }
        for (int i = 0, size = src.connectors.size(); i < size; ++i) {
            final Connector connector = src.connectors.get(i);
            ((Connector) this.nodes.get(connector.getIndex())).linkTo(this.nodes.get(connector.getTarget().getIndex()));
        }
        this.root.update();
    }

    /**
     * Takes the tree of definition, its library figure as an edit kept it, in place of its own
     * (placed figures are partial copies, see the constructor): node i keeps the pose record
     * (SceneNode.writeFields) of its node oldIndices[i], if not -1 (a node the edit added), and
     * figures joined to a node that stays are joined to it again. The figure's own fields stay.
     */
    public void setDefinition(final Stickfigure definition, final int[] oldIndices) {
        final ArrayList<SceneNode> oldNodes = new ArrayList<>(this.nodes);
        final ArrayList<Element> joined = new ArrayList<>();
        final ArrayList<Integer> joinIndices = new ArrayList<>();
        for (int i = this.bones.size() - 1; i >= 0; --i) {
            final SceneNode bone = this.bones.get(i);
            for (final Element figure : new ArrayList<>(bone.getFigures())) {
                joined.add(figure);
                joinIndices.add(bone.getIndex());
                figure.flush();
            }
        }
        this.polyAnchors.clear();
        this.connectors.clear();
        this.selectedNode = null;
        this.copyTree(definition, false);
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (int i = 0; i < oldIndices.length; ++i) {
                if (oldIndices[i] < 0) continue;
                out.reset();
                oldNodes.get(oldIndices[i]).writeFields(out);
                this.nodes.get(i).readFields(GameContext.VERSION, GameContext.MINOR_VERSION,
                        new DataInputStream(new ByteArrayInputStream(out.toByteArray())));
            }
        } catch (IOException e) {
            throw new GdxRuntimeException(e);
        }
        this.root.update();
        for (int i = 0; i < joined.size(); ++i) {
            final int index = ArrayUtils.indexOf(oldIndices, joinIndices.get(i));
            if (index >= 0) joined.get(i).applyStyle(this.nodes.get(index), true);
        }
    }

    /**
     * Fills the node list from the tree, each node at its index.
     */
    private void collectNodes(final int count) {
        this.nodes.clear();
        for (int i = 0; i < count; ++i) {
            this.nodes.add(null);
        }
        this.root.flattenInto(this.nodes);
    }

    private void copyFilters(final Stickfigure src) {
        this.setListener(src.getFilters());
        this.usingJoinParentFilters = src.usingJoinParentFilters;
    }

    /*
     * Nodes
     */

    public SceneNode getRegion() {
        return this.root;
    }

    public Movable getMovable() {
        return this.root;
    }

    @Override
    public SceneNode getRootNode() {
        return this.root;
    }

    /**
     * The node with the given index (draw order).
     */
    public SceneNode getGlyph(final int index) {
        return this.nodes.get(index);
    }

    public ArrayList<SceneNode> getNodes() {
        return this.nodes;
    }

    /**
     * The nodes that have figures joined to them.
     */
    public ArrayList<SceneNode> getBones() {
        return this.bones;
    }

    public ArrayList<SceneNode> getChildren() {
        return this.bones;
    }

    public SceneNode getSelectedNode() {
        return this.selectedNode;
    }

    public void setSelectedNode(final SceneNode node) {
        this.selectedNode = node;
    }

    /**
     * Registers a node new to this figure at the end of the draw order.
     */
    public void addNode(final SceneNode node) {
        node.setLimbTypeIndex(this.nodes.size());
        this.nodes.add(node);
        node.update();
    }

    /**
     * Registers a node added under parent; like addNode, it is drawn last.
     */
    public void addChildNode(final SceneNode node, final SceneNode parent) {
        this.addNode(node);
    }

    /**
     * Moves node to draw-order position index; the nodes in between shift by one.
     */
    public void setNodeIndex(final SceneNode node, final int index) {
        this.nodes.remove(node);
        this.nodes.add(MathUtils.clamp(index, 0, this.nodes.size()), node);
        this.reindex();
    }

    private void reindex() {
        for (int i = 0, size = this.nodes.size(); i < size; ++i) {
            this.nodes.get(i).setLimbTypeIndex(i);
        }
    }

    /**
     * Called for each node that SceneNode.deleteSubtree removes.
     */
    public void onNodeRemoved(final SceneNode node) {
        this.nodes.remove(node);
        this.polyAnchors.remove(node);
        this.bones.remove(node);
        if (node instanceof Connector) {
            this.connectors.remove(node);
        }
        if (this.selectedNode == node) {
            this.selectedNode = null;
        }
        this.reindex();
    }

    public void registerPolyAnchor(final SceneNode anchor) {
        this.polyAnchors.add(anchor);
    }

    public void unregisterPolyAnchor(final SceneNode anchor) {
        this.polyAnchors.remove(anchor);
    }

    /**
     * Whether the figure has polyfills.
     */
    public boolean isClosed() {
        return !this.polyAnchors.isEmpty();
    }

    /**
     * Called when a connector is linked to one of this figure's nodes.
     */
    public void attachConnector(final Connector connector) {
        this.connectors.add(connector);
    }

    public void unregisterConnector(final Connector connector) {
        this.connectors.remove(connector);
    }

    /*
     * Dirty tracking and update
     */

    /**
     * Called by SceneNode.update: the node's subtree is marked dirty too, so that reading any node
     * below brings it up to date. A dirty node's subtree is always dirty, so the walk stops at
     * dirty nodes.
     */
    public void markNodeDirty(final SceneNode node) {
        final Stack<SceneNode> stack = Pools.obtain(Stack.class);
        stack.push(node);
        while (!stack.empty()) {
            final ArrayList<SceneNode> children = stack.pop().getChildren();
            for (int i = children.size() - 1; i >= 0; --i) {
                final SceneNode child = children.get(i);
                if (!child.dirty) {
                    child.dirty = true;
                    stack.push(child);
                }
            }
        }
        Pools.free(stack);
    }

    /**
     * Called after a node's length changed (commit, setLengthAndRefresh).
     */
    public void markDirty(final SceneNode node) {
        this.pendingChange = true;
        this.applySmartStretch(node);
    }

    /**
     * Called after a node was dragged (SceneNode.moveTo), whose return value this is; a drag needs
     * no correction, so it is null.
     */
    public Vector2 onNodeMoved(final SceneNode node) {
        this.applySmartStretch(node);
        return null;
    }

    /**
     * A smart-stretch node stretches the static nodes below it by its length over its default
     * length (SceneNode.updateTree), measured from their baseline (SceneNode.refreshPosition).
     */
    private void applySmartStretch(final SceneNode node) {
        if (node.isSmartStretch() && node.getDefaultLength() != 0.0f) {
            node.updateTree(Math.max(0.1f, node.getLength()) / node.getDefaultLength());
        }
    }

    /**
     * Called when the node with this index got a joined figure.
     */
    public void refreshLimb(final int index) {
        final SceneNode node = this.nodes.get(index);
        if (!this.bones.contains(node)) {
            this.bones.add(node);
        }
    }

    /**
     * Called when the node with this index lost its last joined figure.
     */
    public void onFiguresCleared(final int index) {
        this.bones.remove(this.nodes.get(index));
    }

    /**
     * After a mirror: the polyfills are checked again.
     */
    public void updateLayout() {
        for (int i = this.polyAnchors.size() - 1; i >= 0; --i) {
            final SceneNode anchor = this.polyAnchors.get(i);
            anchor.checkPolyfill(anchor);
        }
    }

    /**
     * After a mirror: the figures joined to this figure follow their nodes.
     */
    public void applyLayout() {
        for (int i = this.bones.size() - 1; i >= 0; --i) {
            final ArrayList<Element> figures = this.bones.get(i).getFigures();
            for (int j = figures.size() - 1; j >= 0; --j) {
                figures.get(j).getRegion().update();
            }
        }
    }

    /**
     * Whether smart-stretch nodes fit their segment scale to their stretch when dragged or reset.
     */
    public boolean isAutoFit() {
        return this.autoFit;
    }

    public void setAutoFit(final boolean autoFit) {
        this.autoFit = autoFit;
    }

    /**
     * Brings every node up to date.
     */
    public void refresh() {
        this.root.update();
        this.root.updateDirtyNodes();
    }

    public void updateTransform() {
        this.refresh();
    }

    @Override
    public void apply() {
        this.refresh();
    }

    @Override
    public void invalidate() {
        this.root.update();
    }

    /*
     * Transform
     */

    @Override
    public float getX() {
        return this.x;
    }

    @Override
    public float getY() {
        return this.y;
    }

    @Override
    public void setPosition(final float x, final float y) {
        this.x = x;
        this.y = y;
        this.root.update();
    }

    @Override
    public float getScale() {
        return this.scale;
    }

    @Override
    public void setScale(final float scale) {
        this.scale = scale;
        this.root.update();
    }

    /**
     * The root's angle.
     */
    @Override
    public float getRotation() {
        return this.root.getRotation();
    }

    public float getAngle() {
        return this.getRotation();
    }

    @Override
    public void setRotation(final float angle) {
        this.root.setLocalAngle(angle);
    }

    @Override
    public void setAlphaScale(final float blend) {
        this.alphaScale = blend;
    }

    /**
     * Mirrors the figure in x.
     */
    @Override
    public void setFixed(final boolean keepJoinAngle) {
        this.flipX = !this.flipX;
        this.root.refreshTree(keepJoinAngle);
    }

    /**
     * Mirrors the figure in y.
     */
    @Override
    public void setBold(final boolean keepJoinAngle) {
        this.flipY = !this.flipY;
        this.root.updateTransform(keepJoinAngle);
    }

    public boolean isFlipped() {
        return this.flipX;
    }

    public boolean isFlippedY() {
        return this.flipY;
    }

    /*
     * Join
     */

    /**
     * Joins this figure to node, a node of another figure. Unless keepRotation, the join angle is
     * taken from the current root angle, so the figure keeps its pose.
     */
    @Override
    public boolean applyStyle(final SceneNode node, final boolean keepRotation) {
        if (node == null) {
            throw new IllegalStateException("Can't join to a null node.");
        }
        if (this.pivot != null) {
            throw new IllegalStateException("Can't join, this stickfigure is already joined.");
        }
        this.pivot = node;
        this.following = true;
        node.addFigure(this);
        if (!keepRotation) {
            float angle = (this.getRotation() - node.getGlobalAngle() + 180.0f) % 360.0f - 180.0f;
            if (angle < -180.0f) {
                angle += 360.0f;
            }
            this.joinAngle = angle;
        }
        this.setPosition(node.getGlobalX(), node.getGlobalY());
        return true;
    }

    @Override
    public boolean usesStyle(final SceneNode node) {
        return this.applyStyle(node, false);
    }

    /**
     * Unjoins the figure; it stays where it is.
     */
    @Override
    public void flush() {
        final SceneNode node = this.pivot;
        if (node == null) {
            throw new IllegalStateException("Can't unjoin, this stickfigure is not joined to anything.");
        }
        this.root.updateDirtyNodes();
        this.pivot = null;
        node.removeFigure(this);
        this.root.update();
    }

    /**
     * Whether the figure is joined to a node.
     */
    @Override
    public boolean isEnabled() {
        return this.pivot != null;
    }

    /**
     * Whether the figure uses the filters of the figure it is joined to.
     */
    @Override
    public void setUsingJoinParentFilters(final boolean usingJoinParentFilters) {
        this.usingJoinParentFilters = usingJoinParentFilters;
    }

    /**
     * The node this figure is joined to.
     */
    @Override
    public SceneNode getStyle() {
        return this.pivot;
    }

    /**
     * The join angle: the root's angle minus the joined node's angle.
     */
    public float getJoinAngle() {
        return this.joinAngle;
    }

    public void setAngle(final float angle) {
        this.joinAngle = angle;
        this.root.update();
    }

    @Override
    public float getOffset() {
        return this.joinAngle;
    }

    @Override
    public void setOffset(final float offset) {
        this.setAngle(offset);
    }

    /**
     * Whether the joined figure's root follows its node; attach and detach switch it.
     */
    public boolean isFollowingPivot() {
        return this.following;
    }

    public void attach() {
        this.following = true;
        this.root.update();
    }

    public void detach() {
        this.following = false;
    }

    /**
     * Whether this figure is joined, or figures are joined to it.
     */
    public boolean isJoined() {
        return this.pivot != null || !this.bones.isEmpty();
    }

    /**
     * Whether the figure heads its join group, that is, is not joined to another figure.
     */
    public boolean isJoinRoot() {
        return this.pivot == null;
    }

    public boolean hasParentFigure() {
        return this.isJoinRoot();
    }

    public boolean isRoot() {
        return this.isJoinRoot();
    }

    /**
     * Whether figures are joined to this figure's nodes.
     */
    public boolean isGroup() {
        return !this.bones.isEmpty();
    }

    public boolean isSkeletonLoaded() {
        return !this.bones.isEmpty();
    }

    /**
     * Unjoins every figure joined to this figure's nodes.
     */
    public void unloadSkeleton() {
        for (int i = this.bones.size() - 1; i >= 0; --i) {
            final ArrayList<Element> figures = new ArrayList<>(this.bones.get(i).getFigures());
            for (int j = figures.size() - 1; j >= 0; --j) {
                figures.get(j).flush();
            }
        }
    }

    /**
     * Whether this figure is joined to figure, directly or through other figures.
     */
    @Override
    public boolean matches(final Stickfigure figure) {
        if (this.pivot == null) {
            return false;
        }
        return this.pivot.getDocument() == figure || this.pivot.getDocument().matches(figure);
    }

    /**
     * The figure whose filters apply to this one: the joined figure's when join filters are used.
     */
    public Stickfigure getFilterSource() {
        if (this.usingJoinParentFilters && this.pivot != null) {
            return this.pivot.getDocument().getFilterSource();
        }
        return this;
    }

    /*
     * Identification and editor state
     */

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public void setId(final int id) {
        this.id = id;
    }

    /**
     * The index of the figure's definition in the library.
     */
    public int getLibraryIndex() {
        return this.libraryIndex;
    }

    public void setLibraryIndex(final int libraryIndex) {
        this.libraryIndex = libraryIndex;
    }

    @Override
    public int getLineIndex() {
        return this.libraryIndex;
    }

    @Override
    public String getName() {
        return this.name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Handle mode: 2 makes only the root selectable (isEmpty) and any mode but 0 enlarges the
     * handles.
     */
    @Override
    public byte getAlign() {
        return this.mode;
    }

    @Override
    public void setMode(final byte mode) {
        this.mode = mode;
    }

    public int getMode() {
        return this.mode;
    }

    @Override
    public boolean isEmpty() {
        return this.mode == 2;
    }

    /**
     * Whether the figure is kept in tweens toward a frame without it (setLocked).
     */
    @Override
    public boolean hasContent() {
        return this.persistentWhenTweening;
    }

    @Override
    public byte getStyleFlags() {
        return this.tweenMode;
    }

    @Override
    public void setAlign(final byte tweenMode) {
        this.tweenMode = tweenMode;
    }

    public boolean isLocked() {
        return this.locked;
    }

    @Override
    public boolean isVisible() {
        return this.locked;
    }

    @Override
    public void setVisible(final boolean locked) {
        this.locked = locked;
    }

    @Override
    public void setLocked(final boolean persistentWhenTweening) {
        this.persistentWhenTweening = persistentWhenTweening;
    }

    @Override
    public void setColorInverted(final boolean inverted) {
        this.colorIsInverted = inverted;
    }

    public boolean isEditing() {
        return this.editing;
    }

    @Override
    public void setMotionBlurOmniDirectional(final boolean omniDirectional) {
        this.motionBlurIsOmniDirectional = omniDirectional;
    }

    @Override
    public void setWrap(final boolean wrap) {
        this.wrap = wrap;
    }

    /**
     * Whether the figure is shown in the onion skin.
     */
    @Override
    public void setDirty(final boolean visibleInOnionSkin) {
        this.visibleInOnionSkin = visibleInOnionSkin;
    }

    @Override
    public boolean isDirty() {
        return this.visibleInOnionSkin;
    }

    /**
     * The drop-shadow distance.
     */
    @Override
    public void setDsDistance(final int dsDistance) {
        this.dsDistance = MathUtils.clamp(dsDistance, -99999, 99999);
    }

    @Override
    public int getLayer() {
        return this.dsDistance;
    }

    /**
     * The pixelation, 1 (none) to 99.
     */
    @Override
    public void setPixelation(final int pixelation) {
        this.pixelation = MathUtils.clamp(pixelation, 1, 99);
    }

    /**
     * The library index (getLineIndex).
     */
    @Override
    public void setRow(final int row) {
        this.libraryIndex = row;
    }

    /**
     * The motion-blur angle.
     */
    @Override
    public void setMotionBlurAngle(final int motionBlurAngle) {
        this.motionBlurAngle = motionBlurAngle;
    }

    /**
     * The number of nodes, root included.
     */
    @Override
    public int countLines(final boolean visibleOnly) {
        return this.nodes.size();
    }

    /**
     * The figure's color, used by nodes without a segment color.
     */
    @Override
    public Color getColor() {
        return this.color;
    }

    /**
     * Sets the figure's color; alpha is kept at 1.
     */
    @Override
    public void setColor(final Color c) {
        this.color.set(c.r, c.g, c.b, 1.0f);
        for (int i = this.nodes.size() - 1; i >= 0; --i) {
            this.nodes.get(i).updateColors();
        }
    }

    @Override
    public float getWidth() {
        final Rectangle bounds = new BoundsCalculator().computeBounds(this);
        return bounds.width - bounds.x;
    }

    @Override
    public float getHeight() {
        final Rectangle bounds = new BoundsCalculator().computeBounds(this);
        return bounds.height - bounds.y;
    }

    /*
     * Filters
     */

    @Override
    public float getTransparency() {
        return this.transparency;
    }

    @Override
    public float getDepth() {
        return this.transparency;
    }

    @Override
    public void setTransparency(final float transparency) {
        this.transparency = MathUtils.clamp(transparency, 0.0f, 1.0f);
    }

    @Override
    public float getWeight() {
        return this.blur;
    }

    /**
     * The outline thickness, 0 to 30.
     */
    @Override
    public void setOutlineThickness(final float outlineThickness) {
        this.outlineThickness = MathUtils.clamp(outlineThickness, 0.0f, 30.0f);
    }

    public float getBlur() {
        return this.blur;
    }

    @Override
    public void setBlur(final float blur) {
        this.blur = MathUtils.clamp(blur, 0.0f, 2.0f);
    }

    @Override
    public boolean isMotionBlur() {
        return this.isMotionBlur;
    }

    @Override
    public boolean isHidden() {
        return this.isMotionBlur;
    }

    public boolean isMotionBlurOmniDirectional() {
        return this.motionBlurIsOmniDirectional;
    }

    @Override
    public int getMotionBlurAngle() {
        return this.motionBlurAngle;
    }

    public float getSaturation() {
        return this.saturation;
    }

    public int getPixelation() {
        return this.pixelation;
    }

    @Override
    public int getIndex() {
        return this.pixelation;
    }

    @Override
    public Color getTintColor() {
        return this.tintColor;
    }

    @Override
    public void setTintColor(final Color tint) {
        this.tintColor.set(tint.r, tint.g, tint.b, 1.0f);
    }

    public Color getBorder() {
        return this.tintColor;
    }

    @Override
    public float getPadding() {
        return this.tintAmount;
    }

    /**
     * The glow, 0 to 2.
     */
    @Override
    public void setGlow(final float glow) {
        this.glow = MathUtils.clamp(glow, 0.0f, 2.0f);
    }

    public float getTintAmount() {
        return this.tintAmount;
    }

    public float getHueShift() {
        return this.hueShift;
    }

    public boolean isColorInverted() {
        return this.colorIsInverted;
    }

    @Override
    public float getGlow() {
        return this.glow;
    }

    /**
     * The hue shift, 0 to 1.
     */
    @Override
    public void setHueShift(final float hueShift) {
        this.hueShift = MathUtils.clamp(hueShift, 0.0f, 1.0f);
    }

    @Override
    public Color getShadowColor() {
        return this.glowColor;
    }

    @Override
    public void setShadowColor(final Color glow) {
        this.glowColor.set(glow.r, glow.g, glow.b, 1.0f);
    }

    @Override
    public float getSize() {
        return this.glowIntensity;
    }

    /**
     * The saturation, 0 to 2.
     */
    @Override
    public void setSaturation(final float saturation) {
        this.saturation = MathUtils.clamp(saturation, 0.0f, 2.0f);
    }

    public float getGlowIntensity() {
        return this.glowIntensity;
    }

    @Override
    public Color getOutlineColor() {
        return this.outlineColor;
    }

    /**
     * The outline color.
     */
    @Override
    public void setOutlineColor(final Color outline) {
        this.outlineColor.set(outline.r, outline.g, outline.b, 1.0f);
    }

    @Override
    public float getOutlineAlpha() {
        return this.outlineAlpha;
    }

    /**
     * The glow intensity, 0.5 to 2.
     */
    @Override
    public void setGlowIntensity(final float glowIntensity) {
        this.glowIntensity = MathUtils.clamp(glowIntensity, 0.5f, 2.0f);
    }

    @Override
    public float getBaseline() {
        return this.outlineThickness;
    }

    public float getOutlineThickness() {
        return this.outlineThickness;
    }

    public Color getDsColor() {
        return this.dsColor;
    }

    /**
     * The drop-shadow color.
     */
    @Override
    public void setDsColor(final Color ds) {
        this.dsColor.set(ds.r, ds.g, ds.b, 1.0f);
    }

    @Override
    public float getLength() {
        return this.dsAlpha;
    }

    /**
     * The outline alpha, 0 to 1.
     */
    @Override
    public void setOutlineAlpha(final float outlineAlpha) {
        this.outlineAlpha = MathUtils.clamp(outlineAlpha, 0.0f, 1.0f);
    }

    @Override
    public void setDsAlpha(final float dsAlpha) {
        this.dsAlpha = MathUtils.clamp(dsAlpha, 0.0f, 1.0f);
    }

    public float getDsAlpha() {
        return this.dsAlpha;
    }

    @Override
    public int getDsDistance() {
        return this.dsDistance;
    }

    /**
     * The drop-shadow blur, 0 to 2.
     */
    @Override
    public void setDsBlur(final float dsBlur) {
        this.dsBlur = MathUtils.clamp(dsBlur, 0.0f, 2.0f);
    }

    @Override
    public int getRepeatCount() {
        return this.dsAngle;
    }

    public int getDsAngle() {
        return this.dsAngle;
    }

    /**
     * The drop-shadow angle, wrapped into [0, 360).
     */
    @Override
    public void setDsAngle(final int dsAngle) {
        this.dsAngle = dsAngle % 360;
        if (this.dsAngle < 0) {
            this.dsAngle += 360;
        }
    }

    public float getDsBlur() {
        return this.dsBlur;
    }

    /**
     * The tint amount, 0 to 1.
     */
    @Override
    public void setTintAmount(final float tintAmount) {
        this.tintAmount = MathUtils.clamp(tintAmount, 0.0f, 1.0f);
    }

    /**
     * Whether the figure uses the filters of the figure it is joined to.
     */
    @Override
    public boolean isUsingJoinParentFilters() {
        return this.usingJoinParentFilters;
    }

    /**
     * Whether motion blur is on.
     */
    @Override
    public void setMotionBlur(final boolean motionBlur) {
        this.isMotionBlur = motionBlur;
    }

    /**
     * Takes the filter values of a preset; null resets them to the defaults and keeps the colors.
     */
    @Override
    public void setListener(final NodeStyle preset) {
        if (preset == null) {
            this.transparency = 1.0f;
            this.colorIsInverted = false;
            this.tintAmount = 0.0f;
            this.hueShift = 0.0f;
            this.saturation = 1.0f;
            this.pixelation = 1;
            this.blur = 0.0f;
            this.isMotionBlur = false;
            this.motionBlurIsOmniDirectional = false;
            this.motionBlurAngle = 0;
            this.glow = 0.0f;
            this.glowIntensity = 1.0f;
            this.outlineAlpha = 1.0f;
            this.outlineThickness = 0.0f;
            this.dsAlpha = 0.0f;
            this.dsDistance = 10;
            this.dsAngle = 135;
            this.dsBlur = 0.5f;
            return;
        }
        this.transparency = preset.alpha;
        this.colorIsInverted = preset.mirrored;
        this.tintAmount = preset.offsetX;
        this.tintColor.set(preset.primaryColor);
        this.hueShift = preset.offsetY;
        this.saturation = preset.scaleX;
        this.pixelation = preset.shapeType;
        this.blur = preset.lineWidth;
        this.isMotionBlur = preset.shadowEnabled;
        this.motionBlurIsOmniDirectional = preset.glowEnabled;
        this.motionBlurAngle = preset.blendMode;
        this.glow = preset.glowRadius;
        this.glowColor.set(preset.secondaryColor);
        this.glowIntensity = preset.scaleY;
        this.outlineColor.set(preset.accentColor);
        this.outlineAlpha = preset.glowAlpha;
        this.outlineThickness = preset.shadowOffset;
        this.dsColor.set(preset.shadowColor);
        this.dsAlpha = preset.strokeWidth;
        this.dsDistance = preset.segments;
        this.dsAngle = preset.gradientAngle;
        this.dsBlur = preset.gradientPosition;
    }

    /**
     * The filter values as a preset that setListener takes back.
     */
    public NodeStyle getFilters() {
        return new NodeStyle(this);
    }

    /*
     * Tween
     */

    /**
     * Sets this figure to the pose between start (blend 0) and finish (blend 1), two figures of the
     * same definition; colors are blended as well. A null finish keeps the start pose.
     */
    @Override
    public void interpolate(final float blend, final Element start, final Element finish) {
        final Stickfigure a = (Stickfigure) start;
        final Stickfigure b = finish == null ? a : (Stickfigure) finish;
        this.x = a.x + (b.x - a.x) * blend;
        this.y = a.y + (b.y - a.y) * blend;
        this.scale = a.scale + (b.scale - a.scale) * blend;
        this.color.set(a.color).lerp(b.color, blend);
        this.transparency = a.transparency + (b.transparency - a.transparency) * blend;
        this.saturation = a.saturation + (b.saturation - a.saturation) * blend;
        this.tintAmount = a.tintAmount + (b.tintAmount - a.tintAmount) * blend;
        this.tintColor.set(a.tintColor).lerp(b.tintColor, blend);
        this.hueShift = a.hueShift + (b.hueShift - a.hueShift) * blend;
        this.blur = a.blur + (b.blur - a.blur) * blend;
        this.glow = a.glow + (b.glow - a.glow) * blend;
        this.glowColor.set(a.glowColor).lerp(b.glowColor, blend);
        this.glowIntensity = a.glowIntensity + (b.glowIntensity - a.glowIntensity) * blend;
        this.outlineColor.set(a.outlineColor).lerp(b.outlineColor, blend);
        this.outlineAlpha = a.outlineAlpha + (b.outlineAlpha - a.outlineAlpha) * blend;
        this.outlineThickness = a.outlineThickness + (b.outlineThickness - a.outlineThickness) * blend;
        this.dsColor.set(a.dsColor).lerp(b.dsColor, blend);
        this.dsAlpha = a.dsAlpha + (b.dsAlpha - a.dsAlpha) * blend;
        this.dsBlur = a.dsBlur + (b.dsBlur - a.dsBlur) * blend;
        for (int i = 0, size = this.nodes.size(); i < size; ++i) {
            this.nodes.get(i).interpolate(a.nodes.get(i), b.nodes.get(i), blend, true);
        }
        this.root.update();
    }

    /*
     * Drawing
     */

    /**
     * Draws the nodes in draw order at (x, y) plus the figure position, times zoom. target, when
     * one of the nodes, is outlined in red; highlight draws the glowing variant and inverted the
     * culled one (SceneNode.cullCenterX/Y, cullRadiusSq). With filters, the filters of
     * getFilterSource that are off their defaults are drawn as a placed clip's (MovieClip.drawFiltered).
     */
    @Override
    public void drawTo(final ShapeRenderer sr, final Batch batch, final FilterBundle filters, final float x, final float y,
                       final float u, final float v, final float zoom, final boolean sub, final Movable target,
                       final boolean highlight, final boolean inverted) {
        final Stickfigure source = this.getFilterSource();
        if (filters != null && source.hasFilters()) {
            MovieClip.drawFiltered(source, sr, batch, filters, x, y, zoom,
                    (fx, fy, fzoom) -> this.drawTo(sr, batch, null, fx, fy, u, v, fzoom, sub, target, highlight, inverted));
            return;
        }
        // Scaled about (u, v) as a sprite is: a placed clip's figures keep their place in the clip
        // at any zoom (the strip's thumbnails, a zoomed canvas).
        final float originX = x + this.x * zoom + u * (1f - zoom);
        final float originY = y + this.y * zoom + v * (1f - zoom);
        for (int i = 0, size = this.nodes.size(); i < size; ++i) {
            final SceneNode node = this.nodes.get(i);
            if (node.getParent() == null) {
                if (node.hasSubSegments()) {
                    node.drawPolyfill(sr, originX, originY, zoom);
                }
            } else if (inverted) {
                node.drawShape(sr, originX, originY, zoom, node == target);
            } else if (highlight) {
                node.draw(sr, originX, originY, zoom);
            } else {
                node.draw(sr, originX, originY, zoom, node == target);
            }
        }
    }

    /**
     * Whether a filter is off its default, as MovieClip.drawTo tells for a clip.
     */
    private boolean hasFilters() {
        return this.transparency < 1.0f || this.blur > 0.0f || this.saturation != 1.0f || this.pixelation > 1
                || this.tintAmount > 0.0f || this.hueShift > 0.0f && this.hueShift < 1.0f || this.colorIsInverted
                || this.glow > 0.0f || this.outlineAlpha > 0.0f && this.outlineThickness > 0.0f || this.dsAlpha > 0.0f;
    }

    /**
     * Draws the editor markers of all nodes; last is the selected node.
     */
    @Override
    public void layoutRun(final Renderer renderer, final float x, final float y, final float u, final float v,
                          final float zoom, final boolean showStatic, final boolean selectedMarkers, final boolean hidden,
                          final Movable last, final boolean highlighted) {
        final float originX = x + this.x * zoom + u * (1f - zoom);
        final float originY = y + this.y * zoom + v * (1f - zoom);
        for (int i = 0, size = this.nodes.size(); i < size; ++i) {
            final SceneNode node = this.nodes.get(i);
            final boolean isLast = node == last;
            node.drawOverlay(renderer, originX, originY, zoom, showStatic, selectedMarkers && isLast, hidden, highlighted && isLast);
        }
    }

    public void draw(final ShapeRenderer sr, final Batch batch, final FilterBundle filters, final float x, final float y,
                     final float u, final float v, final float zoom, final boolean sub, final Movable target,
                     final boolean highlight, final boolean inverted) {
        this.drawTo(sr, batch, filters, x, y, u, v, zoom, sub, target, highlight, inverted);
    }

    public void drawAt(final ShapeRenderer sr, final Batch batch, final FilterBundle filters, final float x, final float y,
                       final float u, final float v, final float zoom, final boolean sub, final Movable target,
                       final boolean highlight, final boolean inverted) {
        this.drawTo(sr, batch, filters, x, y, u, v, zoom, sub, target, highlight, inverted);
    }

    public void drawNodes(final Renderer renderer, final float x, final float y, final float u, final float v,
                          final float zoom, final boolean showStatic, final boolean selectedMarkers, final boolean hidden,
                          final Movable last, final boolean highlighted) {
        this.layoutRun(renderer, x, y, u, v, zoom, showStatic, selectedMarkers, hidden, last, highlighted);
    }

    /**
     * The topmost node whose handle is within touch distance of (x, y). A joined figure's root
     * follows its node and cannot be picked.
     */
    @Override
    public Movable createGlyph(final float x, final float y, final float zoom, final boolean cascade,
                               final boolean includeLocked, final boolean rootOnly, final GestureTracker tracker) {
        if (this.locked && !includeLocked) {
            return null;
        }
        final float radiusSquared = getTouchRadiusSquared(zoom);
        for (int i = this.nodes.size() - 1; i >= 0; --i) {
            final SceneNode node = this.nodes.get(i);
            if ((rootOnly && node != this.root) || (node == this.root && this.pivot != null)) {
                continue;
            }
            final float dx = x - node.getGlobalX();
            final float dy = y - node.getGlobalY();
            if (dx * dx + dy * dy <= radiusSquared && (tracker == null || tracker.addTarget(node))) {
                return node;
            }
        }
        return null;
    }

    /**
     * The squared pick radius of a handle at this zoom: 30 UI units on screen.
     */
    public static float getTouchRadiusSquared(final float zoom) {
        final float radius = 30.0f * Settings.scale / zoom;
        return radius * radius;
    }

    public static float toleranceSquared(final float tolerance) {
        return tolerance * tolerance;
    }

    /*
     * IO
     */

    /**
     * Writes the figure's pose for a frame: id, position, scale, color, flags, filters and every
     * node's pose record (SceneNode.writeBinary). readFrom reads it back.
     */
    @Override
    public void writeTo(final OutputStream out) throws IOException {
        Settings.writeInt(this.id, out);
        Settings.writeFloat(this.x, out);
        Settings.writeFloat(this.y, out);
        Settings.writeFloat(this.scale, out);
        Settings.writeInt(this.color.toIntBits(), out);
        out.write(this.locked ? 1 : 0);
        out.write(this.persistentWhenTweening ? 1 : 0);
        out.write(this.tweenMode);
        out.write(this.usingJoinParentFilters ? 1 : 0);
        this.getFilters().writeFilters(out);
        this.root.writeBinary(out);
    }

    /**
     * Reads what writeTo wrote into this figure, a copy of the same definition. The versions are
     * those of the node pose records (SceneNode.readExtra).
     */
    public void readFrom(final int majorVersion, final int minorVersion, final DataInputStream in) throws IOException {
        this.id = in.readInt();
        this.x = in.readFloat();
        this.y = in.readFloat();
        this.scale = in.readFloat();
        setColorBits(this.color, in.readInt());
        this.locked = in.read() != 0;
        this.persistentWhenTweening = in.read() != 0;
        this.tweenMode = in.readByte();
        this.usingJoinParentFilters = in.read() != 0;
        this.setListener(new NodeStyle().readFilters(in));
        this.root.readExtra(majorVersion, minorVersion, in);
        this.root.update();
    }

    /**
     * Reads the node pose records of the old buffer format into this figure.
     */
    public void readFromBuffer(final int version, final ByteBuffer buffer) {
        this.root.readSubtreeBuffer(version, buffer);
        this.root.update();
    }

    /**
     * Writes the figure's definition: its color, every node's record (SceneNode.writeStream), the
     * polyfills and the connector links. readDefinition reads it back into a new figure.
     */
    public void writeDefinition(final OutputStream out) throws IOException {
        Settings.writeInt(this.color.toIntBits(), out);
        this.root.writeStream(out);
        Settings.writeInt(this.polyAnchors.size(), out);
        for (int i = 0, size = this.polyAnchors.size(); i < size; ++i) {
            final SceneNode anchor = this.polyAnchors.get(i);
            Settings.writeInt(anchor.getIndex(), out);
            anchor.writePolyfillAnchor(out);
        }
        Settings.writeInt(this.connectors.size(), out);
        for (int i = 0, size = this.connectors.size(); i < size; ++i) {
            final Connector connector = this.connectors.get(i);
            Settings.writeInt(connector.getIndex(), out);
            Settings.writeInt(connector.getTarget().getIndex(), out);
            Settings.writeFloat(connector.getOpacity(), out);
            Settings.writeInt(connector.getDepth(), out);
        }
    }

    /**
     * Reads a definition written by writeDefinition into this figure, which must be new (only a
     * root). The versions are those of the node records (SceneNode.readFromStream).
     */
    public void readDefinition(final int appVersion, final int docVersion, final DataInputStream in) throws IOException {
        setColorBits(this.color, in.readInt());
        this.root.readTree(appVersion, docVersion, in);
        int count = 0;
        final Stack<SceneNode> stack = Pools.obtain(Stack.class);
        stack.push(this.root);
        while (!stack.empty()) {
            stack.pop().pushChildren(stack);
            ++count;
        }
        Pools.free(stack);
        this.collectNodes(count);
        for (int anchors = in.readInt(); anchors > 0; --anchors) {
            this.nodes.get(in.readInt()).readPolynodes(appVersion, in);
        }
        for (int links = in.readInt(); links > 0; --links) {
            final Connector connector = (Connector) this.nodes.get(in.readInt());
            connector.linkTo(this.nodes.get(in.readInt()));
            connector.setOpacity(in.readFloat());
            connector.setDepthValue(in.readInt());
        }
        for (int i = this.nodes.size() - 1; i >= 0; --i) {
            this.nodes.get(i).updateColors();
        }
        this.root.update();
    }

    private static void setColorBits(final Color color, final int bits) {
        color.set((bits & 0xFF) / 255.0f, (bits >> 8 & 0xFF) / 255.0f, (bits >> 16 & 0xFF) / 255.0f, 1.0f);
    }

    /**
     * Fills the undo snapshot of this figure.
     */
    public void populate(final StickFigureNode node) {
        node.setId(this.id);
        node.setName(this.name);
        node.setLayer(this.tweenMode);
        node.setEnabled(this.pivot != null);
        node.setStyle(this.getFilters());
        node.setProperties(this.root.toPropertiesArray());
        node.setPosition(this.x, this.y);
        node.setScale(this.scale);
        node.setRotation(this.getRotation());
        node.setColor(this.color);
        node.setOpacity(this.joinAngle);
        node.setVisible(this.wrap);
        node.setMovable(!this.locked);
        node.setInteractive(this.editing);
        node.setMarker(this.selectedNode == null ? -1 : this.selectedNode.getIndex());
        node.setHidden(this.isMotionBlur);
        node.setFlagged(this.pendingChange);
        node.setSelected(this.selected);
        node.setDepth(this.layer);
    }

    /**
     * Drops the nodes; proxies leave the styles they share untouched.
     */
    @Override
    public void dispose() {
        if (this.root != null) {
            this.root.dispose();
        }
        this.root = null;
        this.nodes.clear();
        this.polyAnchors.clear();
        this.connectors.clear();
        this.bones.clear();
        this.pivot = null;
        this.selectedNode = null;
    }
}
