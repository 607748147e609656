/*
 * Joins two nodes of a figure: the parent it hangs under and a target that lists it through
 * addConnector and detachConnector. Whatever sets the target (linkTo, reparentTo, or Stickfigure
 * when it copies or reads a figure) must also register the connector with that target, and
 * clearLinks undoes both together. The connector keeps only two values itself, its target and its
 * segment scale. Every other SceneNode property is passed pair by pair to an abstract accessor
 * that subclasses implement. The link strength and link mode that Stickfigure.writeDefinition
 * saves are the opacity and depth accessor values.
 */
package scene;

import com.badlogic.gdx.graphics.Color;

import org.pelmelix.sticknodes.data.useractions.ConnectorProperties;
import org.pelmelix.sticknodes.data.useractions.StickNodeProperties;

/**
 * A node that hangs under one node, its parent, and links to a second node, its target. The
 * target registers the connector (addConnector), so deleting or moving either end can find it.
 * A figure node holds at most one Connector child (SceneNode.connector).
 * <p>
 * TileSprite stores a connector's properties and TileProxy reads them through from a TileSprite.
 * Both speak their own accessor names (tile, size, phase ...). The SceneNode accessors are
 * implemented here on top of those names, in the order in which TileSprite.init and copyValuesFrom
 * set and copy them, which is the order of Style.reset and copyValuesFrom. The segment scale is kept
 * here; the smart-stretch multiplier of a connector is the constant getBaseFactor (1).
 */
public abstract class Connector extends SceneNode {
    /**
     * Null until linkTo runs, and null again after clearLinks or release; getTarget hands out null
     * in those states.
     */
    private SceneNode target;
    /**
     * The only property kept in this class rather than behind a tile accessor; getScale2 and
     * setScaleValue read and write it.
     */
    private float scale = 1.0f;

    /**
     * Used while reading a figure; the target is linked afterwards (Stickfigure.readDefinition).
     */
    public Connector(final Stickfigure owner, final SceneNode parent) {
        // Leaves target null, so clearLinks does nothing until readDefinition links the connector
        // and registers it with its target.
        super(owner, parent);
    }

    public Connector(final Stickfigure owner, final SceneNode parent, final SceneNode target, final int kind) {
        super(owner, parent, 0.0f, kind);
        // A null target leaves the connector unlinked, in the same state as the reading
        // constructor leaves it.
        if (target != null) {
            this.linkTo(target);
        }
    }

    /**
     * Copies the node; the target is not copied. A copied figure links its connectors to its own
     * nodes (see Stickfigure).
     */
    public Connector(final Stickfigure owner, final SceneNode parent, final SceneNode other, final boolean deepCopy, final boolean fullCopy) {
        super(owner, parent, other, deepCopy, fullCopy);
        // Copies the segment scale explicitly because it lives in this field; if other is itself a
        // Connector, the value comes from its own scale field.
        this.scale = other.getScale2();
    }

    public SceneNode getTarget() {
        return this.target;
    }

    /**
     * Links this connector to target, which must not be linked yet.
     */
    public void linkTo(final SceneNode target) {
        // The target is assigned before it registers the connector. A second call without
        // clearLinks would leave the earlier target still listing this connector, because nothing
        // detaches it.
        this.target = target;
        target.addConnector(this);
    }

    /**
     * Moves the link from the old target to newTarget.
     */
    public void reparentTo(final SceneNode newTarget) {
        // The old target is cleared first, so it drops its registration before the new one adds
        // it. With no current target, clearLinks does nothing, so this also works on an unlinked
        // connector.
        this.clearLinks();
        this.linkTo(newTarget);
    }

    /**
     * Drops the link to the target, as when the connector is deleted.
     */
    public void clearLinks() {
        // The null check makes a repeated call a no-op, for example when a delete and a release
        // both clear the link.
        if (this.target != null) {
            this.target.detachConnector(this);
            this.target = null;
        }
    }

