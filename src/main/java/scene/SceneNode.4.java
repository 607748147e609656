package scene;

import app.ui.TrigLookup;
import app.ui2.Settings;
import app.ui2.ShapeRenderer;
import com.badlogic.gdx.graphics.Color;

/**
 * Base for drawable limbs. Each node is drawn from its parent's position, with offsetX/offsetY2
 * giving the far end in unscaled units.
 */
public abstract class SceneNode implements Movable, Locatable {
    public static int idCounter = 0;
    private Connector connector;
    protected float offsetX = 0.0f;
    protected float offsetY2 = 0.0f;
    protected int order = 0;
    protected float rotation = 0.0f;
    protected float angle = 0.0f;
    protected float length = 0.0f;
    protected float normalX = 0.0f;
    protected float normalY = 0.0f;
    protected short mode = 0;
    private Stickfigure owner;
    private SceneNode parent;
    private Color startColor;
    private Color endColor;

    public boolean isTailed() {
        return isTrapezoidRounded2();
    }

    // Draws this node's shape by limb type; with outlineStroke a red outline is drawn underneath first.
    public void draw(ShapeRenderer renderer, float originX, float originY, float zoom, boolean outlineStroke) {
        // The polyfill is drawn before the limb shape, and it is drawn even when the limb type is
        // -1.
        if (hasSubSegments()) {
            drawPolyfill(renderer, originX, originY, zoom);
        }
        int type = getLimbType();
        // A limb type of -1 draws only the polyfill.
        if (type == -1) {
            return;
        }
        // Example: segment scale 2, owner scale factor 1.5 and zoom 2 give 6. Without segment
        // scale, only the owner factor and zoom apply.
        float scale = (isUseSegmentScale() ? getScale2() * owner.getScaleFactor() : owner.getScaleFactor()) * zoom;
        // (x, y) is the parent end in screen space, and (finalX, finalY) is the far end. Later
        // branches rely on which one is which.
        float x = originX + parent.getX() * zoom;
        float y = originY + parent.getY() * zoom;
        float finalX = x + offsetX * scale;
        float finalY = y + offsetY2 * scale;
        float thickness = getThickness();
        float finalLength = getLength();
        if (type == 1) {
            if (thickness <= 0.0f) {
                return;
            }
            float density = Settings.density;
            float w = thickness * density * scale;
            float polylineLen = finalLength * scale * density;
            // The slice length comes from order. ellipseSegments turns the two lengths into a
            // segment count, and a count of 1 or less falls back to a single straight shape.
            float sliceLen = order * density * scale;
            int segments = ShapeRenderer.ellipseSegments(polylineLen, sliceLen);
            if (segments > 1) {
                if (outlineStroke) {
                    // The outline margin is 2 * density on each side. For example, density 1.5
                    // gives 3 per side and grow 6.
                    float outlineSize = Settings.density * 2.0f;
                    float offX = this.normalX * outlineSize;
                    float offY = this.normalY * outlineSize;
                    float grow = outlineSize * 2.0f;
                    // The red copy starts outlineSize back along the normal and is grow longer, so
                    // it overhangs both ends by outlineSize. It is drawn first so the real line
                    // covers it.
                    renderer.drawSegmentedLine(false, isSegmentCurveCirculization(), x - offX, y - offY, polylineLen + grow, w + grow, sliceLen, angle, this.normalX, this.normalY, segments, getGradientMode() == 1, Color.RED, Color.RED);
                }
                renderer.drawSegmentedLine(false, isSegmentCurveCirculization(), x, y, polylineLen, w, sliceLen, angle, this.normalX, this.normalY, segments, getGradientMode() == 1, this.startColor, this.endColor);
            } else {
                // A zero-length rounded line gets no red outline.
                if (outlineStroke && finalLength > 0.0f) {
                    float outlineSize = Settings.density * 2.0f;
                    renderer.drawRoundedLine(finalX + this.normalX * outlineSize, finalY + this.normalY * outlineSize, x - this.normalX * outlineSize, y - this.normalY * outlineSize, w + outlineSize * 2.0f, this.normalX, this.normalY, getGradientMode() == 1, Color.RED, Color.RED);
                }
                renderer.drawRoundedLine(finalX, finalY, x, y, w, this.normalX, this.normalY, getGradientMode() == 1, this.startColor, this.endColor);
            }
        } else if (type == 0) {
            if (thickness <= 0.0f) {
                return;
            }
            float density = Settings.density;
            float w = thickness * density * scale;
            float polylineLen = finalLength * scale * density;
            float sliceLen = order * density * scale;
            int segments = ShapeRenderer.ellipseSegments(polylineLen, sliceLen);
            if (segments > 1) {
                if (outlineStroke) {
                    float outlineSize = Settings.density * 2.0f;
                    // Unlike the rounded variant, the square segmented outline only widens. Its
                    // start and length are not changed.
                    renderer.drawSegmentedLine(true, isSegmentCurveCirculization(), x, y, polylineLen, w + outlineSize * 2.0f, sliceLen, angle, this.normalX, this.normalY, segments, getGradientMode() == 1, Color.RED, Color.RED);
                }
                renderer.drawSegmentedLine(true, isSegmentCurveCirculization(), x, y, polylineLen, w, sliceLen, angle, this.normalX, this.normalY, segments, getGradientMode() == 1, this.startColor, this.endColor);
            } else {
                if (outlineStroke) {
                    // The outline adds 4 * density in width, which matches the grow used
                    // elsewhere.
                    float outlineWidth = w + Settings.density * 2.0f * 2.0f;
                    renderer.drawSquareLine(finalX, finalY, x, y, outlineWidth, this.normalX, this.normalY, getGradientMode() == 1, Color.RED, Color.RED);
                }
                renderer.drawSquareLine(finalX, finalY, x, y, w, this.normalX, this.normalY, getGradientMode() == 1, this.startColor, this.endColor);
            }
        } else if (type == 2) {
            float density = Settings.density;
            // For type 2, w3 is the half-width and polylineLen3 the outer radius. Example: length
            // 10, thickness 4, scale 1, density 1 gives w3 = 2 and radius 7.
            float w3 = thickness * scale * density * 0.5f;
            float polylineLen3 = (finalLength + thickness) * scale * density * 0.5f;
            boolean outline = isUseCircleOutline();
            boolean hollow = isCircleIsHollow();
            short colorMode;
            if (isUseGradient()) {
                colorMode = getGradientMode();
            } else {
                // Colour mode 2 means a plain two-colour draw. Any other mode draws a gradient,
                // and mode 0 sets the gradient flag.
                colorMode = 2;
            }
            if (!isHalfArc()) {
                int polylineSegs = ShapeRenderer.circleSegments(polylineLen3);
                if (hollow && outline) {
                    if (outlineStroke) {
                        float outerDensity = Settings.density;
                        // Dividing by scale cancels the later multiplication, so outerHalfWidth =
                        // w3 + 4 * density^2 at any scale. A scale of zero is not guarded here.
                        float outerThickness = 8.0f * outerDensity / scale + thickness;
                        float outerHalfWidth = outerThickness * scale * outerDensity * 0.5f;
                        float outerRadius = (outerThickness + finalLength) * scale * outerDensity * 0.5f;
                        // The centre is (radius - half-width) back from the far end against the
                        // normal, which is half the scaled length. In the example this is 7 - 2 =
                        // 5.
                        renderer.drawRing(finalX + this.normalX * outerHalfWidth - this.normalX * outerRadius, finalY + this.normalY * outerHalfWidth - this.normalY * outerRadius, outerHalfWidth * 2.0f, outerRadius, polylineSegs, Color.RED);
                    }
                    renderer.drawRing(finalX + this.normalX * w3 - this.normalX * polylineLen3, finalY + this.normalY * w3 - this.normalY * polylineLen3, w3 * 2.0f, polylineLen3, polylineSegs, getCircleOutlineColorValue());
                } else {
                    if (outlineStroke) {
                        float outlineSize = Settings.density * 2.0f;
                        renderer.drawCircle(finalX + this.normalX * w3 - this.normalX * polylineLen3, finalY + this.normalY * w3 - this.normalY * polylineLen3, polylineLen3 + outlineSize, polylineSegs, Color.RED, Color.RED);
                    }
                    if (!outline) {
                        if (colorMode == 2) {
                            renderer.drawCircle(finalX + this.normalX * w3 - this.normalX * polylineLen3, finalY + this.normalY * w3 - this.normalY * polylineLen3, polylineLen3, polylineSegs, this.startColor, this.endColor);
                        } else {
                            renderer.drawGradientCircle(finalX + this.normalX * w3 - this.normalX * polylineLen3, finalY + this.normalY * w3 - this.normalY * polylineLen3, polylineLen3, polylineSegs, this.startColor, this.endColor, angle, colorMode == 0);
                        }
                    } else {
                        Color outlineColor = getCircleOutlineColorValue();
                        renderer.drawCircle(finalX + this.normalX * w3 - this.normalX * polylineLen3, finalY + this.normalY * w3 - this.normalY * polylineLen3, polylineLen3, polylineSegs, outlineColor, outlineColor);
                    }
                }
                // The inner fill is drawn only for an outlined, non-hollow circle that is thicker
                // lengthwise than wide. Its radius is (length - thickness) / 2 scaled, which is 3
                // in the example. Its centre is w3 + 3 = 5 back, so it is concentric with the
                // outline circle and painted over it.
                if (!hollow && outline && thickness < finalLength) {
                    float secondPolyLen = (finalLength - thickness) * scale * Settings.density * 0.5f;
                    if (colorMode == 2) {
                        renderer.drawCircle(finalX - this.normalX * w3 - this.normalX * secondPolyLen, finalY - w3 * this.normalY - this.normalY * secondPolyLen, secondPolyLen, polylineSegs, this.startColor, this.endColor);
                    } else {
                        renderer.drawGradientCircle(finalX - this.normalX * w3 - this.normalX * secondPolyLen, finalY - w3 * this.normalY - this.normalY * secondPolyLen, secondPolyLen, polylineSegs, this.startColor, this.endColor, angle, colorMode == 0);
                    }
                }
            } else {
                // A half arc uses half the full circle's segments, but never fewer than 5. The
                // cast truncates.
                int polylineSegs2 = (int) Math.max(5.0f, ShapeRenderer.circleSegments(polylineLen3) * 0.5f);
                float diameter = polylineLen3 * 2.0f;
                float cX;
                float cY;
                float aBase;
                // Upside down, the arc sits at the far end and faces the other way: the base angle
                // is angle + 90 instead of angle - 90.
                if (isTriangleUpsideDown()) {
                    cX = finalX + this.normalX * w3;
                    cY = finalY + this.normalY * w3;
                    aBase = angle + 90.0f;
                } else {
                    cX = x - this.normalX * w3;
                    cY = y - this.normalY * w3;
                    aBase = angle - 90.0f;
                }
                if (outlineStroke) {
                    float outlineSize = Settings.density * 2.0f;
                    // The outline is eight same-size red copies shifted by outlineSize to the
                    // surrounding grid positions, with the centre skipped, rather than one
                    // enlarged shape.
                    for (int xOff = -1; xOff <= 1; xOff++) {
                        for (int yOff = -1; yOff <= 1; yOff++) {
                            if (xOff != 0 || yOff != 0) {
                                renderer.drawHalfCircle(xOff * outlineSize + cX, yOff * outlineSize + cY, diameter, polylineSegs2, aBase, Color.RED, Color.RED);
                            }
                        }
                    }
                }
                if (colorMode == 2) {
                    renderer.drawHalfCircle(cX, cY, diameter, polylineSegs2, aBase, this.startColor, this.endColor);
                } else {
                    renderer.drawGradientHalfCircle(cX, cY, diameter, polylineSegs2, aBase, this.startColor, this.endColor, colorMode == 0);
                }
            }
        } else if (type == 5) {
            if (thickness <= 0.0f) {
                return;
            }
            float density = Settings.density;
            float w4 = thickness * scale * density;
            float polylineLen4 = density * (finalLength * scale);
            float aBase2 = angle - 90.0f;
            float w2s = w4 * 0.5f;
            float len2 = polylineLen4 * 0.5f;
            // The segment count follows the larger semi-axis. Half ellipses use half of that, with
            // a minimum of 5.
            int segs = ShapeRenderer.circleSegments(Math.max(w2s, len2));
            int polylineSegs3 = Math.max(5, segs / 2);
            short colorMode2;
            if (isUseGradient()) {
                colorMode2 = getGradientMode();
            } else {
                colorMode2 = 2;
            }
            // These values are only set and read when isHalfArc is true.
            float arcX = 0.0f;
            float arcY = 0.0f;
            float arcAngle = 0.0f;
            if (isHalfArc()) {
                if (isTriangleUpsideDown()) {
                    arcX = finalX - w2s;
                    arcY = finalY - polylineLen4;
                    arcAngle = aBase2 - 180.0f;
                } else {
                    arcX = x - w2s;
                    arcY = y - polylineLen4;
                    arcAngle = aBase2;
                }
            }
            if (outlineStroke) {
                float outlineSize = Settings.density * 2.0f;
                for (int xOff = -1; xOff <= 1; xOff++) {
                    for (int yOff = -1; yOff <= 1; yOff++) {
                        if (xOff != 0 || yOff != 0) {
                            float offX = xOff * outlineSize;
                            float offY = yOff * outlineSize;
                            if (!isHalfArc()) {
                                // Shift from the parent end by both semi-axes, then half the
                                // length along the rotated axis, so the ellipse centre sits midway
                                // along the limb.
                                float ellipseX = offX + x - w2s - TrigLookup.sinDeg(aBase2) * polylineLen4 * 0.5f;
                                float ellipseY = offY + y - len2 + TrigLookup.cosDeg(aBase2) * polylineLen4 * 0.5f;
                                renderer.drawEllipse(ellipseX, ellipseY, w4, polylineLen4, aBase2, segs, Color.RED, Color.RED);
                            } else {
                                renderer.drawHalfEllipse(offX + arcX, offY + arcY, w4, polylineLen4 * 2.0f, arcAngle, polylineSegs3, Color.RED, Color.RED);
                            }
                        }
                    }
                }
            }
            if (!isHalfArc()) {
                if (colorMode2 == 2) {
                    renderer.drawEllipse(x - w2s - TrigLookup.sinDeg(aBase2) * polylineLen4 * 0.5f, y - len2 + TrigLookup.cosDeg(aBase2) * polylineLen4 * 0.5f, w4, polylineLen4, aBase2, segs, this.startColor, this.endColor);
                } else {
                    renderer.drawGradientEllipse(x - w2s - TrigLookup.sinDeg(aBase2) * polylineLen4 * 0.5f, y - len2 + TrigLookup.cosDeg(aBase2) * polylineLen4 * 0.5f, w4, polylineLen4, aBase2, segs, this.startColor, this.endColor, colorMode2 == 0);
                }
            } else if (colorMode2 == 2) {
                renderer.drawHalfEllipse(arcX, arcY, w4, polylineLen4 * 2.0f, arcAngle, polylineSegs3, this.startColor, this.endColor);
            } else {
                renderer.drawGradientHalfEllipse(arcX, arcY, w4, polylineLen4 * 2.0f, arcAngle, polylineSegs3, this.startColor, this.endColor, colorMode2 == 0);
            }
        } else if (type == 6) {
            float sw = getTrapezoidThickness1() * Settings.density * scale;
            float ew = getTrapezoidThickness2() * Settings.density * scale;
            boolean drawFrameEdges1 = isTrapezoidRounded1();
            boolean drawFrameEdges2 = isTrapezoidRounded2();
            // The trapezoid draws nothing only when both widths are non-positive. One zero width
            // is still drawn.
            if (sw <= 0.0f && ew <= 0.0f) {
                return;
            }
            float len = finalLength * scale * Settings.density;
            // The cap is drawn unless the node is animated with a gradient mode other than 1.
            boolean drawFrameCap = !isAnimated() || getGradientMode() == 1;
            float sliceLen3 = scale * (order * Settings.density);
            int polylineSegs4 = ShapeRenderer.trapezoidSegments(len, sliceLen3, Math.max(sw, ew));
            if (polylineSegs4 > 1) {
                if (outlineStroke) {
                    float outlineSize = Settings.density * 2.0f;
                    float offX = this.normalX * outlineSize;
                    float offY = this.normalY * outlineSize;
                    float outlineX = x - offX;
                    float outlineY = y - offY;
                    float grow = 2.0f * outlineSize;
                    float outlineLen = len + grow;
                    // With a rounded start, the outline is not shifted back. It is lengthened by
                    // outlineSize only when the end is square, because rounded ends already cover
                    // the margin.
                    if (isTrapezoidRounded1()) {
                        outlineX = x;
                        outlineLen = drawFrameEdges2 ? len : outlineSize + len;
                        outlineY = y;
                    }
                    // End width comes before start width here, as in the main draw below. Keep the
                    // two calls in the same order.
                    renderer.drawSegmentedTrapezoid(isSegmentCurveCirculization(), outlineX, outlineY, ew + grow, sw + grow, outlineLen, angle, sliceLen3, this.normalX, this.normalY, polylineSegs4, drawFrameCap, drawFrameEdges2, drawFrameEdges1, Color.RED, Color.RED);
                }
                renderer.drawSegmentedTrapezoid(isSegmentCurveCirculization(), x, y, ew, sw, len, angle, sliceLen3, this.normalX, this.normalY, polylineSegs4, drawFrameCap, drawFrameEdges2, drawFrameEdges1, this.startColor, this.endColor);
            } else if (!drawFrameEdges1 && !drawFrameEdges2) {
                if (outlineStroke) {
                    float outlineSize = Settings.density * 2.0f;
                    float offX = outlineSize * this.normalX;
                    float offY = outlineSize * this.normalY;
                    float grow = outlineSize * 2.0f;
                    renderer.drawTrapezoid(finalX + offX, finalY + offY, x - offX, y - offY, ew + grow, sw + grow, len + grow, this.normalX, this.normalY, drawFrameCap, Color.RED, Color.RED);
                }
                renderer.drawTrapezoid(finalX, finalY, x, y, ew, sw, len, this.normalX, this.normalY, drawFrameCap, this.startColor, this.endColor);
            } else {
                if (outlineStroke) {
                    // Rounded trapezoids are outlined by four diagonal copies offset by 1 unit.
                    // That offset is not scaled by density or zoom.
                    renderer.drawRoundedTrapezoid(finalX + 1.0f, finalY + 1.0f, x + 1.0f, y + 1.0f, ew, sw, len, angle, this.normalX, this.normalY, drawFrameCap, drawFrameEdges2, drawFrameEdges1, Color.RED, Color.RED);
                    renderer.drawRoundedTrapezoid(finalX + 1.0f, finalY - 1.0f, x + 1.0f, y - 1.0f, ew, sw, len, angle, this.normalX, this.normalY, drawFrameCap, drawFrameEdges2, drawFrameEdges1, Color.RED, Color.RED);
                    renderer.drawRoundedTrapezoid(finalX - 1.0f, finalY + 1.0f, x - 1.0f, y + 1.0f, ew, sw, len, angle, this.normalX, this.normalY, drawFrameCap, drawFrameEdges2, drawFrameEdges1, Color.RED, Color.RED);
                    renderer.drawRoundedTrapezoid(finalX - 1.0f, finalY - 1.0f, x - 1.0f, y - 1.0f, ew, sw, len, angle, this.normalX, this.normalY, drawFrameCap, drawFrameEdges2, drawFrameEdges1, Color.RED, Color.RED);
                }
                renderer.drawRoundedTrapezoid(finalX, finalY, x, y, ew, sw, len, angle, this.normalX, this.normalY, drawFrameCap, drawFrameEdges2, drawFrameEdges1, this.startColor, this.endColor);
            }
        } else if (type == 3) {
            if (thickness <= 0.0f) {
                return;
            }
            float width = thickness * Settings.density * scale * 0.5f;
            boolean dual = getGradientMode() == 1;
            float innerX;
            float innerY;
            // Upside down, the base and tip swap: the base moves to the far end and the tip to the
            // parent end. x and y are overwritten for the rest of this branch.
            if (isTriangleUpsideDown()) {
                innerX = x;
                x = finalX;
                innerY = y;
                y = finalY;
            } else {
                innerX = finalX;
                innerY = finalY;
            }
            if (outlineStroke) {
                float outlineSize = Settings.density * 2.0f;
                // fillTriangle takes no colour argument, so red is set on the renderer first.
                renderer.setColor(1.0f, 0.0f, 0.0f, 1.0f);
                for (int xOff = -1; xOff <= 1; xOff++) {
                    for (int yOff = -1; yOff <= 1; yOff++) {
                        if (xOff != 0 || yOff != 0) {
                            float offX = xOff * outlineSize;
                            float offY = yOff * outlineSize;
                            float baseX = offX + x;
                            float baseY = offY + y;
                            // Mode 0 puts the tip on the axis. Other modes push the tip by width
                            // toward angle - mode * 90; with mode 1 it lines up with the first
                            // base corner.
                            if (this.mode == 0) {
                                renderer.fillTriangle(baseX + TrigLookup.cosDeg(angle - 90.0f) * width, baseY + TrigLookup.sinDeg(angle - 90.0f) * width, baseX + TrigLookup.cosDeg(angle + 90.0f) * width, baseY + TrigLookup.sinDeg(angle + 90.0f) * width, offX + innerX, offY + innerY);
                            } else {
                                renderer.fillTriangle(baseX + TrigLookup.cosDeg(angle - 90.0f) * width, baseY + TrigLookup.sinDeg(angle - 90.0f) * width, baseX + TrigLookup.cosDeg(angle + 90.0f) * width, baseY + TrigLookup.sinDeg(angle + 90.0f) * width, offX + innerX + TrigLookup.cosDeg(angle - this.mode * 90) * width, offY + innerY + TrigLookup.sinDeg(angle - this.mode * 90) * width);
                            }
                        }
                    }
                }
            }
            if (this.mode == 0) {
                // End colour is passed before start colour for triangles.
                renderer.drawTriangle(x + TrigLookup.cosDeg(angle - 90.0f) * width, y + TrigLookup.sinDeg(angle - 90.0f) * width, x + TrigLookup.cosDeg(angle + 90.0f) * width, y + TrigLookup.sinDeg(angle + 90.0f) * width, innerX, innerY, this.endColor, this.startColor, dual);
            } else {
                renderer.drawSkewedTriangle(x + TrigLookup.cosDeg(angle - 90.0f) * width, y + TrigLookup.sinDeg(angle - 90.0f) * width, x + TrigLookup.cosDeg(angle + 90.0f) * width, y + TrigLookup.sinDeg(angle + 90.0f) * width, innerX + TrigLookup.cosDeg(angle - this.mode * 90) * width, innerY + TrigLookup.sinDeg(angle - this.mode * 90) * width, this.endColor, this.startColor, dual, this.mode == 1);
            }
        } else {
            // Every other limb type is drawn as a regular polygon. Its centre is offset from the
            // parent end along the normal, which is the opposite end from the type 2 circle.
            float density = Settings.density;
            float w5 = thickness * density * scale * 0.5f;
            float polylineLen5 = (finalLength + thickness) * scale * density * 0.5f;
            short gradientMode;
            if (isUseGradient()) {
                gradientMode = getGradientMode();
            } else {
                gradientMode = 2;
            }
            if (outlineStroke) {
                float outlineSize = Settings.density * 2.0f;
                short sides = getNumPolygonVertices();
                // The red polygon is the same shape with its radius grown by outlineSize.
                renderer.drawPolygon(x - this.normalX * w5 + this.normalX * polylineLen5, y - this.normalY * w5 + this.normalY * polylineLen5, polylineLen5 + outlineSize, sides, Color.RED, Color.RED, angle);
            }
            if (gradientMode == 2) {
                renderer.drawPolygon(x - this.normalX * w5 + this.normalX * polylineLen5, y - w5 * this.normalY + this.normalY * polylineLen5, polylineLen5, getNumPolygonVertices(), this.startColor, this.endColor, angle);
            } else {
                renderer.drawGradientPolygon(x - this.normalX * w5 + this.normalX * polylineLen5, y - w5 * this.normalY + this.normalY * polylineLen5, polylineLen5, getNumPolygonVertices(), this.startColor, this.endColor, angle, gradientMode == 0);
            }
        }
    }

    public boolean hasAnchor() {
        return this.connector != null;
    }

    public void resetMode() {
        setThickness(getDefaultThickness());
    }

    public float getSpan() {
        return getTrapezoidRatio();
    }

    public boolean isVisible2() {
        return isFloaty();
    }

    public void applyFlags(boolean z) {
        setAngleLockIsMainNode(z);
        refreshRootAngle(false);
    }

    /**
     * Dirty nodes are updated before rotation and angle are read.
     */
    public void setPosition(float f) {
        updateDirtyNodes();
        if (isActive()) {
            this.rotation = f;
        } else {
            // When inactive, the existing gap between rotation and angle is kept. Example:
            // rotation 50, angle 30 and f 100 give 120.
            this.rotation = f + (this.rotation - this.angle);
        }
        // The node updates before the owner refreshes, so the owner sees the new rotation.
        update();
        this.owner.refresh();
    }

    public int getType() {
        return getLimbType();
    }

    public float getWidth() {
        return getTrapezoidThickness1();
    }
}
