/*
 * Holds the full set of drawing properties for one scene node and acts as its own renderer, so
 * getRenderer returns this and proxies bound to it resolve here. A new Style either gets defaults
 * through reset or copies every property from another node through that node's accessors, then
 * calls updateColors once the colors are in place. Each setter stores its argument and returns the
 * stored value. Color setters write into four Color instances this node owns, and color getters
 * return those same live instances. After clearReferences drops the colors, color getters return
 * null and color setters throw.
 */
package scene;

import app.ui2.Settings;
import com.badlogic.gdx.graphics.Color;

public class Style extends SceneNode implements NodeRenderer {
	// Style:
	private float angleLockRelativeStart, angleLockStickfigureStart,
			length, segmentScale, defaultLength, trapezoidThickness1, smartStretchMultiplier,
			trapezoidThickness2, trapezoidRatio;

	/**
	 * Stored as a byte. setAngleLockRelativeMultiplier takes a byte and returns it widened to
	 * float, while the getter returns the byte itself.
	 */
	private byte angleLockRelativeMultiplier;

	/**
	 * reset sets thickness and defaultThickness to the same truncated height. Later, setThickness
	 * moves only thickness and setDefaultThickness moves only the default.
	 */
	private int limbTypeIndex, defaultThickness,
			limbType, thickness;

	/**
	 * Declared short, but reset assigns byte-cast literals (1 for precision, 5 for vertices),
	 * which widen without loss.
	 */
	private short segmentCurvePrecision, numPolygonVertices, gradientMode;

	/**
	 * reset sets every one of these flags to false except usePolyfillColor and
	 * angleLockIsMainNode, which start true.
	 */
	private boolean isStatic, useSegmentScale, segmentCurveCirculization, useGradient, angleLocked,
			stretchy, circleIsHollow, smartStretchResetImpulse, floaty, doNotApplySmartStretch, useSegmentColor,
			smartStretch, useCircleOutline, usePolyfillColor, trapezoidRounded1, trapezoidRounded2, angleLockIsMainNode,
			triangleUpsideDown, halfArc;

	/**
	 * Each Color is allocated once per reset or copy and then changed in place by the color
	 * setters. A Color returned by a getter therefore follows later changes to this node, until
	 * the next reset replaces it.
	 */
	private Color circleOutlineColor, gradientColor, polyfillColor, color;

	/**
	 * Returns the stored value only. setTrapezoidThickness1 does not recompute it, so the
	 * half-of-thickness1 relation holds only right after reset.
	 */
	@Override
	protected float getTrapezoidThickness2() {
		return trapezoidThickness2;
	}

	/**
	 * reset starts the ratio at -1. Any value passed here is stored as given, with no range check.
	 */
	@Override
	protected float setTrapezoidRatio(final float ratio) {
		return this.trapezoidRatio = ratio;
	}

	@Override
	protected short getGradientMode() {
		return this.gradientMode;
	}

	@Override
	protected boolean isTriangleUpsideDown() {
		return this.triangleUpsideDown;
	}

	@Override
	protected float setTrapezoidThickness1(final float thickness) {
		return this.trapezoidThickness1 = thickness;
	}

	@Override
	protected float setTrapezoidThickness2(final float thickness) {
		return this.trapezoidThickness2 = thickness;
	}

	@Override
	protected boolean isHalfArc() {
		return this.halfArc;
	}

	@Override
	protected boolean setTriangleUpsideDown(final boolean triangleUpsideDown) {
		return this.triangleUpsideDown = triangleUpsideDown;
	}

	@Override
	protected boolean isAngleLocked() {
		return this.angleLocked;
	}

	@Override
	protected boolean setUseCircleOutline(final boolean useCircleOutline) {
		return this.useCircleOutline = useCircleOutline;
	}

	@Override
	protected boolean isUseCircleOutline() {
		return this.useCircleOutline;
	}

	@Override
	protected boolean setUseGradient(final boolean useGradient) {
		return this.useGradient = useGradient;
	}

	@Override
	protected boolean isFloaty() {
		return this.floaty;
	}

	@Override
	protected boolean setUsePolyfillColor(final boolean usePolyfillColor) {
		return this.usePolyfillColor = usePolyfillColor;
	}

	@Override
	protected boolean isUseGradient() {
		return this.useGradient;
	}

