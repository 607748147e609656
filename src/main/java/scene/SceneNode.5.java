package scene;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Pools;
import java.util.ArrayList;
import java.util.Stack;

import geom.Shape;
import app.ui2.Settings;
import app.ui2.ShapeRenderer;
import app.ui.TrigLookup;
import org.pelmelix.sticknodes.data.useractions.ConnectorProperties;
import org.pelmelix.sticknodes.data.useractions.StickNodeProperties;

/**
 * A node within the scene graph.
 * Each node keeps track of its children and its parent, plus its offset, angle and length.
 */
public abstract class SceneNode implements Movable, Locatable {

	public static float sharedFloat = 0f;
	public static boolean sharedFlag = false;
	public static int sharedInt = 0;
	private static final Shape tempShape = new Shape();
	/**
	 * Static scratch colours are overwritten by every node's draw, so their contents only hold
	 * within one call.
	 */
	private static final Color glowStartColor = new Color();
	private static final Color glowEndColor = new Color();
	private static final ArrayList<Movable> tempMovables = new ArrayList<>();
	protected float offsetX = 0f;
	protected float offsetY2 = 0f;
	/**
	 * This value also sets the curve amount in draw, multiplied by pixel scale and node scale.
	 * More than one resulting curve segment switches to the curved draw calls.
	 */
	protected int order = 0;
	protected float angle = 0f; //in degrees
	protected float length = 0f;
	protected float normalX = 0f;
	protected float normalY = 0f;
	protected short mode = 0; //extra information on what to render
	protected boolean flipped = false;
	protected boolean dirtyB;
	private boolean finished;
	private Stickfigure owner;
	private SceneNode parent;
	private ArrayList<SceneNode> children;
	private Color startColor;
	private Color endColor;
	private Color color;
	private ArrayList<Connector> connectors;