    /**
     * Offset of the connector's editor marker from its node position; markers sit on the node.
     */
    public float getPivotX() {
        // A constant zero in both axes, so the marker is drawn at the node's own position whatever
        // its pose.
        return 0.0f;
    }

    public float getPivotY() {
        return 0.0f;
    }

    /**
     * The connector's step in the smart-stretch walk (SceneNode.updateTree): it keeps its own
     * length and angle and is only brought up to date.
     */
    public void updatePosition(final float factor) {
        // The factor is ignored: a smart-stretch ratio such as 1.5 leaves this node's length and
        // angle unchanged, and the node is only marked for recomputation.
        this.update();
    }

    /**
     * The link strength shown in the settings panels.
     */
    public float getLinkStrength() {
        // Same value as getOpacity, which writeDefinition saves per connector and readDefinition
        // restores with setOpacity.
        return this.getOpacity();
    }

    public int getLinkMode() {
        // Same value as getDepth, which is saved and restored next to the link strength.
        return this.getDepth();
    }

    @Override
    public void applyProperties(final StickNodeProperties props) {
        // The common node properties are applied first. Only a ConnectorProperties carries link
        // strength and link mode, so plain StickNodeProperties leave those two values as they
        // were.
        super.applyProperties(props);
        if (props instanceof ConnectorProperties) {
            this.setOpacity(((ConnectorProperties) props).linkStrength);
            this.setDepthValue(((ConnectorProperties) props).linkMode);
        }
    }

    /**
     * TileSprite and TileProxy clear their own references in release, which ends in
     * SceneNode.clearReferences.
     */
    @Override
    protected void clearReferences() {
        // Routed through release so that a subclass override of release runs its own cleanup
        // before SceneNode's.
        this.release();
    }

    protected void release() {
        // Unlike clearLinks, this does not call detachConnector, so the target keeps whatever
        // registration it had.
        this.target = null;
        super.clearReferences();
    }

    @Override
    protected float getScale2() {
        // Like every setter in this class, setScaleValue below returns the value it stores.
        return this.scale;
    }

    @Override
    protected float setScaleValue(final float scale) {
        return this.scale = scale;
    }

    // The tile accessors, implemented by TileSprite and TileProxy.

    protected abstract float getScaleMultiplier(float value);

    protected abstract float getBaseFactor();

    protected abstract Color getShadowColor();

    protected abstract Color setShadowColorRgba(float r, float g, float b, float a);

    protected abstract Color setShadowColor(Color color);

    protected abstract Color getHighlightColor();

    protected abstract Color setHighlightColorRgba(float r, float g, float b, float a);

    protected abstract Color setHighlightColor(Color color);

    protected abstract Color getOutlineColor();

    protected abstract Color setOutlineColorRgba(float r, float g, float b, float a);

    protected abstract Color setOutlineColor(Color color);

    protected abstract Color getFillColor();

    protected abstract Color setFillColorRgba(float r, float g, float b, float a);

    protected abstract Color setFillColor(Color color);

    protected abstract float getOpacity();

    protected abstract float setOpacity(float opacity);

    protected abstract int getDepth();

    protected abstract int setDepthValue(int depth);

    protected abstract boolean isSelected();

    protected abstract boolean setSelected(boolean selected);

    protected abstract boolean isHovered();

    protected abstract boolean setHovered(boolean hovered);

    protected abstract boolean isLocked();

    protected abstract boolean setLocked(boolean locked);

    protected abstract boolean isHighlighted();

    protected abstract boolean isEnabled();

    protected abstract boolean isFlipped();

    protected abstract boolean setFlipped(boolean flipped);

    protected abstract boolean isAnimating();

    protected abstract boolean setAnimating(boolean animating);

    protected abstract boolean isFading();

    protected abstract boolean setFading(boolean fading);

    protected abstract boolean isGhost();

    protected abstract boolean setGhost(boolean ghost);