	@Override
	protected boolean setUseSegmentColor(final boolean useSegmentColor) {
		return this.useSegmentColor = useSegmentColor;
	}

	@Override
	protected boolean isUsePolyfillColor() {
		return this.usePolyfillColor;
	}

	@Override
	protected boolean setUseSegmentScale(final boolean useSegmentScale) {
		return this.useSegmentScale = useSegmentScale;
	}

	@Override
	protected boolean isUseSegmentColor() {
		return this.useSegmentColor;
	}

	@Override
	protected boolean isUseSegmentScale() {
		return this.useSegmentScale;
	}

	@Override
	protected boolean isSmartStretch() {
		return this.smartStretch;
	}

	@Override
	protected boolean isStatic() {
		return this.isStatic;
	}

	/**
	 * reset defaults this flag to true. It is the only angle-lock flag that starts set.
	 */
	@Override
	protected boolean setAngleLockIsMainNode(final boolean angleLockIsMainNode) {
		return this.angleLockIsMainNode = angleLockIsMainNode;
	}

	/**
	 * The byte is stored as is, and the assignment expression widens to float for the return, so
	 * passing 3 returns 3.0f.
	 */
	@Override
	protected float setAngleLockRelativeMultiplier(final byte multiplier) {
		return this.angleLockRelativeMultiplier = multiplier;
	}

	@Override
	protected boolean isStretchy() {
		return this.stretchy;
	}

	@Override
	protected float setAngleLockRelativeStart(final float angleLockRelativeStart) {
		return this.angleLockRelativeStart = angleLockRelativeStart;
	}

	/**
	 * OverrideStyle reads this when it binds, to fill its own local length.
	 */
	@Override
	protected float getLength() {
		return this.length;
	}

	@Override
	protected float setAngleLockStickfigureStart(final float angleLockStickfigureStart) {
		return this.angleLockStickfigureStart = angleLockStickfigureStart;
	}

	/**
	 * Returns itself, so a proxy bound to this node, or to a proxy of it, ends up holding this
	 * Style.
	 */
	@Override
	protected Style getRenderer() {
		return this;
	}

	@Override
	protected boolean setCircleIsHollow(final boolean circleIsHollow) {
		return this.circleIsHollow = circleIsHollow;
	}

	// Copy constructor
	public Style(final Stickfigure scene, final SceneNode parent, final SceneNode o, final boolean cloneNoRepeat,
						final boolean cloneJoint) {
		// The super constructor runs first. Then copyValuesFrom reads every property through o's
		// accessors, so o can be a Style or a proxy. updateColors comes last so it sees the copied
		// colors.
		super(scene, parent, o, cloneNoRepeat, cloneJoint);
		copyValuesFrom(o);
		updateColors();
	}

	/**
	 * length goes to the super constructor, while _width becomes this style's length and
	 * defaultLength. In reset, kind picks the gradient mode and, for kind 7, the polygon vertex
	 * count.
	 */
	public Style(final Stickfigure scene, final SceneNode o, final float _width,
						final float length, final float height, final int kind) {
		super(scene, o, length, kind);
		reset(_width, height, kind);
		updateColors();
	}

	/**
	 * Defaults to zero width, height 32 and kind 0, so gradientMode is 1 and thickness,
	 * defaultThickness and trapezoidThickness1 are all 32.
	 */
	public Style(final Stickfigure scene, final SceneNode o) {
		super(scene, o);

		reset(0f, 32f, 0);
		updateColors();
	}

