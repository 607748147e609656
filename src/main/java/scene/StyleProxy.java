/*
 * Shows another node's Style under a separate scene node. bind takes the Style from the source's
 * renderer, and every property accessor forwards to it, so all proxies bound to one Style show the
 * same values. Each setter ignores its argument and returns the Style's current value, so changes
 * must be made on the Style itself. Color getters return the Style's live Color objects.
 * clearReferences drops only this proxy's link and leaves the Style as it is.
 */
package scene;

import com.badlogic.gdx.graphics.Color;

public class StyleProxy extends SceneNode {
	/**
	 * Shared, not owned: the owning node and any number of proxies may hold the same instance. It
	 * is null after clearReferences.
	 */
	protected Style style;

	/**
	 * The super call passes false for cloneJoint. bind runs before updateColors, so accessors
	 * called there already reach the Style. Because bind can be overridden, a subclass override
	 * runs here before the subclass constructor body.
	 */
	public StyleProxy(final Stickfigure scene, final SceneNode parent, final SceneNode o,
							 final boolean cloneNoRepeat) {
		super(scene, parent, o, cloneNoRepeat,
				false);
		bind(o);
		updateColors();
	}

	@Override
	protected float getTrapezoidThickness2() {
		return this.style.getTrapezoidThickness2();
	}

	/**
	 * Returns the Style's ratio and drops the argument; for example, passing 0.5 to a Style
	 * holding -1 returns -1.
	 */
	@Override
	protected float setTrapezoidRatio(final float ratio) {
		return this.style.getTrapezoidRatio();
	}

	@Override
	protected short getGradientMode() {
		return this.style.getGradientMode();
	}

	@Override
	protected boolean isTriangleUpsideDown() {
		return this.style.isTriangleUpsideDown();
	}

	@Override
	protected float setTrapezoidThickness1(final float thickness) {
		return this.style.getTrapezoidThickness1();
	}

	@Override
	protected float setTrapezoidThickness2(final float thickness) {
		return this.style.getTrapezoidThickness2();
	}

	@Override
	protected boolean isHalfArc() {
		return this.style.isHalfArc();
	}

	@Override
	protected boolean setTriangleUpsideDown(final boolean triangleUpsideDown) {
		return this.style.isTriangleUpsideDown();
	}

	@Override
	protected boolean isAngleLocked() {
		return this.style.isAngleLocked();
	}

	@Override
	protected boolean setUseCircleOutline(final boolean useCircleOutline) {
		return this.style.isUseCircleOutline();
	}

	@Override
	protected boolean isUseCircleOutline() {
		return this.style.isUseCircleOutline();
	}

	@Override
	protected boolean setUseGradient(final boolean useGradient) {
		return this.style.isUseGradient();
	}

	@Override
	protected boolean isFloaty() {
		return this.style.isFloaty();
	}

	/**
	 * Reports the Style's flag, which reset sets to true, whatever the argument.
	 */
	@Override
	protected boolean setUsePolyfillColor(final boolean usePolyfillColor) {
		return this.style.isUsePolyfillColor();
	}

	@Override
	protected boolean isUseGradient() {
		return this.style.isUseGradient();
	}

	@Override
	protected boolean setUseSegmentColor(final boolean useSegmentColor) {
		return this.style.isUseSegmentColor();
	}

	@Override
	protected boolean isUsePolyfillColor() {
		return this.style.isUsePolyfillColor();
	}

	@Override
	protected boolean setUseSegmentScale(final boolean useSegmentScale) {
		return this.style.isUseSegmentScale();
	}

	@Override
	protected boolean isUseSegmentColor() {
		return this.style.isUseSegmentColor();
	}

	@Override
	protected boolean isUseSegmentScale() {
		return this.style.isUseSegmentScale();
	}

	@Override
	protected boolean isSmartStretch() {
		return this.style.isSmartStretch();
	}

	@Override
	protected boolean isStatic() {
		return this.style.isStatic();
	}

	@Override
	protected boolean setAngleLockIsMainNode(final boolean angleLockIsMainNode) {
		return this.style.isAngleLockIsMainNode();
	}

	/**
	 * The Style's byte widens to float in the return; the argument is not used.
	 */
	@Override
	protected float setAngleLockRelativeMultiplier(final byte multiplier) {
		return this.style.getAngleLockRelativeMultiplier();
	}

