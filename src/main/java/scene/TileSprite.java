/*
 * Holds the full set of Connector display properties as its own fields and acts as a node's
 * renderer. Each instance is filled either by init, from a base scale, a size and a kind, or by
 * copyValuesFrom, which copies every value from another Connector; each constructor then calls
 * updateColors. Getters return the fields directly, and setters assign the field and return the
 * new value, with the four colors changed in place. Spacing, padding, margin and inset are fixed
 * at 0, priority at 1, and the preview, shadow, move and edit checks at false; TileProxy reads all
 * of these through its target.
 */
package scene;

import app.ui2.Settings;
import com.badlogic.gdx.graphics.Color;

public class TileSprite extends Connector  implements NodeRenderer {
    /**
     * The four colors belong to this sprite: they are created in init or copyValuesFrom, changed
     * in place by the setters and nulled by release.
     */
    private Color shadowColor;
    private Color highlightColor;
    private Color outlineColor;
    private Color fillColor;
    private float opacity;
    private int depth;
    private boolean selected;
    private boolean hovered;
    private boolean locked;
    private boolean highlighted;
    private boolean enabled;
    private boolean flipped;
    private boolean animating;
    private boolean fading;
    private boolean circleIsHollow;
    private boolean ghost;
    private boolean ready;
    private boolean doNotApplySmartStretch;
    private boolean trapezoidRounded1;
    private boolean marked;
    private boolean checked;
    private boolean fixed;
    private boolean drawn;
    /**
     * init starts currentScale equal to baseScale, and currentSize equal to baseSize, which is the
     * int part of the given size.
     */
    private float baseScale;
    private float currentScale;
    private int baseSize;
    private int currentSize;
    private int kind;
    private int phase;
    private short shape;
    private short layer;
    /**
     * trapezoidThickness1 and halfSize both come from the size given to init, with halfSize being
     * half of it.
     */
    private float trapezoidThickness1;
    private float halfSize;
    private float trapezoidRatio;
    /**
     * Defaults to 5 in init, or to defaultScale for kind 7.
     */
    private short tileId;

    public TileSprite(Stickfigure stickfigure, SceneNode node) {
        super(stickfigure, node);
        // Uses base scale 0 and size 32, so baseSize and currentSize are 32, trapezoidThickness1
        // is 32 and halfSize is 16; idCounter becomes the kind.
        this.init(0.0f, 32.0f, idCounter);
        this.updateColors();
    }

    /**
     * The int size becomes the float trapezoidThickness1 and also the int base size, so both start equal here.
     */
    public TileSprite(Stickfigure stickfigure, SceneNode node, SceneNode other, int size) {
        // idCounter goes to the superclass and also becomes the kind through init.
        super(stickfigure, node, other, idCounter);
        this.init(0.0f, size, idCounter);
        this.updateColors();
    }

    /**
     * Copies every property from other instead of running init. That means other must also be a
     * Connector; see copyValuesFrom.
     */
    public TileSprite(Stickfigure stickfigure, SceneNode node, SceneNode other, boolean highlighted, boolean fading) {
        super(stickfigure, node, other, highlighted, fading);
        // Unlike init, this path does not reset heading and applies no kind-7 tile id rule; tileId
        // is taken from the source as it is.
        this.copyValuesFrom((Connector) other);
        this.updateColors();
    }