    protected abstract boolean isReady();

    protected abstract boolean setReady(boolean ready);

    protected abstract boolean setSolid(boolean solid);

    protected abstract boolean setPinned(boolean pinned);

    protected abstract boolean isMarked();

    protected abstract boolean setMarked(boolean marked);

    protected abstract boolean isChecked();

    protected abstract boolean setChecked(boolean checked);

    protected abstract boolean isFixed();

    protected abstract boolean setFixed(boolean fixed);

    protected abstract boolean isDrawn();

    protected abstract boolean setDrawn(boolean drawn);

    protected abstract float getBaseScale();

    protected abstract float setBaseScale(float baseScale);

    protected abstract int getBaseSize();

    protected abstract int setBaseSize(int baseSize);

    protected abstract float getCurrentScale();

    protected abstract float setCurrentScale(float currentScale);

    protected abstract int getCurrentSize();

    protected abstract int setCurrentSize(int currentSize);

    protected abstract int setKind(int kind);

    protected abstract int getPhase();

    protected abstract int setPhase(int phase);

    protected abstract short getShape();

    protected abstract TileSprite asTile();

    protected abstract short setShape(short shape);

    protected abstract short getLayer();

    protected abstract short setLayer(short layer);

    protected abstract float setSize(float size);

    protected abstract float getHalfSize();

    protected abstract float setHalfSize(float halfSize);

    protected abstract float setRotation(float rotation);

    protected abstract short getTileId();

    protected abstract short setTileId(short tileId);

    protected abstract float getSpacing(float value);

    protected abstract float getPadding(float value);

    protected abstract float getMargin();

    protected abstract float getInset();

    protected abstract byte getPriority();

    protected abstract boolean hasPreview();

    protected abstract boolean canMove(boolean value);

    protected abstract boolean hasShadow();

    protected abstract float getZoomFactor(byte value);

    protected abstract boolean isEditable(boolean value);

    // The SceneNode accessors on top of the tile accessors.

    @Override
    protected Color getColorValue() {
        // Each SceneNode color pairs with one tile color, getter and setter alike: color goes to
        // shadow, gradient to highlight, polyfill to outline, and circle outline to fill.
        return this.getShadowColor();
    }

    @Override
    protected Color setColorRgba(final float r, final float g, final float b, final float a) {
        return this.setShadowColorRgba(r, g, b, a);
    }

    @Override
    protected Color setColorValue(final Color color) {
        return this.setShadowColor(color);
    }

    @Override
    protected Color getGradientColor() {
        return this.getHighlightColor();
    }

    @Override
    protected Color setGradientColorRgba(final float r, final float g, final float b, final float a) {
        return this.setHighlightColorRgba(r, g, b, a);
    }

    @Override
    protected Color setGradientColor(final Color color) {
        return this.setHighlightColor(color);
    }

    @Override
    protected Color getPolyfillColor() {
        return this.getOutlineColor();
    }

    @Override
    protected Color setPolyfillColorRgba(final float r, final float g, final float b, final float a) {
        return this.setOutlineColorRgba(r, g, b, a);
    }

    @Override
    protected Color setPolyfillColor(final Color color) {
        return this.setOutlineColor(color);
    }

    @Override
    protected Color getCircleOutlineColorValue() {
        return this.getFillColor();
    }

    @Override
    protected Color setCircleOutlineColorRgba(final float r, final float g, final float b, final float a) {
        return this.setFillColorRgba(r, g, b, a);
    }

    @Override
    protected Color setCircleOutlineColor(final Color color) {
        return this.setFillColor(color);
    }

    @Override
    protected float getLength() {
        // Length and default length use the base scale and current scale slots. Thickness and
        // default thickness below use base size and current size in the same way.
        return this.getBaseScale();
    }

    @Override
    protected float setLength(final float length) {
        return this.setBaseScale(length);
    }

    @Override
    protected float getDefaultLength() {
        return this.getCurrentScale();
    }

