/*
 * Presents another node's TileSprite through the Connector methods. bind takes the renderer of the
 * node passed as other and casts it to TileSprite, and most getters forward to that sprite. Each
 * method named set ignores its argument, leaves the sprite unchanged and returns the sprite's
 * current value for the matching getter. setBaseScale is the exception: it stores into a scale
 * kept on the proxy itself. release drops the sprite, after which any forwarding call throws
 * NullPointerException.
 */
package scene;

import com.badlogic.gdx.graphics.Color;

public class TileProxy extends Connector {
    protected TileSprite target;
    private float scale;

    /**
     * Passes false as the last superclass argument and binds to other, not node, so the values
     * shown come from the other node's sprite. bind runs before updateColors so target is already
     * set if updateColors reads any forwarding getter.
     */
    public TileProxy(final Stickfigure stickfigure, final SceneNode node, final SceneNode other, final boolean highlighted) {
        super(stickfigure, node, other, highlighted, false);
        this.bind(other);
        this.updateColors();
    }

    /**
     * Throws ClassCastException if the node's renderer is not a TileSprite. The proxy's scale
     * starts at the node's length and afterwards changes only through setBaseScale; it is not read
     * again if the length changes.
     */
    protected void bind(final SceneNode sceneNode) {
        this.target = (TileSprite)sceneNode.getRenderer();
        this.scale = sceneNode.getLength();
    }

    /**
     * Only drops the reference; the sprite's own release is not called, so its colors stay intact.
     */
    @Override
    protected void release() {
        this.target = null;
        super.release();
    }

    /**
     * Returns 1 whatever the argument, as getBaseFactor does, matching TileSprite's own values for
     * both.
     */
    @Override
    protected float getScaleMultiplier(final float value) {
        return 1.0f;
    }

    @Override
    protected float getBaseFactor() {
        return 1.0f;
    }

    /**
     * Reads the sprite's getScale2; setScaleValue below ignores its argument and returns the same
     * value.
     */
    @Override
    protected float getScale2() {
        return this.target.getScale2();
    }

    @Override
    protected float setScaleValue(final float value) {
        return this.target.getScale2();
    }

    @Override
    protected Color getShadowColor() {
        return this.target.getShadowColor();
    }

    /**
     * The color setters ignore their arguments and return the sprite's own Color object, so a
     * caller that edits the returned Color changes the sprite's color directly.
     */
    @Override
    protected Color setShadowColorRgba(final float r, final float g, final float b, final float a) {
        return this.target.getShadowColor();
    }

    @Override
    protected Color setShadowColor(final Color color) {
        return this.target.getShadowColor();
    }

    @Override
    protected Color getHighlightColor() {
        return this.target.getHighlightColor();
    }

    @Override
    protected Color setHighlightColorRgba(final float r, final float g, final float b, final float a) {
        return this.target.getHighlightColor();
    }

    @Override
    protected Color setHighlightColor(final Color color) {
        return this.target.getHighlightColor();
    }

    @Override
    protected Color getOutlineColor() {
        return this.target.getOutlineColor();
    }

    @Override
    protected Color setOutlineColorRgba(final float r, final float g, final float b, final float a) {
        return this.target.getOutlineColor();
    }

    @Override
    protected Color setOutlineColor(final Color color) {
        return this.target.getOutlineColor();
    }

    @Override
    protected Color getFillColor() {
        return this.target.getFillColor();
    }

    @Override
    protected Color setFillColorRgba(final float r, final float g, final float b, final float a) {
        return this.target.getFillColor();
    }

    @Override
    protected Color setFillColor(final Color color) {
        return this.target.getFillColor();
    }

    @Override
    protected float getOpacity() {
        return this.target.getOpacity();
    }

    /**
     * Returns the sprite's opacity unchanged; for a freshly initialised sprite that is 0.5,
     * whatever value is passed.
     */
    @Override
    protected float setOpacity(final float value) {
        return this.target.getOpacity();
    }

    @Override
    protected int getDepth() {
        return this.target.getDepth();
    }