    /**
     * A fractional baseSize is truncated for the int fields but kept for the float ones. For
     * example, 32.7 gives baseSize and currentSize 32, trapezoidThickness1 32.7 and halfSize 16.35.
     */
    public void init(float baseScale, float baseSize, int kind) {
        // Allocates four new Color objects on every call, so a repeated init leaves any Color
        // references handed out earlier unchanged instead of updating them.
        this.shadowColor = new Color();
        this.outlineColor = new Color();
        this.highlightColor = new Color();
        this.fillColor = new Color();
        this.baseScale = baseScale;
        this.currentScale = baseScale;
        this.baseSize = (((int)baseSize));
        this.currentSize = this.baseSize;
        this.kind = kind;
        this.phase = 0;
        // Kinds 2, 5 and 7 get shape 2 and every other kind gets shape 1; for example, kind 5
        // gives 2 and kind 3 gives 1.
        this.shape = (short)(((kind != 2) && (kind != 5) && (kind != 7))
                ? 1 : 2);
        this.layer = 1;
        this.trapezoidThickness1 = baseSize;
        this.halfSize = baseSize * 0.5f;
        // trapezoidRatio starts at -1, not 0.
        this.trapezoidRatio = -1.0f;
        this.tileId = (short)5;
        // heading is inherited; init zeroes it along with the sprite's own fields.
        this.heading = 0.0f;
        this.shadowColor.set(0.125f, 0.125f, 0.125f, 1.0f);
        this.highlightColor.set(0.5f, 0.5f, 0.5f, 1.0f);
        // Color.set copies the components, so editing outlineColor later leaves
        // Settings.defaultOutlineColor unchanged.
        this.outlineColor.set(Settings.defaultOutlineColor);
        this.fillColor.set(0.5f, 0.5f, 0.5f, 1.0f);
        this.opacity = 0.5f;
        this.depth = 1;
        this.selected = false;
        this.hovered = false;
        this.locked = false;
        this.highlighted = false;
        // enabled, and doNotApplySmartStretch below, start true; every other flag starts false.
        this.enabled = true;
        this.flipped = false;
        this.animating = false;
        this.fading = false;
        this.circleIsHollow = false;
        this.ghost = false;
        this.ready = false;
        this.doNotApplySmartStretch = true;
        this.trapezoidRounded1 = false;
        this.marked = false;
        this.checked = false;
        this.fixed = false;
        this.drawn = false;
        // Runs last so nothing else in init overwrites the tile id; only kind 7 replaces the
        // default 5, through setTileId.
        if ((kind == 7)) {
            this.setTileId(defaultScale);
        }
    }

    /**
     * Each color is set into a freshly allocated Color, so this sprite never shares a Color object
     * with the source. When source is a TileProxy, every value comes from the proxy's target
     * sprite except baseScale, which comes from the proxy's own scale.
     */
    protected void copyValuesFrom(Connector source) {
        this.shadowColor = new Color();
        this.outlineColor = new Color();
        this.highlightColor = new Color();
        this.fillColor = new Color();
        this.baseScale = source.getBaseScale();
        this.currentScale = source.getCurrentScale();
        this.baseSize = source.getBaseSize();
        this.currentSize = source.getCurrentSize();
        this.kind = source.getLimbType();
        this.phase = source.getPhase();
        this.shape = source.getShape();
        this.layer = source.getLayer();
        this.trapezoidThickness1 = source.getTrapezoidThickness1();
        this.halfSize = source.getHalfSize();
        this.trapezoidRatio = source.getTrapezoidRatio();
        this.tileId = source.getTileId();
        this.shadowColor.set(source.getShadowColor());
        this.highlightColor.set(source.getHighlightColor());
        this.outlineColor.set(source.getOutlineColor());
        this.fillColor.set(source.getFillColor());
        final Connector connector = source;
        this.opacity = connector.getOpacity();
        this.depth = connector.getDepth();
        this.selected = source.isSelected();
        this.hovered = source.isHovered();
        this.locked = source.isLocked();
        this.highlighted = source.isHighlighted();
        this.enabled = source.isEnabled();
        this.flipped = source.isFlipped();
        this.animating = source.isAnimating();
        this.fading = source.isFading();
        this.circleIsHollow = source.isCircleIsHollow();
        this.ghost = source.isGhost();
        this.ready = source.isReady();
        this.doNotApplySmartStretch = source.isDoNotApplySmartStretch();
        this.trapezoidRounded1 = source.isTrapezoidRounded1();
        this.marked = source.isMarked();
        this.checked = source.isChecked();
        this.fixed = source.isFixed();
        this.drawn = source.isDrawn();
    }

    /**
     * After release the color getters return null and the color setters throw
     * NullPointerException, so release must follow the last color access; the superclass release
     * runs last.
     */
    @Override
    public void release() {
        this.shadowColor = null;
        this.highlightColor = null;
        this.outlineColor = null;
        this.fillColor = null;
        super.release();
    }

    /**
     * Always 1 whatever the argument, as getBaseFactor is.
     */
    @Override
    protected float getScaleMultiplier(final float value) {
        return 1.0f;
    }

    @Override
    protected float getBaseFactor() {
        return 1.0f;
    }

    @Override
    protected Color getShadowColor() {
        return this.shadowColor;
    }

    /**
     * Changes the existing Color in place and returns it, so a Color obtained earlier from
     * getShadowColor sees the new components; the other three colors work the same way.
     */
    @Override
    protected Color setShadowColorRgba(final float r, final float g, final float b, final float a) {
        return this.shadowColor.set(r, g, b, a);
    }

    @Override
    protected Color setShadowColor(final Color color) {
        return this.shadowColor.set(color);
    }

    @Override
    protected Color getHighlightColor() {
        return this.highlightColor;
    }