	/**
	 * Sets every field declared in this class, plus the inherited angle. It replaces the four
	 * Color objects rather than clearing them, so Colors handed out earlier stop following this
	 * node. _width sets both length and defaultLength, and height sets both thicknesses and
	 * trapezoidThickness1.
	 */
	public void reset(final float _width, final float height,
								final int kind) {
		color = new Color();
		polyfillColor = new Color();
		this.gradientColor = new Color();
		circleOutlineColor = new Color();

		this.length = _width;
		this.defaultLength = length;

		// The int cast truncates toward zero, so a height of 32.9 gives thickness 32, while
		// trapezoidThickness1 keeps 32.9.
		this.defaultThickness = this.thickness = (int) height;
		this.limbType = kind;
		this.limbTypeIndex = 0;

		this.segmentScale = 1f;

		// Kinds 2, 5 and 7 get gradientMode 2; every other kind gets 1.
		this.gradientMode = (kind == 2 ||
				kind == 5 ||
				kind == 7)
				? (short) 2
				: (short) 1;

		this.segmentCurvePrecision = (byte) 1;

		this.trapezoidThickness1 = height;
		// For example, height 32 gives thickness1 32 and thickness2 16.
		this.trapezoidThickness2 = this.trapezoidThickness1 * 0.5f;
		this.trapezoidRatio = -1f;
		this.numPolygonVertices = (byte) 5;
		this.angle = 0f;
		this.smartStretchMultiplier = 1f;

		// The stroke color starts dark grey and opaque. Gradient and outline colors start mid
		// grey.
		this.color.set(0.125f, 0.125f, 0.125f, 1f);
		this.gradientColor.set(0.5f, 0.5f, 0.5f, 1f);
		// set copies the components of Settings.defaultColor, so later edits to either Color do
		// not affect the other.
		this.polyfillColor.set(Settings.defaultColor);
		this.circleOutlineColor.set(0.5f, 0.5f, 0.5f, 1f);

		this.isStatic = false;
		this.stretchy = false;
		this.floaty = false;
		this.useSegmentColor = false;
		this.usePolyfillColor = true;
		this.useSegmentScale = false;
		this.useGradient = false;
		this.useCircleOutline = false;
		this.circleIsHollow = false;
		this.smartStretch = false;
		this.smartStretchResetImpulse = false;
		this.doNotApplySmartStretch = false;
		this.trapezoidRounded1 = false;
		this.trapezoidRounded2 = false;
		this.segmentCurveCirculization = false;
		this.halfArc = false;
		this.triangleUpsideDown = false;

		this.angleLockRelativeStart = 0f;
		this.angleLockStickfigureStart = 0f;

		this.angleLockRelativeMultiplier = (byte) 1;
		this.angleLocked = false;
		this.angleLockIsMainNode = true;

		// This must stay after the numPolygonVertices assignment above, or the default 5 would overwrite the
		// value set here.
		if (kind == 7)
			setNumPolygonVertices(defaultScale);
	}

	@Override
	protected int getLimbType() {
		return this.limbType;
	}

	/**
	 * Writes into circleOutlineColor and returns that same live instance, not a new Color. The other color
	 * setters behave the same way for their own field.
	 */
	@Override
	protected Color setCircleOutlineColorRgba(final float r, final float g, final float b, final float a) {
		return this.circleOutlineColor.set(r, g, b, a);
	}

	/**
	 * Reads each property through o's accessors rather than its fields. A proxy source therefore
	 * gives its bound Style's values, and an OverrideStyle source gives its local length and lock
	 * flags. Fresh Color objects receive copies of o's color components, so the copy never shares
	 * a Color with the source.
	 */
	protected void copyValuesFrom(final SceneNode o) {
		color = new Color();
		polyfillColor = new Color();
		this.gradientColor = new Color();
		circleOutlineColor = new Color();

		this.length = o.getLength();
		this.defaultLength = o.getDefaultLength();

		this.thickness = o.getThickness();
		this.defaultThickness = o.getDefaultThickness();
		this.limbType = o.getLimbType();
		this.limbTypeIndex = o.getLimbTypeIndex();

		// getScale2 pairs with setScaleValue; both use segmentScale.
		this.segmentScale = o.getScale2();

		this.gradientMode = o.getGradientMode();

		this.segmentCurvePrecision = o.getSegmentCurvePrecision();

		this.trapezoidThickness1 = o.getTrapezoidThickness1();
		this.trapezoidThickness2 = o.getTrapezoidThickness2();
		this.trapezoidRatio = o.getTrapezoidRatio();
		this.numPolygonVertices = o.getNumPolygonVertices();
		this.smartStretchMultiplier = o.getSmartStretchMultiplier();

		// These getters return live instances; set copies their components into this node's own
		// Colors.
		this.color.set(o.getColorValue());
		this.gradientColor.set(o.getGradientColor());
		this.polyfillColor.set(o.getPolyfillColor());
		this.circleOutlineColor.set(o.getCircleOutlineColorValue());

		this.isStatic = o.isStatic();
		this.stretchy = o.isStretchy();
		this.floaty = o.isFloaty();

		this.useSegmentColor = o.isUseSegmentColor();
		this.usePolyfillColor = o.isUsePolyfillColor();
		this.useSegmentScale = o.isUseSegmentScale();
		this.useGradient = o.isUseGradient();
		this.useCircleOutline = o.isUseCircleOutline();
		this.circleIsHollow = o.isCircleIsHollow();
		this.smartStretch = o.isSmartStretch();
		this.smartStretchResetImpulse = o.isSmartStretchResetImpulse();
		this.doNotApplySmartStretch = o.isDoNotApplySmartStretch();
		this.trapezoidRounded1 = o.isTrapezoidRounded1();
		this.trapezoidRounded2 = o.isTrapezoidRounded2();
		this.segmentCurveCirculization = o.isSegmentCurveCirculization();
		this.halfArc = o.isHalfArc();
		this.triangleUpsideDown = o.isTriangleUpsideDown();

		this.angleLockRelativeStart = o.getAngleLockRelativeStart();
		this.angleLockStickfigureStart = o.getAngleLockStickfigureStart();

		this.angleLockRelativeMultiplier = o.getAngleLockRelativeMultiplier();
		this.angleLocked = o.isAngleLocked();
		this.angleLockIsMainNode = o.isAngleLockIsMainNode();
	}