	@Override
	protected boolean isStretchy() {
		return this.style.isStretchy();
	}

	@Override
	protected float setAngleLockRelativeStart(final float angleLockRelativeStart) {
		return this.style.getAngleLockRelativeStart();
	}

	@Override
	protected float getLength() {
		return this.style.getLength();
	}

	@Override
	protected float setAngleLockStickfigureStart(final float angleLockStickfigureStart) {
		return this.style.getAngleLockStickfigureStart();
	}

	/**
	 * Returns the bound Style rather than this, so a new proxy bound to this one skips over it to
	 * the same Style.
	 */
	@Override
	protected Style getRenderer() {
		return this.style;
	}

	@Override
	protected boolean setCircleIsHollow(final boolean circleIsHollow) {
		return this.style.isCircleIsHollow();
	}

	/**
	 * A Style source's getRenderer returns the source itself, and a proxy source returns that
	 * proxy's Style, so chains of proxies never nest. The cast throws ClassCastException if the
	 * renderer is not a Style, and a cleared proxy source yields null here.
	 */
	protected void bind(final SceneNode o) {
		this.style = (Style) o.getRenderer();
	}

	@Override
	protected int getLimbType() {
		return this.style.getLimbType();
	}

	/**
	 * Returns the Style's live outline Color unchanged. Writing into that returned object is what
	 * changes the shared Style.
	 */
	@Override
	protected Color setCircleOutlineColorRgba(final float r, final float g, final float b, final float a) {
		return this.style.getCircleOutlineColorValue();
	}

	@Override
	protected short getNumPolygonVertices() {
		return this.style.getNumPolygonVertices();
	}

	@Override
	protected Color setCircleOutlineColor(final Color circleOutlineColor) {
		return this.style.getCircleOutlineColorValue();
	}

	@Override
	protected boolean isSegmentCurveCirculization() {
		return this.style.isSegmentCurveCirculization();
	}

	@Override
	protected Color setGradientColorRgba(final float r, final float g, final float b, final float a) {
		return this.style.getGradientColor();
	}

	@Override
	protected short getSegmentCurvePrecision() {
		return this.style.getSegmentCurvePrecision();
	}

	@Override
	protected Color setGradientColor(final Color gradientColor2) {
		return this.style.getGradientColor();
	}

	@Override
	protected boolean isAngleLockIsMainNode() {
		return this.style.isAngleLockIsMainNode();
	}

	@Override
	protected Color setPolyfillColorRgba(final float r, final float g, final float b, final float a) {
		return this.style.getPolyfillColor();
	}

	@Override
	protected Color setPolyfillColor(final Color polyfillColor) {
		return this.style.getPolyfillColor();
	}

	@Override
	protected byte getAngleLockRelativeMultiplier() {
		return this.style.getAngleLockRelativeMultiplier();
	}

	@Override
	protected Color setColorRgba(final float r, final float g, final float b, final float a) {
		return this.style.getColorValue();
	}

	@Override
	protected float getAngleLockRelativeStart() {
		return this.style.getAngleLockRelativeStart();
	}

	@Override
	protected Color setColorValue(final Color color2) {
		return this.style.getColorValue();
	}

	@Override
	protected float getAngleLockStickfigureStart() {
		return this.style.getAngleLockStickfigureStart();
	}

	/**
	 * Returns the Style's defaultLength, not its current length; the argument is unused.
	 */
	@Override
	protected float setDefaultLength(final float length) {
		return this.style.getDefaultLength();
	}

	@Override
	protected int setDefaultThickness(final int thickness) {
		return this.style.getDefaultThickness();
	}

	@Override
	protected boolean isCircleIsHollow() {
		return this.style.isCircleIsHollow();
	}

	@Override
	protected float getScale2() {
		return this.style.getScale2();
	}

	@Override
	protected int setLimbTypeIndex(final int limbTypeIndex) {
		return this.style.getLimbTypeIndex();
	}

	/**
	 * This is the live instance owned by the Style, so changing it changes every proxy's view at
	 * once.
	 */
	@Override
	protected Color getCircleOutlineColorValue() {
		return this.style.getCircleOutlineColorValue();
	}

	@Override
	protected boolean isDoNotApplySmartStretch() {
		return this.style.isDoNotApplySmartStretch();
	}