    @Override
    protected Color setHighlightColorRgba(final float r, final float g, final float b, final float a) {
        return this.highlightColor.set(r, g, b, a);
    }

    @Override
    protected Color setHighlightColor(final Color color) {
        return this.highlightColor.set(color);
    }

    @Override
    protected Color getOutlineColor() {
        return this.outlineColor;
    }

    @Override
    protected Color setOutlineColorRgba(final float r, final float g, final float b, final float a) {
        return this.outlineColor.set(r, g, b, a);
    }

    @Override
    protected Color setOutlineColor(final Color color) {
        return this.outlineColor.set(color);
    }

    @Override
    protected Color getFillColor() {
        return this.fillColor;
    }

    @Override
    protected Color setFillColorRgba(final float r, final float g, final float b, final float a) {
        return this.fillColor.set(r, g, b, a);
    }

    @Override
    protected Color setFillColor(final Color color) {
        return this.fillColor.set(color);
    }

    @Override
    protected float getOpacity() {
        return this.opacity;
    }

    /**
     * Each setter returns the value it assigned; for example, setOpacity(0.8f) returns 0.8f.
     */
    @Override
    protected float setOpacity(final float opacity) {
        return this.opacity = opacity;
    }

    @Override
    protected int getDepth() {
        return this.depth;
    }

    @Override
    protected int setDepthValue(final int depth) {
        return this.depth = depth;
    }

    @Override
    protected boolean isSelected() {
        return this.selected;
    }

    @Override
    protected boolean setSelected(final boolean selected) {
        return this.selected = selected;
    }

    @Override
    protected boolean isHovered() {
        return this.hovered;
    }

    @Override
    protected boolean setHovered(final boolean hovered) {
        return this.hovered = hovered;
    }

    @Override
    protected boolean isLocked() {
        return this.locked;
    }

    @Override
    protected boolean setLocked(final boolean locked) {
        return this.locked = locked;
    }

    @Override
    protected boolean isHighlighted() {
        return this.highlighted;
    }

    /**
     * useSegmentColor is stored in highlighted and read back by isHighlighted.
     */
    @Override
    protected boolean setUseSegmentColor(final boolean useSegmentColor) {
        return this.highlighted = useSegmentColor;
    }

    @Override
    protected boolean isEnabled() {
        return this.enabled;
    }

    /**
     * usePolyfillColor is stored in enabled and read back by isEnabled.
     */
    @Override
    protected boolean setUsePolyfillColor(final boolean usePolyfillColor) {
        return this.enabled = usePolyfillColor;
    }

    @Override
    protected boolean isFlipped() {
        return this.flipped;
    }

    @Override
    protected boolean setFlipped(final boolean flipped) {
        return this.flipped = flipped;
    }

    @Override
    protected boolean isAnimating() {
        return this.animating;
    }

    @Override
    protected boolean setAnimating(final boolean animating) {
        return this.animating = animating;
    }

    @Override
    protected boolean isFading() {
        return this.fading;
    }

    @Override
    protected boolean setFading(final boolean fading) {
        return this.fading = fading;
    }

    @Override
    protected boolean isCircleIsHollow() {
        return this.circleIsHollow;
    }

    @Override
    protected boolean setCircleIsHollow(final boolean circleIsHollow) {
        return this.circleIsHollow = circleIsHollow;
    }

    @Override
    protected boolean isGhost() {
        return this.ghost;
    }

    @Override
    protected boolean setGhost(final boolean ghost) {
        return this.ghost = ghost;
    }

    @Override
    protected boolean isReady() {
        return this.ready;
    }

    @Override
    protected boolean setReady(final boolean ready) {
        return this.ready = ready;
    }

    @Override
    protected boolean isDoNotApplySmartStretch() {
        return this.doNotApplySmartStretch;
    }

    /**
     * solid is stored in doNotApplySmartStretch and read back by isDoNotApplySmartStretch.
     */
    @Override
    protected boolean setSolid(final boolean solid) {
        return this.doNotApplySmartStretch = solid;
    }

    @Override
    protected boolean isTrapezoidRounded1() {
        return this.trapezoidRounded1;
    }

    /**
     * pinned is stored in trapezoidRounded1 and read back by isTrapezoidRounded1.
     */
    @Override
    protected boolean setPinned(final boolean pinned) {
        return this.trapezoidRounded1 = pinned;
    }

    @Override
    protected boolean isMarked() {
        return this.marked;
    }

    @Override
    protected boolean setMarked(final boolean marked) {
        return this.marked = marked;
    }

    @Override
    protected boolean isChecked() {
        return this.checked;
    }