    @Override
    protected float setDefaultLength(final float defaultLength) {
        return this.setCurrentScale(defaultLength);
    }

    @Override
    protected int getThickness() {
        return this.getBaseSize();
    }

    @Override
    protected int setThickness(final int thickness) {
        return this.setBaseSize(thickness);
    }

    @Override
    protected int getDefaultThickness() {
        return this.getCurrentSize();
    }

    @Override
    protected int setDefaultThickness(final int defaultThickness) {
        return this.setCurrentSize(defaultThickness);
    }

    @Override
    protected int setLimbType(final int limbType) {
        // Only a setter is mapped for the limb type, to the kind slot; no getter for it appears in
        // this class.
        return this.setKind(limbType);
    }

    @Override
    protected int getLimbTypeIndex() {
        // Stickfigure.addNode and reindex write each node's draw-order position through
        // setLimbTypeIndex, so for a connector the phase slot holds that position. A node added to
        // a figure of five nodes gets phase 5.
        return this.getPhase();
    }

    @Override
    protected int setLimbTypeIndex(final int limbTypeIndex) {
        return this.setPhase(limbTypeIndex);
    }

    @Override
    protected short getGradientMode() {
        return this.getShape();
    }

    @Override
    protected short setGradientMode(final short gradientMode) {
        return this.setShape(gradientMode);
    }

    @Override
    protected short getSegmentCurvePrecision() {
        return this.getLayer();
    }

    @Override
    protected short setSegmentCurvePrecisionValue(final short precision) {
        return this.setLayer(precision);
    }

    @Override
    protected float setTrapezoidThickness1(final float thickness) {
        // Only the setter of the first trapezoid thickness is mapped, to the size slot. The second
        // thickness has both getter and setter, on the half-size slot.
        return this.setSize(thickness);
    }

    @Override
    protected float getTrapezoidThickness2() {
        return this.getHalfSize();
    }

    @Override
    protected float setTrapezoidThickness2(final float thickness) {
        return this.setHalfSize(thickness);
    }

    @Override
    protected float setTrapezoidRatio(final float ratio) {
        // The trapezoid ratio setter writes the rotation slot, so the rotation accessor holds the
        // ratio for connectors.
        return this.setRotation(ratio);
    }

    @Override
    protected short getNumPolygonVertices() {
        return this.getTileId();
    }

    @Override
    protected short setNumPolygonVertices(final short vertices) {
        return this.setTileId(vertices);
    }

    @Override
    protected float getSmartStretchMultiplier() {
        // Smart stretch reads back a multiplier of 1 from getBaseFactor, so any stretch ratio
        // times this multiplier stays unchanged.
        return this.getBaseFactor();
    }

    @Override
    protected float setSmartStretchMultiplier(final float multiplier) {
        // The setter only hands the value to getScaleMultiplier and returns its result; this class
        // stores nothing.
        return this.getScaleMultiplier(multiplier);
    }

    @Override
    protected boolean isStatic() {
        // Static, stretchy and floaty map to the selected, hovered and locked slots.
        return this.isSelected();
    }

    @Override
    protected boolean setStatic(final boolean value) {
        return this.setSelected(value);
    }

    @Override
    protected boolean isStretchy() {
        return this.isHovered();
    }

    @Override
    protected boolean setStretchy(final boolean value) {
        return this.setHovered(value);
    }

    @Override
    protected boolean isFloaty() {
        return this.isLocked();
    }

    @Override
    protected boolean setFloaty(final boolean value) {
        return this.setLocked(value);
    }

    @Override
    protected boolean isUseSegmentColor() {
        // Only getters are mapped for the segment-color and polyfill-color flags.
        return this.isHighlighted();
    }

    @Override
    protected boolean isUsePolyfillColor() {
        return this.isEnabled();
    }

    @Override
    protected boolean isUseSegmentScale() {
        return this.isFlipped();
    }