    @Override
    protected int setDepthValue(final int value) {
        return this.target.getDepth();
    }

    @Override
    protected boolean isSelected() {
        return this.target.isSelected();
    }

    @Override
    protected boolean setSelected(final boolean value) {
        return this.target.isSelected();
    }

    @Override
    protected boolean isHovered() {
        return this.target.isHovered();
    }

    @Override
    protected boolean setHovered(final boolean value) {
        return this.target.isHovered();
    }

    @Override
    protected boolean isLocked() {
        return this.target.isLocked();
    }

    @Override
    protected boolean setLocked(final boolean value) {
        return this.target.isLocked();
    }

    @Override
    protected boolean isHighlighted() {
        return this.target.isHighlighted();
    }

    /**
     * Paired with isHighlighted because TileSprite's setUseSegmentColor writes the highlighted
     * field; likewise setUsePolyfillColor below returns isEnabled.
     */
    @Override
    protected boolean setUseSegmentColor(final boolean value) {
        return this.target.isHighlighted();
    }

    @Override
    protected boolean isEnabled() {
        return this.target.isEnabled();
    }

    @Override
    protected boolean setUsePolyfillColor(final boolean value) {
        return this.target.isEnabled();
    }

    @Override
    protected boolean isFlipped() {
        return this.target.isFlipped();
    }

    @Override
    protected boolean setFlipped(final boolean value) {
        return this.target.isFlipped();
    }

    @Override
    protected boolean isAnimating() {
        return this.target.isAnimating();
    }

    @Override
    protected boolean setAnimating(final boolean value) {
        return this.target.isAnimating();
    }

    @Override
    protected boolean isFading() {
        return this.target.isFading();
    }

    @Override
    protected boolean setFading(final boolean value) {
        return this.target.isFading();
    }

    @Override
    protected boolean isCircleIsHollow() {
        return this.target.isCircleIsHollow();
    }

    @Override
    protected boolean setCircleIsHollow(final boolean value) {
        return this.target.isCircleIsHollow();
    }

    @Override
    protected boolean isGhost() {
        return this.target.isGhost();
    }

    @Override
    protected boolean setGhost(final boolean value) {
        return this.target.isGhost();
    }

    @Override
    protected boolean isReady() {
        return this.target.isReady();
    }

    @Override
    protected boolean setReady(final boolean value) {
        return this.target.isReady();
    }

    @Override
    protected boolean isDoNotApplySmartStretch() {
        return this.target.isDoNotApplySmartStretch();
    }

    /**
     * setSolid and setPinned report isDoNotApplySmartStretch and isTrapezoidRounded1, the fields
     * those setters write on a TileSprite.
     */
    @Override
    protected boolean setSolid(final boolean value) {
        return this.target.isDoNotApplySmartStretch();
    }

    @Override
    protected boolean isTrapezoidRounded1() {
        return this.target.isTrapezoidRounded1();
    }

    @Override
    protected boolean setPinned(final boolean value) {
        return this.target.isTrapezoidRounded1();
    }

    @Override
    protected boolean isMarked() {
        return this.target.isMarked();
    }

    @Override
    protected boolean setMarked(final boolean value) {
        return this.target.isMarked();
    }

    @Override
    protected boolean isChecked() {
        return this.target.isChecked();
    }

    @Override
    protected boolean setChecked(final boolean value) {
        return this.target.isChecked();
    }

    @Override
    protected boolean isFixed() {
        return this.target.isFixed();
    }

    @Override
    protected boolean setFixed(final boolean value) {
        return this.target.isFixed();
    }

    @Override
    protected boolean isDrawn() {
        return this.target.isDrawn();
    }

    @Override
    protected boolean setDrawn(final boolean value) {
        return this.target.isDrawn();
    }

    /**
     * Returns the proxy's own scale from bind or setBaseScale, not the sprite's baseScale, so
     * copyValuesFrom on a new TileSprite takes this value when given a proxy.
     */
    @Override
    protected float getBaseScale() {
        return this.scale;
    }