	/**
	 * Draws this node's shape. A few darkened, slightly larger copies are drawn first as a soft glow,
	 * then the shape itself on top.
	 */
	public void draw(final ShapeRenderer shapeRenderer, final float parentX, final float parentY, final float sclY) {
		// The polyfill outline is drawn before the limb, and also for limb type -1.
		if (hasSubSegments()) drawPolyfillOutline(shapeRenderer, parentX, parentY, sclY);
		final int type = getLimbType();
		final float len = getLength();
		final float thick = getThickness();
		if (type != -1) { //no need to draw the nonexistent limb type NONE
			// Segment scale multiplies the owner's scale factor instead of replacing it. For
			// example, owner factor 2, segment scale 0.5 and sclY 1 give scl 1.
			final float scl = (isUseSegmentScale() ? getScale2() * owner.getScaleFactor() : owner.getScaleFactor()) * sclY;
			// The segment runs from the parent's position to that position plus the scaled offset.
			float startX = parentX + parent.getX() * sclY;
			float startY = parentY + parent.getY() * sclY;
			float endX = startX + offsetX * scl;
			float endY = startY + offsetY2 * scl;
			// Types 1 and 0 share the same setup. They differ in the flag passed to
			// drawCurvedSegment, in the straight-line call (rectangle or capsule) and in the glow
			// step.
			if (type == 1) {
				// Zero or negative thickness skips the glow as well as the shape.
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
				// Color.mul(float) scales alpha as well as RGB, so the glow copies are dim and
				// mostly transparent and build up where they overlap.
				glowStartColor.mul(0.2f);
				glowEndColor.mul(0.2f);
				// sizeRatio reaches 1 at 80 px and the loop runs glowSteps + 1 passes. Size 80 or
				// more gives 7 passes, size 40 gives 4, and anything under about 27 px falls to
				// the floor of 2, which is 3 passes.
				final int glowSteps = Math.max(2, (int) (sizeRatio * 6f));
				if (curved) {
					float glow = 0f;
					for (int i = 0; i <= glowSteps; i++) {
						// Each pass draws a slightly wider copy. After 7 passes the outermost copy
						// is about 1.31 px wider than the shape.
						glow += 0.18666667f;
						shapeRenderer.drawCurvedSegment(false, isCurveFlipped(), startX, startY, drawLength, width + glow, curve, angle, normalX, normalY, segments, getGradientMode() == 1, glowStartColor, glowEndColor);
					}
					shapeRenderer.drawCurvedSegment(false, isCurveFlipped(), startX, startY, drawLength, width, curve, angle, normalX, normalY, segments, getGradientMode() == 1, startColor, endColor);
				} else {
					float glow = 0f;
					for (int i = 0; i <= glowSteps; i++) {
						glow += 0.18666667f;
						final float halfGlow = glow * 0.5f;
						// The two ends are pushed apart by half the glow each along (normalX,
						// normalY), on top of the width growing by the glow.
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
				final float radius = (len + thick) * scl * pixelScale * 0.5f;
				final boolean outlined = hasCircleOutline();
				final boolean outlineOnly = isCircleOutlineOnly();
				short gradientMode;
				if (isUseGradient()) {
					gradientMode = getGradientMode();
				} else {
					// Here 2 stands for no gradient: every gradientMode == 2 check below picks the
					// flat draw call.
					gradientMode = 2;
				}
				if (!isHalfArc()) {
					final int segments = ShapeRenderer.getCircleSegments(radius);
					Color color1;
					Color color2;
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
						final float sizeRatio = radius < 40f ? radius / 40f : 1f;
						glowStartColor.set(getCircleOutlineColor());
						glowStartColor.mul(0.2f);
						final int glowSteps = Math.max(2, (int) (sizeRatio * 6f));
						float glow = 0f;
						for (int i = 0; i <= glowSteps; i++) {
							glow += 0.093333334f;
							shapeRenderer.drawRing(centerX, centerY, halfWidth * 2f + glow, radius + glow, segments, glowStartColor);
						}
						shapeRenderer.drawRing(centerX, centerY, halfWidth * 2f, radius, segments, getCircleOutlineColor());
					} else {
						final float centerX = endX + normalX * halfWidth - normalX * radius;
						final float centerY = endY + normalY * halfWidth - normalY * radius;
						final float sizeRatio = radius < 40f ? radius / 40f : 1f;
						// The glow takes the outline colour only when a visible outline exists;
						// otherwise it follows endColor.
						glowStartColor.set(outlined && thick > 0f ? getCircleOutlineColor() : endColor);
						glowStartColor.mul(0.2f);
						final int glowSteps = Math.max(2, (int) (sizeRatio * 6f));
						float glow = 0f;
						for (int i = 0; i <= glowSteps; i++) {
							glow += 0.093333334f;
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
						// Outer and inner discs share one centre, len/2 (scaled) back from the end
						// along the normal. With len 20, thick 4 and unit scale, radius is 12,
						// halfWidth 2 and innerRadius 8, so both centres sit 10 px from the end.
						// When thick is at least len, the outline covers the whole disc and no
						// inner fill is drawn.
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
					// A half circle gets half the full circle's segments, never fewer than 5.
					final int segments = (int) Math.max(5f, ShapeRenderer.getCircleSegments(radius) * 0.5f);
					final float diameter = radius * 2f;
					float arcX;
					float arcY;
					float arcAngle;
					if (isReversed()) {
						arcX = endX + normalX * halfWidth;
						arcY = endY + normalY * halfWidth;
						arcAngle = angle + 90f;
					} else {
						arcX = startX - normalX * halfWidth;
						arcY = startY - normalY * halfWidth;
						arcAngle = angle - 90f;
					}
					// The offset glow draws the 8 neighbours of a 3x3 grid at each of 5 rings,
					// which makes 40 copies at 10% colour. At full spread 0.56 the outermost ring
					// is offset 0.56 * 0.5 * 5 = 1.4 px. Below a diameter of 80 the spread shrinks
					// linearly, for example to 0.28 at 40.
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
				// This is the default spread for types 5 and 6, and each of them scales it down
				// for small shapes by its own threshold.
				float spread = 0.42000002f;
				if (type == 5) {
					if (thick <= 0f) return;
					final float pixelScale = Settings.pixelScale;
					final float width = thick * scl * pixelScale;
					final float height = pixelScale * (len * scl);
					final float ellipseAngle = angle - 90f;
					final float halfWidth = width * 0.5f;
					final float halfHeight = height * 0.5f;
					final int segments = ShapeRenderer.getCircleSegments(Math.max(halfWidth, halfHeight));
					// Half ellipses use half the segments, never fewer than 5.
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
						// arcX, arcY and arcAngle are only read by the half-arc draws, so these
						// zeros never reach the renderer.
						arcY = 0f;
						arcX = 0f;
						arcAngle = 0f;
					}
					final float size = Math.max(width, height);
					// The threshold here is 128; size 64 gives a spread of 0.21.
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
					final boolean startRounded = isTrapezoidStartRounded();
					final boolean endRounded = isTrapezoidEndRounded();
					// A trapezoid is skipped only when both widths are zero or less, so one that
					// tapers to zero at one end still draws.
					if (width1 <= 0f && width2 <= 0f) return;
					final float drawLength = len * scl * Settings.pixelScale;
					boolean gradientFill;
					// The fill is flat only when the colour is solid and gradient mode is not 1.
					if (isSolidColor() && getGradientMode() != 1) {
						gradientFill = false;
					} else {
						gradientFill = true;
					}
					final float curve = order * Settings.pixelScale * scl;
					final int segments = ShapeRenderer.getTrapezoidCurveSegments(drawLength, curve, Math.max(width1, width2));
					boolean curved = false;
					if (segments > 1) {
						curved = true;
					}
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
										// Arguments go end first: end point before start point,
										// width2 before width1 and endRounded before startRounded.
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
					// Reversing swaps the ends, so the base moves to the end point and the tip to
					// the start.
					if (isReversed()) {
						final float t = endX;
						endX = startX;
						startX = t;
						final float t2 = startY;
						startY = endY;
						endY = t2;
					}
					float triangleSpread = 0.28f;
					// Triangle glow uses its own smaller spread, scaled down below a half-width of
					// 12.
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
									// Mode 0 draws a plain triangle with a base 2 * size wide
									// across the start point and its tip at the end. Other modes
									// move the tip by size in direction angle - mode * 90 degrees,
									// which is angle - 90 for mode 1.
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
					final float radius = (len + thick) * scl * pixelScale * 0.5f;
					short gradientMode;
					if (isUseGradient()) {
						gradientMode = getGradientMode();
					} else {
						gradientMode = 2;
					}
					// The polygon centre sits len/2 (scaled) forward of the start along the
					// normal, while the circle measures the same distance back from the end.
					final float centerX = startX - normalX * halfWidth + normalX * radius;
					final float centerY = startY - normalY * halfWidth + normalY * radius;
					// Glow reaches full strength at radius 32. The flat glow uses glowEndColor for
					// both colours.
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

	public float getLength2() {
		return getTrapezoidThickness2();
	}

	public boolean isPinned() {
		return isHalfArc();
	}

	public void applyProperties(final StickNodeProperties[] properties) {
		// The stack is borrowed from the libGDX pool and returned once the walk ends.
		final Stack<SceneNode> stack = Pools.obtain(Stack.class);
		stack.push(this);
		int propertiesIndex = 0;
		while (stack.empty() == false) {
			final SceneNode node = stack.pop();
			// Properties must be listed in the same pre-order as this walk, one entry per node. An
			// array shorter than the subtree throws ArrayIndexOutOfBoundsException, and extra
			// entries are ignored.
			final StickNodeProperties nodeProperties = properties[propertiesIndex++];
			// A ConnectorProperties entry must line up with a Connector node, otherwise the cast
			// throws ClassCastException.
			if (nodeProperties instanceof ConnectorProperties) {
				((Connector) node).setProperties(nodeProperties);
			} else {
				node.setProperties(nodeProperties);
			}
			// Children are pushed last-first so they pop in list order. For root A with children B
			// and C, where B has child D, entries are consumed as A, B, D, C.
			for (int i = node.children.size() - 1; i >= 0; --i) {
				stack.push(node.children.get(i));
			}
		}
		stack.clear();
		Pools.free(stack);
	}

}
