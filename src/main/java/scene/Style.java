package scene;

import app.ui2.Settings;
import com.badlogic.gdx.graphics.Color;

/**
 * A node that keeps its own drawing properties. getRenderer returns the node itself, so proxies
 * bound to it read and share these fields.
 */
public class Style extends SceneNode implements NodeRenderer {
	// Style:
	private float offsetX2, offsetY3,
			width, scale, width2, height, opacity,
			halfHeight, rotation2;

	private byte alignment;

	private int index, length2,
			kind, length;

	private short cornerType, layer, shape;

	private boolean static2, pressed, clipped, focused, wrapping,
			enabled, dirty2, blinking, locked, animating, hidden,
			grounded, dirty, active, looping, reversed, scrollable,
			paused, bordered;

	private Color fillColor, textColor, backColor, shadowColor;

	@Override
	protected float getTrapezoidThickness2() {
		return halfHeight;
	}

	@Override
	protected float setTrapezoidRatio(final float f) {
		return this.rotation2 = f;
	}

	@Override
	protected short getGradientMode() {
		return this.shape;
	}

	@Override
	protected boolean isTriangleUpsideDown() {
		return this.paused;
	}

	@Override
	protected float setTrapezoidThickness1(final float f) {
		return this.height = f;
	}

	@Override
	protected float setTrapezoidThickness2(final float f) {
		return this.halfHeight = f;
	}

	@Override
	protected boolean isHalfArc() {
		return this.bordered;
	}

	@Override
	protected boolean setTriangleUpsideDown(final boolean bln) {
		return this.paused = bln;
	}

	@Override
	protected boolean isAngleLocked() {
		return this.wrapping;
	}

	@Override
	protected boolean setUseCircleOutline(final boolean bln) {
		return this.dirty = bln;
	}

	@Override
	protected boolean isUseCircleOutline() {
		return this.dirty;
	}

	@Override
	protected boolean setUseGradient(final boolean bln) {
		return this.focused = bln;
	}

	@Override
	protected boolean isFloaty() {
		return this.locked;
	}

	@Override
	protected boolean setUsePolyfillColor(final boolean bln) {
		return this.active = bln;
	}

	@Override
	protected boolean isUseGradient() {
		return this.focused;
	}

	@Override
	protected boolean setUseSegmentColor(final boolean bln) {
		return this.hidden = bln;
	}

	@Override
	protected boolean isUsePolyfillColor() {
		return this.active;
	}

	@Override
	protected boolean setUseSegmentScale(final boolean bln) {
		return this.pressed = bln;
	}

	@Override
	protected boolean isUseSegmentColor() {
		return this.hidden;
	}

	@Override
	protected boolean isUseSegmentScale() {
		return this.pressed;
	}

	@Override
	protected boolean isSmartStretch() {
		return this.grounded;
	}

	@Override
	protected boolean isStatic() {
		return this.static2;
	}

	@Override
	protected boolean setAngleLockIsMainNode(final boolean bln) {
		return this.scrollable = bln;
	}

	@Override
	protected float setAngleLockRelativeMultiplier(final byte b) {
		// The byte is stored as is and returned widened to float, so 1 comes back as 1.0f.
		return this.alignment = b;
	}

	@Override
	protected boolean isStretchy() {
		return this.enabled;
	}

	@Override
	protected float setAngleLockRelativeStart(final float f) {
		return this.offsetX2 = f;
	}

	@Override
	protected float getLength() {
		return this.width;
	}

	@Override
	protected float setAngleLockStickfigureStart(final float f) {
		return this.offsetY3 = f;
	}

	@Override
	protected Style getRenderer() {
		return this;
	}

	@Override
	protected boolean setCircleIsHollow(final boolean bln) {
		return this.dirty2 = bln;
	}