	@Override
	protected short getNumPolygonVertices() {
		return this.numPolygonVertices;
	}

	/**
	 * Copies the argument's components without keeping the argument, so later edits to it do not
	 * reach this node.
	 */
	@Override
	protected Color setCircleOutlineColor(final Color circleOutlineColor) {
		return this.circleOutlineColor.set(circleOutlineColor);
	}

	@Override
	protected boolean isSegmentCurveCirculization() {
		return this.segmentCurveCirculization;
	}

	@Override
	protected Color setGradientColorRgba(final float r, final float g, final float b, final float a) {
		return this.gradientColor.set(r, g, b, a);
	}

	@Override
	protected short getSegmentCurvePrecision() {
		return this.segmentCurvePrecision;
	}

	@Override
	protected Color setGradientColor(final Color gradientColor) {
		return this.gradientColor.set(gradientColor);
	}

	@Override
	protected boolean isAngleLockIsMainNode() {
		return this.angleLockIsMainNode;
	}

	@Override
	protected Color setPolyfillColorRgba(final float r, final float g, final float b, final float a) {
		return this.polyfillColor.set(r, g, b, a);
	}

	@Override
	protected Color setPolyfillColor(final Color polyfillColor) {
		return this.polyfillColor.set(polyfillColor);
	}

	@Override
	protected byte getAngleLockRelativeMultiplier() {
		return this.angleLockRelativeMultiplier;
	}

	@Override
	protected Color setColorRgba(final float r, final float g, final float b, final float a) {
		return this.color.set(r, g, b, a);
	}

	@Override
	protected float getAngleLockRelativeStart() {
		return this.angleLockRelativeStart;
	}

	@Override
	protected Color setColorValue(final Color color2) {
		return this.color.set(color2);
	}

	@Override
	protected float getAngleLockStickfigureStart() {
		return this.angleLockStickfigureStart;
	}

	/**
	 * Only the default changes; the current length stays the same until setLength is called.
	 */
	@Override
	protected float setDefaultLength(final float defaultLength2) {
		return this.defaultLength = defaultLength2;
	}

	@Override
	protected int setDefaultThickness(final int defaultThickness2) {
		return this.defaultThickness = defaultThickness2;
	}

	@Override
	protected boolean isCircleIsHollow() {
		return this.circleIsHollow;
	}

	@Override
	protected float getScale2() {
		return this.segmentScale;
	}

	/**
	 * reset sets the index to 0 whatever kind it is given. The index is stored separately from
	 * limbType.
	 */
	@Override
	protected int setLimbTypeIndex(final int limbTypeIndex2) {
		return this.limbTypeIndex = limbTypeIndex2;
	}

	/**
	 * Returns the live instance, which is null after clearReferences.
	 */
	@Override
	protected Color getCircleOutlineColorValue() {
		return this.circleOutlineColor;
	}

	@Override
	protected boolean isDoNotApplySmartStretch() {
		return this.doNotApplySmartStretch;
	}

	@Override
	protected short setGradientMode(final short gradientMode) {
		return this.gradientMode = gradientMode;
	}