    @Override
    protected boolean setUseSegmentScale(final boolean value) {
        return this.setFlipped(value);
    }

    @Override
    protected boolean isUseGradient() {
        return this.isAnimating();
    }

    @Override
    protected boolean setUseGradient(final boolean value) {
        return this.setAnimating(value);
    }

    @Override
    protected boolean isUseCircleOutline() {
        return this.isFading();
    }

    @Override
    protected boolean setUseCircleOutline(final boolean value) {
        return this.setFading(value);
    }

    @Override
    protected boolean isSmartStretch() {
        // Stickfigure.applySmartStretch asks isSmartStretch, so for a connector the ghost slot
        // decides whether a length change starts a stretch walk.
        return this.isGhost();
    }

    @Override
    protected boolean setSmartStretch(final boolean value) {
        return this.setGhost(value);
    }

    @Override
    protected boolean isSmartStretchResetImpulse() {
        return this.isReady();
    }

    @Override
    protected boolean setSmartStretchResetImpulse(final boolean value) {
        return this.setReady(value);
    }

    @Override
    protected boolean setDoNotApplySmartStretch(final boolean value) {
        // Only a setter is mapped for this flag, to the solid slot; the same holds for the first
        // rounded-trapezoid flag below, mapped to pinned.
        return this.setSolid(value);
    }

    @Override
    protected boolean setTrapezoidRounded1(final boolean value) {
        return this.setPinned(value);
    }

    @Override
    protected boolean isTrapezoidRounded2() {
        return this.isMarked();
    }

    @Override
    protected boolean setTrapezoidRounded2(final boolean value) {
        return this.setMarked(value);
    }

    @Override
    protected boolean isSegmentCurveCirculization() {
        return this.isChecked();
    }

    @Override
    protected boolean setSegmentCurveCirculizationFlag(final boolean value) {
        return this.setChecked(value);
    }

    @Override
    protected boolean isHalfArc() {
        return this.isFixed();
    }

    @Override
    protected boolean setHalfArc(final boolean value) {
        return this.setFixed(value);
    }

    @Override
    protected boolean isTriangleUpsideDown() {
        return this.isDrawn();
    }

    @Override
    protected boolean setTriangleUpsideDown(final boolean value) {
        return this.setDrawn(value);
    }

    @Override
    protected float getAngleLockRelativeStart() {
        // The relative angle-lock start is read from the margin slot, but its setter goes through
        // getPadding and returns that result. The figure start below pairs inset with getSpacing
        // in the same way.
        return this.getMargin();
    }

    @Override
    protected float setAngleLockRelativeStart(final float value) {
        return this.getPadding(value);
    }

    @Override
    protected float getAngleLockStickfigureStart() {
        return this.getInset();
    }

    @Override
    protected float setAngleLockStickfigureStart(final float value) {
        return this.getSpacing(value);
    }

    @Override
    protected byte getAngleLockRelativeMultiplier() {
        return this.getPriority();
    }

    @Override
    protected float setAngleLockRelativeMultiplier(final byte value) {
        // Takes a byte and returns a float, whatever getZoomFactor gives back for it.
        return this.getZoomFactor(value);
    }

    @Override
    protected boolean isAngleLocked() {
        // The angle-lock flag reads hasPreview and sets through canMove. The main-node flag below
        // reads hasShadow and sets through isEditable.
        return this.hasPreview();
    }

    @Override
    protected boolean setAngleLocked(final boolean value) {
        return this.canMove(value);
    }

    @Override
    protected boolean isAngleLockIsMainNode() {
        return this.hasShadow();
    }

    @Override
    protected boolean setAngleLockIsMainNode(final boolean value) {
        return this.isEditable(value);
    }

    @Override
    protected NodeRenderer getRenderer() {
        // The tile view of this connector is the NodeRenderer that proxies bind to, taking the
        // place a Style has for a plain node.
        return this.asTile();
    }
}