	// Copy constructor
	public Style(final Stickfigure scene, final SceneNode parent, final SceneNode o, final boolean cloneNoRepeat,
						final boolean cloneJoint) {
		// The super constructor runs first. Then copyFrom2 reads every property through o's
		// accessors, so o can be a Style or a proxy. updateColors comes last so it sees the copied
		// colors.
		super(scene, parent, o, cloneNoRepeat, cloneJoint);
		copyFrom2(o);
		updateColors();
	}

	public Style(final Stickfigure scene, final SceneNode o, final float _width,
						final float length, final float height, final int kind) {
		// _width becomes this node's length and default length. The length argument goes only to
		// the super constructor.
		super(scene, o, length, kind);
		reset(_width, height, kind);
		updateColors();
	}

	public Style(final Stickfigure scene, final SceneNode o) {
		super(scene, o);

		reset(0f, 32f, 0);
		updateColors();
	}

	/**
	 * Allocates new Color objects on every call. A Color returned before a reset no longer tracks
	 * this node.
	 */
	public void reset(final float _width, final float height,
								final int kind) {
		shadowColor = new Color();
		backColor = new Color();
		this.textColor = new Color();
		fillColor = new Color();

		this.width = _width;
		this.width2 = width;

		// The float height is cut to an int for the thickness and its default. For example, 32.7f
		// gives 32.
		this.length2 = this.length = (int) height;
		this.kind = kind;
		this.index = 0;

		this.scale = 1f;

		// Kinds 2, 5 and 7 get shape 2; every other kind gets 1.
		this.shape = (kind == 2 ||
				kind == 5 ||
				kind == 7)
				? (short) 2
				: (short) 1;

		this.cornerType = (byte) 1;

		this.height = height;
		// Always half the height given here. For example, 32f gives 16f.
		this.halfHeight = this.height * 0.5f;
		this.rotation2 = -1f;
		// Default polygon vertex count of 5. Kind 7 replaces it below.
		this.layer = (byte) 5;
		this.angle = 0f;
		this.opacity = 1f;

		this.shadowColor.set(0.125f, 0.125f, 0.125f, 1f);
		this.textColor.set(0.5f, 0.5f, 0.5f, 1f);
		this.backColor.set(Settings.defaultColor);
		this.fillColor.set(0.5f, 0.5f, 0.5f, 1f);

		this.static2 = false;
		this.enabled = false;
		this.locked = false;
		this.hidden = false;
		this.active = true;
		this.pressed = false;
		this.focused = false;
		this.dirty = false;
		this.dirty2 = false;
		this.grounded = false;
		this.blinking = false;
		this.animating = false;
		this.looping = false;
		this.reversed = false;
		this.clipped = false;
		this.bordered = false;
		this.paused = false;

		this.offsetX2 = 0f;
		this.offsetY3 = 0f;

		this.alignment = (byte) 1;
		this.wrapping = false;
		this.scrollable = true;

		// This must stay after the layer assignment above, or the default 5 would overwrite the
		// value set here.
		if (kind == 7)
			setNumPolygonVertices(defaultScale);
	}

	@Override
	protected int getLimbType() {
		return this.kind;
	}

	/**
	 * Writes into fillColor and returns that same live instance, not a new Color. The other color
	 * setters behave the same way for their own field.
	 */
	@Override
	protected Color createColorRgba(final float r, final float g, final float b, final float a) {
		return this.fillColor.set(r, g, b, a);
	}