	@Override
	protected short setGradientMode(final short gradientMode) {
		return this.style.getGradientMode();
	}

	@Override
	protected Color getGradientColor() {
		return this.style.getGradientColor();
	}

	@Override
	protected boolean setHalfArc(final boolean halfArc2) {
		return this.style.isHalfArc();
	}

	@Override
	protected boolean setAngleLocked(final boolean angleLock2) {
		return this.style.isAngleLocked();
	}

	@Override
	protected Color getPolyfillColor() {
		return this.style.getPolyfillColor();
	}

	@Override
	protected boolean setFloaty(final boolean floaty2) {
		return this.style.isFloaty();
	}

	@Override
	protected float getSmartStretchMultiplier() {
		return this.style.getSmartStretchMultiplier();
	}

	@Override
	protected boolean setSmartStretch(final boolean smartStretch2) {
		return this.style.isSmartStretch();
	}

	@Override
	protected boolean isSmartStretchResetImpulse() {
		return this.style.isSmartStretchResetImpulse();
	}

	@Override
	protected boolean setStatic(final boolean static2) {
		return this.style.isStatic();
	}

	@Override
	protected boolean setStretchy(final boolean stretchy2) {
		return this.style.isStretchy();
	}

	@Override
	protected Color getColorValue() {
		return this.style.getColorValue();
	}

	/**
	 * Unlike OverrideStyle, which stores the value, this returns the Style's length untouched.
	 */
	@Override
	protected float setLength(final float length2) {
		return this.style.getLength();
	}

	/**
	 * Nulls only the link, then runs the parent cleanup. The Style's colors stay valid for its
	 * other holders, while any later accessor call on this proxy throws NullPointerException.
	 */
	@Override
	protected void clearReferences() {
		style = null;
		super.clearReferences();
	}

	@Override
	protected int setLimbType(final int limbType2) {
		return this.style.getLimbType();
	}

	@Override
	protected short setNumPolygonVertices(final short polygonVertices2) {
		return this.style.getNumPolygonVertices();
	}

	@Override
	protected boolean setSegmentCurveCirculizationFlag(final boolean circulization2) {
		return this.style.isSegmentCurveCirculization();
	}

	@Override
	protected int getThickness() {
		return this.style.getThickness();
	}

	@Override
	protected short setSegmentCurvePrecisionValue(final short precision) {
		return this.style.getSegmentCurvePrecision();
	}

	@Override
	protected float getDefaultLength() {
		return this.style.getDefaultLength();
	}

	@Override
	protected boolean isTrapezoidRounded1() {
		return this.style.isTrapezoidRounded1();
	}

	/**
	 * Returns getScale2, the Style's segmentScale, and discards scale.
	 */
	@Override
	protected float setScaleValue(final float scale) {
		return this.style.getScale2();
	}

	@Override
	protected boolean isTrapezoidRounded2() {
		return this.style.isTrapezoidRounded2();
	}

	@Override
	protected boolean setDoNotApplySmartStretch(final boolean doNotApplySmartStretch) {
		return this.style.isDoNotApplySmartStretch();
	}

	@Override
	protected float getTrapezoidRatio() {
		return this.style.getTrapezoidRatio();
	}

	@Override
	protected float setSmartStretchMultiplier(final float smartStretchMultipler2) {
		return this.style.getSmartStretchMultiplier();
	}

	@Override
	protected boolean setSmartStretchResetImpulse(final boolean resetImpulse2) {
		return this.style.isSmartStretchResetImpulse();
	}

	@Override
	protected int getDefaultThickness() {
		return this.style.getDefaultThickness();
	}

	/**
	 * Returns the Style's int thickness; nothing is written.
	 */
	@Override
	protected int setThickness(final int thickness) {
		return this.style.getThickness();
	}

	@Override
	protected boolean setTrapezoidRounded1(final boolean topRounded2) {
		return this.style.isTrapezoidRounded1();
	}

	@Override
	protected int getLimbTypeIndex() {
		return this.style.getLimbTypeIndex();
	}

	@Override
	protected float getTrapezoidThickness1() {
		return this.style.getTrapezoidThickness1();
	}

	@Override
	protected boolean setTrapezoidRounded2(final boolean bottomRounded2) {
		return this.style.isTrapezoidRounded2();
	}
}