	@Override
	protected Color getGradientColor() {
		return this.gradientColor;
	}

	@Override
	protected boolean setHalfArc(final boolean halfArc2) {
		return this.halfArc = halfArc2;
	}

	@Override
	protected boolean setAngleLocked(final boolean angleLock2) {
		return this.angleLocked = angleLock2;
	}

	@Override
	protected Color getPolyfillColor() {
		return this.polyfillColor;
	}

	@Override
	protected boolean setFloaty(final boolean floaty2) {
		return this.floaty = floaty2;
	}

	@Override
	protected float getSmartStretchMultiplier() {
		return this.smartStretchMultiplier;
	}

	@Override
	protected boolean setSmartStretch(final boolean smartStretch2) {
		return this.smartStretch = smartStretch2;
	}

	@Override
	protected boolean isSmartStretchResetImpulse() {
		return this.smartStretchResetImpulse;
	}

	@Override
	protected boolean setStatic(final boolean static2) {
		return this.isStatic = static2;
	}

	@Override
	protected boolean setStretchy(final boolean stretchy2) {
		return this.stretchy = stretchy2;
	}

	@Override
	protected Color getColorValue() {
		return this.color;
	}

	@Override
	protected float setLength(final float length2) {
		return this.length = length2;
	}

	/**
	 * Nulls the four colors before calling the parent cleanup. After this, color getters return
	 * null and color setters throw NullPointerException, so this belongs at the end of the node's
	 * life.
	 */
	@Override
	public void clearReferences() {
		color = null;
		gradientColor = null;
		polyfillColor = null;
		circleOutlineColor = null;
		super.clearReferences();
	}

	@Override
	protected int setLimbType(final int limbType2) {
		return this.limbType = limbType2;
	}

	/**
	 * reset also calls this for kind 7, passing defaultScale as the value.
	 */
	@Override
	protected short setNumPolygonVertices(final short polygonVertices2) {
		return this.numPolygonVertices = polygonVertices2;
	}

	@Override
	protected boolean setSegmentCurveCirculizationFlag(final boolean circulization2) {
		return this.segmentCurveCirculization = circulization2;
	}

	@Override
	protected int getThickness() {
		return this.thickness;
	}

	@Override
	protected short setSegmentCurvePrecisionValue(final short precision) {
		return this.segmentCurvePrecision = precision;
	}

	@Override
	protected float getDefaultLength() {
		return this.defaultLength;
	}

	@Override
	protected boolean isTrapezoidRounded1() {
		return this.trapezoidRounded1;
	}

	/**
	 * Writes segmentScale, the field that getScale2 reads back; reset sets it to 1.
	 */
	@Override
	protected float setScaleValue(final float scaleValue2) {
		return this.segmentScale = scaleValue2;
	}

	@Override
	protected boolean isTrapezoidRounded2() {
		return this.trapezoidRounded2;
	}

	@Override
	protected boolean setDoNotApplySmartStretch(final boolean doNotApplySmartStretch) {
		return this.doNotApplySmartStretch = doNotApplySmartStretch;
	}

	@Override
	protected float getTrapezoidRatio() {
		return this.trapezoidRatio;
	}

	/**
	 * reset starts this at 1; no range check is applied here.
	 */
	@Override
	protected float setSmartStretchMultiplier(final float smartStretchMultipler2) {
		return this.smartStretchMultiplier = smartStretchMultipler2;
	}

	@Override
	protected boolean setSmartStretchResetImpulse(final boolean resetImpulse2) {
		return this.smartStretchResetImpulse = resetImpulse2;
	}

	@Override
	protected int getDefaultThickness() {
		return this.defaultThickness;
	}

	@Override
	protected int setThickness(final int thickness) {
		return this.thickness = thickness;
	}

	@Override
	protected boolean setTrapezoidRounded1(final boolean topRounded2) {
		return this.trapezoidRounded1 = topRounded2;
	}

	@Override
	protected int getLimbTypeIndex() {
		return this.limbTypeIndex;
	}

	/**
	 * Equals the reset height as an untruncated float, unlike thickness.
	 */
	@Override
	protected float getTrapezoidThickness1() {
		return this.trapezoidThickness1;
	}

	@Override
	protected boolean setTrapezoidRounded2(final boolean bottomRounded2) {
		return this.trapezoidRounded2 = bottomRounded2;
	}
}