	protected void copyFrom2(final SceneNode o) {
		// Fresh Color objects mean the copy never shares a Color instance with o. The set calls
		// below copy only the components.
		shadowColor = new Color();
		backColor = new Color();
		this.textColor = new Color();
		fillColor = new Color();

		// The current and default values are copied separately, so the copy keeps o's defaults
		// even if o has been resized.
		this.width = o.getLength();
		this.width2 = o.getDefaultLength();

		this.length = o.getThickness();
		this.length2 = o.getDefaultThickness();
		this.kind = o.getLimbType();
		this.index = o.getLimbTypeIndex();

		this.scale = o.getScale2();

		this.shape = o.getGradientMode();

		this.cornerType = o.getSegmentCurvePrecision();

		this.height = o.getTrapezoidThickness1();
		this.halfHeight = o.getTrapezoidThickness2();
		this.rotation2 = o.getTrapezoidRatio();
		this.layer = o.getNumPolygonVertices();
		this.opacity = o.getSmartStretchMultiplier();

		this.shadowColor.set(o.getColor2());
		this.textColor.set(o.getGradientColor());
		this.backColor.set(o.getPolyfillColor());
		this.fillColor.set(o.getCircleOutlineColorValue());

		this.static2 = o.isStatic();
		this.enabled = o.isStretchy();
		this.locked = o.isFloaty();

		this.hidden = o.isUseSegmentColor();
		this.active = o.isUsePolyfillColor();
		this.pressed = o.isUseSegmentScale();
		this.focused = o.isUseGradient();
		this.dirty = o.isUseCircleOutline();
		this.dirty2 = o.isCircleIsHollow();
		this.grounded = o.isSmartStretch();
		this.blinking = o.isSmartStretchResetImpulse();
		this.animating = o.isDoNotApplySmartStretch();
		this.looping = o.isTrapezoidRounded1();
		this.reversed = o.isTrapezoidRounded2();
		this.clipped = o.isSegmentCurveCirculization();
		this.bordered = o.isHalfArc();
		this.paused = o.isTriangleUpsideDown();

		this.offsetX2 = o.getAngleLockRelativeStart();
		this.offsetY3 = o.getAngleLockStickfigureStart();

		this.alignment = o.getAngleLockRelativeMultiplier();
		this.wrapping = o.isAngleLocked();
		this.scrollable = o.isAngleLockIsMainNode();
	}

	@Override
	protected short getNumPolygonVertices() {
		return this.layer;
	}

	@Override
	protected Color setCircleOutlineColor(final Color fillColor2) {
		return this.fillColor.set(fillColor2);
	}

	@Override
	protected boolean isSegmentCurveCirculization() {
		return this.clipped;
	}

	@Override
	protected Color createColorRgbaAlt(final float r, final float g, final float b, final float a) {
		return this.textColor.set(r, g, b, a);
	}

	@Override
	protected short getSegmentCurvePrecision() {
		return this.cornerType;
	}

	@Override
	protected Color setGradientColor(final Color gradientColor) {
		return this.textColor.set(gradientColor);
	}

	@Override
	protected boolean isAngleLockIsMainNode() {
		return this.scrollable;
	}

	@Override
	protected Color createColorArgb(final float r, final float g, final float b, final float a) {
		return this.backColor.set(r, g, b, a);
	}

	@Override
	protected Color setPolyfillColor(final Color backColor2) {
		return this.backColor.set(backColor2);
	}

	@Override
	protected byte getAngleLockRelativeMultiplier() {
		return this.alignment;
	}

	@Override
	protected Color setColorRgba(final float r, final float g, final float b, final float a) {
		return this.shadowColor.set(r, g, b, a);
	}

	@Override
	protected float getAngleLockRelativeStart() {
		return this.offsetX2;
	}

	@Override
	protected Color setColor4(final Color color2) {
		return this.shadowColor.set(color2);
	}

	@Override
	protected float getAngleLockStickfigureStart() {
		return this.offsetY3;
	}

	@Override
	protected float setDefaultLength(final float defaultLength2) {
		return this.width2 = defaultLength2;
	}

	@Override
	protected int setDefaultThickness(final int defaultThickness2) {
		return this.length2 = defaultThickness2;
	}

	@Override
	protected boolean isCircleIsHollow() {
		return this.dirty2;
	}

	@Override
	protected float getScale2() {
		return this.scale;
	}

	@Override
	protected int setLimbWidth(final int limbTypeIndex2) {
		return this.index = limbTypeIndex2;
	}