    /**
     * The only setter here that stores its argument; it returns the assigned value and leaves the
     * sprite's baseScale unchanged.
     */
    @Override
    protected float setBaseScale(final float scale) {
        return this.scale = scale;
    }

    @Override
    protected int getBaseSize() {
        return this.target.getBaseSize();
    }

    @Override
    protected int setBaseSize(final int value) {
        return this.target.getBaseSize();
    }

    @Override
    protected float getCurrentScale() {
        return this.target.getCurrentScale();
    }

    @Override
    protected float setCurrentScale(final float value) {
        return this.target.getCurrentScale();
    }

    @Override
    protected int getCurrentSize() {
        return this.target.getCurrentSize();
    }

    @Override
    protected int setCurrentSize(final int value) {
        return this.target.getCurrentSize();
    }

    @Override
    protected int getLimbType() {
        return this.target.getLimbType();
    }

    /**
     * setKind answers with getLimbType, which on a TileSprite reads the kind field that setKind
     * would write.
     */
    @Override
    protected int setKind(final int value) {
        return this.target.getLimbType();
    }

    @Override
    protected int getPhase() {
        return this.target.getPhase();
    }

    @Override
    protected int setPhase(final int value) {
        return this.target.getPhase();
    }

    @Override
    protected short getShape() {
        return this.target.getShape();
    }

    /**
     * Returns the wrapped sprite, so a caller can reach the real TileSprite and change it
     * directly, unlike through this proxy's setters.
     */
    @Override
    protected TileSprite asTile() {
        return this.target;
    }

    @Override
    protected short setShape(final short value) {
        return this.target.getShape();
    }

    @Override
    protected short getLayer() {
        return this.target.getLayer();
    }

    @Override
    protected short setLayer(final short value) {
        return this.target.getLayer();
    }

    @Override
    protected float getTrapezoidThickness1() {
        return this.target.getTrapezoidThickness1();
    }

    /**
     * setSize reports the sprite's trapezoidThickness1, and setRotation below reports its
     * trapezoidRatio, the fields those setters write on a TileSprite.
     */
    @Override
    protected float setSize(final float value) {
        return this.target.getTrapezoidThickness1();
    }

    @Override
    protected float getHalfSize() {
        return this.target.getHalfSize();
    }

    @Override
    protected float setHalfSize(final float value) {
        return this.target.getHalfSize();
    }

    @Override
    protected float getTrapezoidRatio() {
        return this.target.getTrapezoidRatio();
    }

    @Override
    protected float setRotation(final float value) {
        return this.target.getTrapezoidRatio();
    }

    @Override
    protected short getTileId() {
        return this.target.getTileId();
    }

    @Override
    protected short setTileId(final short value) {
        return this.target.getTileId();
    }

    /**
     * getSpacing forwards to getInset and getPadding to getMargin, ignoring the argument; on a
     * TileSprite both return 0.
     */
    @Override
    protected float getSpacing(final float value) {
        return this.target.getInset();
    }

    @Override
    protected float getPadding(final float value) {
        return this.target.getMargin();
    }

    @Override
    protected float getMargin() {
        return this.target.getMargin();
    }

    @Override
    protected float getInset() {
        return this.target.getInset();
    }

    @Override
    protected byte getPriority() {
        return this.target.getPriority();
    }


    @Override
    protected boolean hasPreview() {
        return this.target.hasPreview();
    }


    /**
     * Ignores its argument and returns the sprite's hasPreview, which is false on a TileSprite.
     */
    @Override
    protected boolean canMove(final boolean value) {
        return this.target.hasPreview();
    }

    @Override
    protected boolean hasShadow() {
        return this.target.hasShadow();
    }

    /**
     * The sprite's byte priority is widened to float; a TileSprite's priority of 1 gives 1.0 here,
     * whatever byte is passed.
     */
    @Override
    protected float getZoomFactor(final byte value) {
        return this.target.getPriority();
    }

    /**
     * Returns the sprite's hasShadow, false on a TileSprite, regardless of the argument.
     */
    @Override
    protected boolean isEditable(final boolean value) {
        return this.target.hasShadow();
    }
}