    @Override
    protected boolean setChecked(final boolean checked) {
        return this.checked = checked;
    }

    @Override
    protected boolean isFixed() {
        return this.fixed;
    }

    @Override
    protected boolean setFixed(final boolean fixed) {
        return this.fixed = fixed;
    }

    @Override
    protected boolean isDrawn() {
        return this.drawn;
    }

    @Override
    protected boolean setDrawn(final boolean drawn) {
        return this.drawn = drawn;
    }

    @Override
    protected float getBaseScale() {
        return this.baseScale;
    }

    /**
     * Changes only baseScale; currentScale is not updated with it.
     */
    @Override
    protected float setBaseScale(final float baseScale) {
        return this.baseScale = baseScale;
    }

    @Override
    protected int getBaseSize() {
        return this.baseSize;
    }

    /**
     * Changes only baseSize; currentSize, trapezoidThickness1 and halfSize keep their values.
     */
    @Override
    protected int setBaseSize(final int baseSize) {
        return this.baseSize = baseSize;
    }

    @Override
    protected float getCurrentScale() {
        return this.currentScale;
    }

    @Override
    protected float setCurrentScale(final float currentScale) {
        return this.currentScale = currentScale;
    }

    @Override
    protected int getCurrentSize() {
        return this.currentSize;
    }

    @Override
    protected int setCurrentSize(final int currentSize) {
        return this.currentSize = currentSize;
    }

    @Override
    protected int getLimbType() {
        return this.kind;
    }

    /**
     * kind is read back through getLimbType; shape is not recomputed from the new kind as init
     * does.
     */
    @Override
    protected int setKind(final int kind) {
        return this.kind = kind;
    }

    @Override
    protected int getPhase() {
        return this.phase;
    }

    @Override
    protected int setPhase(final int phase) {
        return this.phase = phase;
    }

    @Override
    protected short getShape() {
        return this.shape;
    }

    /**
     * Returns the sprite itself, while TileProxy returns its target, so asTile reaches a
     * TileSprite either way.
     */
    @Override
    protected TileSprite asTile() {
        return this;
    }

    @Override
    protected short setShape(final short shape) {
        return this.shape = shape;
    }

    @Override
    protected short getLayer() {
        return this.layer;
    }

    @Override
    protected short setLayer(final short layer) {
        return this.layer = layer;
    }

    @Override
    protected float getTrapezoidThickness1() {
        return this.trapezoidThickness1;
    }

    /**
     * size is stored in trapezoidThickness1 only, so unlike init, halfSize no longer matches
     * unless setHalfSize is also called; for example, after init with 32, setSize(40) leaves
     * halfSize at 16.
     */
    @Override
    protected float setSize(final float size) {
        return this.trapezoidThickness1 = size;
    }

    @Override
    protected float getHalfSize() {
        return this.halfSize;
    }

    @Override
    protected float setHalfSize(final float halfSize) {
        return this.halfSize = halfSize;
    }

    @Override
    protected float getTrapezoidRatio() {
        return this.trapezoidRatio;
    }

    /**
     * rotation is stored in trapezoidRatio, which init starts at -1.
     */
    @Override
    protected float setRotation(final float rotation) {
        return this.trapezoidRatio = rotation;
    }

    @Override
    protected short getTileId() {
        return this.tileId;
    }

    @Override
    protected short setTileId(final short tileId) {
        return this.tileId = tileId;
    }

    /**
     * Fixed at 0 whatever the argument; getPadding, getMargin and getInset are 0 as well.
     */
    @Override
    protected float getSpacing(final float value) {
        return 0.0f;
    }

    @Override
    protected float getPadding(final float value) {
        return 0.0f;
    }

    @Override
    protected float getMargin() {
        return 0.0f;
    }

    @Override
    protected float getInset() {
        return 0.0f;
    }

    /**
     * Fixed at 1; TileProxy.getZoomFactor returns this value as 1.0.
     */
    @Override
    protected byte getPriority() {
        return 1;
    }


    @Override
    protected boolean hasPreview() {
        return false;
    }


    /**
     * Always false whatever the argument, as hasPreview, hasShadow and isEditable are.
     */
    @Override
    protected boolean canMove(final boolean value) {
        return false;
    }

    @Override
    protected boolean hasShadow() {
        return false;
    }

    /**
     * Always 1.0, whatever byte is passed.
     */
    @Override
    protected float getZoomFactor(final byte value) {
        return 1.0f;
    }

    @Override
    protected boolean isEditable(final boolean value) {
        return false;
    }
}