	@Override
	protected Color getCircleOutlineColorValue() {
		return this.fillColor;
	}

	@Override
	protected boolean isDoNotApplySmartStretch() {
		return this.animating;
	}

	@Override
	protected short setGradientMode(final short outlineColorMode2) {
		return this.shape = outlineColorMode2;
	}

	@Override
	protected Color getGradientColor() {
		return this.textColor;
	}

	@Override
	protected boolean setHalfArc(final boolean halfArc2) {
		return this.bordered = halfArc2;
	}

	@Override
	protected boolean setAngleLocked(final boolean angleLock2) {
		return this.wrapping = angleLock2;
	}

	@Override
	protected Color getPolyfillColor() {
		return this.backColor;
	}

	@Override
	protected boolean setFloaty(final boolean floaty2) {
		return this.locked = floaty2;
	}

	@Override
	protected float getSmartStretchMultiplier() {
		return this.opacity;
	}

	@Override
	protected boolean setSmartStretch(final boolean smartStretch2) {
		return this.grounded = smartStretch2;
	}

	@Override
	protected boolean isSmartStretchResetImpulse() {
		return this.blinking;
	}

	@Override
	protected boolean setStatic(final boolean static2) {
		return this.static2 = static2;
	}

	@Override
	protected boolean setStretchy(final boolean stretchy2) {
		return this.enabled = stretchy2;
	}

	@Override
	protected Color getColor2() {
		return this.shadowColor;
	}

	@Override
	protected float setLength(final float length2) {
		return this.width = length2;
	}

	@Override
	public void clearReferences() {
		// After this, the color getters return null and any color setter throws
		// NullPointerException.
		shadowColor = null;
		textColor = null;
		backColor = null;
		fillColor = null;
		super.clearReferences();
	}

	@Override
	protected int setLimbType(final int limbType2) {
		return this.kind = limbType2;
	}

	@Override
	protected short setNumPolygonVertices(final short polygonVertices2) {
		return this.layer = polygonVertices2;
	}

	@Override
	protected boolean setSegmentCurveCirculizationFlag(final boolean circulization2) {
		return this.clipped = circulization2;
	}

	@Override
	protected int getThickness() {
		return this.length;
	}

	@Override
	protected short setSegmentCurvePrecisionValue(final short circulizationPrecision2) {
		return this.cornerType = circulizationPrecision2;
	}

	@Override
	protected float getDefaultLength() {
		return this.width2;
	}

	@Override
	protected boolean isTrapezoidRounded1() {
		return this.looping;
	}

	@Override
	protected float setScaleValue(final float scaleValue2) {
		return this.scale = scaleValue2;
	}

	@Override
	protected boolean isTrapezoidRounded2() {
		return this.reversed;
	}

	@Override
	protected boolean setDoNotApplySmartStretch(final boolean radialGradient2) {
		return this.animating = radialGradient2;
	}

	@Override
	protected float getTrapezoidRatio() {
		return this.rotation2;
	}

	@Override
	protected float setSmartStretchMultiplier(final float smartStretchMultipler2) {
		return this.opacity = smartStretchMultipler2;
	}

	@Override
	protected boolean setSmartStretchResetImpulse(final boolean resetImpulse2) {
		return this.blinking = resetImpulse2;
	}

	@Override
	protected int getDefaultThickness() {
		return this.length2;
	}

	@Override
	protected int setThickness(final int width2) {
		return this.length = width2;
	}

	@Override
	protected boolean setTrapezoidRounded1(final boolean topRounded2) {
		return this.looping = topRounded2;
	}

	@Override
	protected int getLimbTypeIndex() {
		return this.index;
	}

	@Override
	protected float getTrapezoidThickness1() {
		return this.height;
	}

	@Override
	protected boolean setTrapezoidRounded2(final boolean bottomRounded2) {
		return this.reversed = bottomRounded2;
	}
}
