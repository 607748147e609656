package scene;

import app.render.Element;
import app.ui.TrigLookup;
import app.ui2.Settings;
import app.ui2.ShapePainter;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Pools;
import java.util.ArrayList;
import java.util.Stack;

public abstract class SceneNode implements Movable, Locatable {

	public static int idCounter = 0;
	public static boolean debugMode = false;
	/**
	 * These are shared by every node, and drawShape compares squared distances with cullRadiusSq.
	 * They must therefore be set, with the radius already squared, before drawing. While
	 * cullRadiusSq is 0, any segment with neither end exactly at the center is skipped.
	 */
	public static float cullCenterX, cullCenterY, cullRadiusSq;

	private Stickfigure owner;
	private SceneNode parent;
	private ArrayList<SceneNode> children;
	private Color startColor;
	private Color endColor;
	private ArrayList<SceneNode> polyNodes;
	private ArrayList<Element> components;

	protected float offsetX = 0;
	protected float offsetY2 = 0;
	protected int order = 0;
	protected float rotation = 0;
	protected float angle = 0;
	protected float length = 0;
	protected float normalX = 0;
	protected float normalY = 0;

	protected float angleDelta = 0;
	protected short mode = 0;

	public void updateTransform(boolean propagate)
	{
		updateDirtyNodes();

		ArrayList<SceneNode> boldNodes = null;
		ArrayList<SceneNode> orderMods = null;

		if (this instanceof Connector)
		{
			for (int j1 = children.size() - 1; j1 >= 0; j1--)
				children.get(j1).updateTransform(propagate);

			if (hasConstraints())
			{
				for (int k = components.size() - 1; k >= 0; k--)
					components.get(k).setBold(propagate);
			}
		}
		else
		{
			// Pooled lists are reused, so each one is cleared before Pools.free to keep the next
			// obtain empty. The Connector path never obtains them and leaves both null, which is
			// why the reattach loops below check for null.
			boldNodes = Pools.obtain(ArrayList.class);
			orderMods = Pools.obtain(ArrayList.class);

			// An explicit pooled stack walks the subtree instead of recursion. Children are pushed
			// last-to-first, so child 0 is popped first and siblings are visited in list order.
			Stack<SceneNode> scanQueue = Pools.obtain(Stack.class);
			scanQueue.add(this);

			while (!scanQueue.isEmpty())
			{
				SceneNode node = scanQueue.pop();

				boolean mode1 = node.isAlive();

				if (mode1 && !(node instanceof Connector) && !node.isActive())
				{
					if (node.isAngleLockMain())
						boldNodes.add(node);
					else
						orderMods.add(node);

					// Collected nodes stay detached until this node's own update() and
					// updateDirtyNodes() have run below, and are reattached only then.
					node.setAttached(false);
				}

				for (int j = node.children.size() - 1; j >= 0; j--)
					scanQueue.add(node.children.get(j));

				if (node.hasConstraints())
				{
					for (int i = node.components.size() - 1; i >= 0; i--)
					{
						Element cmp = node.components.get(i);

						// A Stickfigure component adds that figure's node to the scan, so nodes of
						// nested figures are collected as well.
						if (cmp instanceof Stickfigure)
							scanQueue.add(((Stickfigure)cmp).getNode());
					}
				}
			}

			scanQueue.clear();
			Pools.free(scanQueue);
			applyRecursive(false);

			if (isActive())
			{
				// A disabled owner mirrors the rotation about 180, so 30 becomes 150.
				if (!owner.isEnabled())
					rotation = 180.0f - rotation;
			}
			else if (getParent().isActive() && owner.isEnabled())
			{
				// Java's % keeps the dividend's sign, so a negative value is shifted into [0,
				// 360). For example, -30 becomes 330, and rotation then grows by 660.
				float opacity = owner.getOpacity() % 360.0f;

				if (opacity < 0.0f)
					opacity += 360.0f;

				rotation += (float)(opacity * 2.0f);
			}
			else if (!(getParent() instanceof Connector))
				rotation = parent.angle - -getOffset();
		}

		update();
		updateDirtyNodes();

		if (orderMods != null)
		{
			for (int k1 = orderMods.size() - 1; k1 >= 0; k1--)
			{
				// orderMods are reattached before boldNodes, and only orderMods get
				// applyFlags(false) afterwards.
				orderMods.get(k1).getDocument().getNode().update();
				orderMods.get(k1).getDocument().getNode().updateDirtyNodes();
				orderMods.get(k1).setAttached(true);
				orderMods.get(k1).applyFlags(false);
			}

			orderMods.clear();
			Pools.free(orderMods);
		}

		if (boldNodes != null)
		{
			for (int l1 = boldNodes.size() - 1; l1 >= 0; l1--)
			{
				boldNodes.get(l1).getDocument().getNode().update();
				boldNodes.get(l1).getDocument().getNode().updateDirtyNodes();
				boldNodes.get(l1).setAttached(true);
			}

			boldNodes.clear();
			Pools.free(boldNodes);
		}

		owner.getLastChild();
		owner.getConnector();
	}

	public void drawShape(ShapePainter shapes, float originX, float originY, float scale, boolean selected) {

		if (hasSubSegments())
			drawPolyfill(shapes, originX, originY, scale);

		int type = getLimbType();
		float thickness = getThickness();
		float length = getLength();

		// Limb type -1 draws only the polyfill drawn above, if there is one.
		if (type == -1) return;

		// This is the scale factor for all lengths. A segment scale of 2 with owner scale 1.5 and
		// a caller scale of 0.5 gives 1.5.
		float radius = isUseSegmentScale()? getScale2() * owner.getScale() : owner.getScale();
		radius *= scale;

		// The origin is the parent's position, scaled. The end is the origin plus this node's
		// offset times radius.
		originX += parent.getX() * scale;
		originY += parent.getY() * scale;

		float endX = originX + offsetX * radius;
		float endY = originY + offsetY2 * radius;

		// Skip segments whose both ends lie outside the visible area
		float dxEnd = endX - cullCenterX, dyEnd = endY - cullCenterY;
		// Both ends are tested against the shared cull circle, and the segment is skipped only if
		// both lie outside it. With center (0,0) and cullRadiusSq 100, an end at (12,0) gives 144
		// > 100, but an origin at (5,0) gives 25, so the segment is still drawn.
		if (dxEnd * dxEnd + dyEnd * dyEnd > cullRadiusSq)
		{
			float dxOrigin = originX - cullCenterX, dyOrigin = originY - cullCenterY;
			if (dxOrigin * dxOrigin + dyOrigin * dyOrigin > cullRadiusSq) return;
		}

		// Rounded segment line
		if (type == 1)
		{
			if (thickness <= 0) return;

			float w = thickness * Settings.uiScale * radius;
			float h = length * radius * Settings.uiScale;
			float zoom = order * Settings.uiScale * radius;
			// More than one segment selects the curved path; otherwise the straight shape is
			// drawn.
			int segs = ShapePainter.ellipseSegments(h, zoom);

			if (segs > 1)
			{
				// The red selection shape is drawn first and grown by nudge (2 * uiScale) on each
				// side. The normal shape drawn over it then leaves a red border.
				if (selected)
				{
					float nudge = (Settings.uiScale * 2f);
					float nx = normalX * nudge, ny = normalY * nudge;
					shapes.drawCurvedSegment(false, isSegmentCurveCirculization(),
							originX - nx, originY - ny, h + nudge * 2f, w + nudge * 2f,
							zoom, angle, normalX, normalY, segs,
							getGradientMode() == 1f, Color.RED, Color.RED);
				}

				shapes.drawCurvedSegment(false, isSegmentCurveCirculization(),
						originX, originY, h, w, zoom, angle, normalX, normalY, segs,
						getGradientMode() == 1f, startColor, endColor);
			}
			else
			{
				if (selected)
				{
					float nudge = (Settings.uiScale * 2f);
					float nx = normalX * nudge, ny = normalY * nudge;
					shapes.drawRoundedSegment(endX + nx, endY + ny, originX - nx, originY - ny, w + nudge * 2f,
							normalX, normalY, getGradientMode() == 1f, Color.RED, Color.RED);
				}

				shapes.drawRoundedSegment(endX, endY, originX, originY, w,
						normalX, normalY, getGradientMode() == 1f, startColor, endColor);
			}
		}

		// Simple segment line (basic mode)
		else if (type == 0)
		{
			if (thickness <= 0) return;

			float w = thickness * Settings.uiScale * radius;
			float h = length * radius * Settings.uiScale;
			float zoom = order * Settings.uiScale * radius;
			int segs = ShapePainter.ellipseSegments(h, zoom);

			if (segs > 1)
			{
				if (selected)
					shapes.drawCurvedSegment(true, isSegmentCurveCirculization(),
							originX, originY, h, w + (Settings.uiScale * 2f * 2f),
							zoom, angle, normalX, normalY, segs,
							getGradientMode() == 1f, Color.RED, Color.RED);

				shapes.drawCurvedSegment(true, isSegmentCurveCirculization(),
						originX, originY, h, w, zoom, angle, normalX, normalY,
						segs, getGradientMode() == 1f, startColor, endColor);
			}
			else
			{
				if (selected)
					shapes.drawSegment(endX, endY, originX, originY, w + (Settings.uiScale * 2f * 2f),
							normalX, normalY, getGradientMode() == 1f, Color.RED, Color.RED);

				shapes.drawSegment(endX, endY, originX, originY, w,
						normalX, normalY, getGradientMode() == 1f, startColor, endColor);
			}
		}

		// Circle segment
		else if (type == 2)
		{
			float cw = Settings.uiScale;
			float w = thickness * radius * cw * 0.5f;
			// With length 10, thickness 4, radius 1 and uiScale 1, l is 7 and w is 2. The circle
			// center is end + normal * (w - l), which is 5 units back along the normal.
			float l = (length + thickness) * radius * cw * 0.5f;

			boolean drawCircle = isUseCircleOutline();
			boolean filled = isCircleIsHollow();
			// gMode 2 means a plain two-color draw. Other values take the gradient draw, with its
			// flag true only for mode 0.
			short gMode = isUseGradient()? getGradientMode() : 2;

			if (!isHalfArc())
			{
				final int segs = ShapePainter.circleSegments(l);

				if (filled && drawCircle)
				{
					if (selected)
					{
						float largeWidth = (thickness + cw * 8f / radius) * radius * cw * 0.5f;
						float largeLength = (length + (thickness + cw * 8f / radius)) * radius * cw * 0.5f;
						shapes.drawRing(
								endX + normalX * largeWidth - normalX * largeLength,
								endY + normalY * largeWidth - normalY * largeLength,
								largeWidth * 2, largeLength, segs, Color.RED);
					}

					shapes.drawRing(
							endX + normalX * w - normalX * l,
							endY + normalY * w - normalY * l,
							w * 2, l, segs, getCircleOutlineColorValue());
				}
				else
				{
					if (selected)
						shapes.drawCircle(endX + normalX * w - normalX * l,
								endY + normalY * w - normalY * l,
								l + (Settings.uiScale * 2f), segs, Color.RED, Color.RED);

					if (drawCircle)
					{
						Color outlineColor = getCircleOutlineColorValue();
						shapes.drawCircle(endX + normalX * w - normalX * l,
								endY + normalY * w - normalY * l,
								l, segs, outlineColor, outlineColor);
					}
					else
					{
						if (gMode == 2)
							shapes.drawCircle(endX + normalX * w - normalX * l,
									endY + normalY * w - normalY * l,
									l, segs, startColor, endColor);
						else
							shapes.drawGradientCircle(endX + normalX * w - normalX * l,
									endY + normalY * w - normalY * l,
									l, segs, startColor, endColor, angle, gMode ==  0);
					}
				}

				// The inner circle is drawn only when thickness < length, which keeps innerLength
				// positive. Length 10 with thickness 4 gives 3.
				if (!filled && drawCircle && thickness < length)
				{
					float innerLength = (length - thickness) * radius * Settings.uiScale * 0.5f;
					if (gMode == 2)
						shapes.drawCircle(endX - normalX * w - normalX * innerLength, endY - w * normalY - normalY * innerLength,
								innerLength, segs, startColor, endColor);
					else
						shapes.drawGradientCircle(endX - normalX * w - normalX * innerLength, endY - w * normalY - normalY * innerLength,
								innerLength, segs, startColor, endColor, angle, gMode ==  0);
				}
			}
			else
			{
				// Half a circle's segment count is used, never fewer than 5.
				int pieSegs = (int)Math.max(5, ShapePainter.circleSegments(l) * 0.5f);
				float totalMeasure = l * 2;
				float x = 0, y = 0, rotOverride = 0;

				if (isTriangleUpsideDown())
				{
					x = endX + normalX * w;
					y = endY + normalY * w;
					rotOverride = angle + 90;
				}
				else
				{
					x = originX - normalX * w;
					y = originY - normalY * w;
					rotOverride = angle - 90;
				}

				if (selected)
				{
					float nudge = (Settings.uiScale * 2f);
					// Selection outline: the shape drawn at eight offsets around it
					for (int _x = -1; _x <= 1; _x++)
					{
						for (int _y = -1; _y <= 1; _y++)
						{
							if (_x != 0 || _y != 0)
								shapes.drawSemicircle(x + _x * nudge, y + _y * nudge, totalMeasure, pieSegs, rotOverride, Color.RED, Color.RED);
						}
					}
				}

				if (gMode == 2)
					shapes.drawSemicircle(x, y, totalMeasure, pieSegs, rotOverride, startColor, endColor);
				else
					shapes.drawGradientSemicircle(x, y, totalMeasure, pieSegs, rotOverride, startColor, endColor, gMode ==  0);
			}
		}

		// Ellipse segment
		else if (type == 5)
		{
			if (thickness <= 0) return;

			float w = thickness * radius * Settings.uiScale;
			float h = Settings.uiScale * (length * radius);
			float rot = angle - 90;
			float adjW = w / 2;
			float adjH = h / 2;

			// The segment count follows the larger half-axis. The half ellipse uses half that
			// count, but at least 5.
			int segs = ShapePainter.circleSegments(Math.max(adjW, adjH));
			int ps = Math.max(5, segs / 2);
			short gMode = isUseGradient()? getGradientMode() : 2;

			// These are set only for the half arc. The full ellipse computes its position inline.
			float x = 0, y = 0, rotationOverride = 0;

			if (isHalfArc())
			{
				if (isTriangleUpsideDown())
				{
					x = endX - adjW;
					y = endY - h;
					rotationOverride = rot - 180;
				}
				else
				{
					x = originX - adjW;
					y = originY - h;
					rotationOverride = rot;
				}
			}

			if (selected)
			{
				float nudge = (Settings.uiScale * 2f);
				for (int _x = -1; _x <= 1; _x++)
				{
					for (int _y = -1; _y <= 1; _y++)
					{
						if (_x != 0 || _y != 0)
						{
							float __x = _x * nudge, __y = _y * nudge;

							if (!isHalfArc())
								shapes.drawEllipse(__x + originX - adjW - TrigLookup.sinDeg(rot) * h * 0.5f,
										__y + originY - adjH + TrigLookup.cosDeg(rot) * h * 0.5f, w, h, rot, segs, Color.RED, Color.RED);
							else
								shapes.drawHalfEllipse(__x + x, __y + y, w, h * 2f, rotationOverride, ps, Color.RED, Color.RED);
						}
					}
				}
			}

			// Full ellipse
			if (!isHalfArc())
			{
				if (gMode == 2)
					shapes.drawEllipse(originX - adjW - TrigLookup.sinDeg(rot) * h * 0.5f,
							originY - adjH + TrigLookup.cosDeg(rot) * h * 0.5f, w, h, rot, segs, startColor, endColor);
				else
					shapes.drawGradientEllipse(originX - adjW - TrigLookup.sinDeg(rot) * h * 0.5f,
							originY - adjH + TrigLookup.cosDeg(rot) * h * 0.5f, w, h, rot, segs, startColor, endColor,
							gMode ==  0);
			}

			// Half-arc
			else
			{
				if (gMode == 2)
					shapes.drawHalfEllipse(x, y, w, h * 2f, rotationOverride, ps, startColor, endColor);
				else
					shapes.drawGradientHalfEllipse(x, y, w, h * 2f, rotationOverride, ps, startColor, endColor, gMode ==  0);
			}
		}

		// Trapezoid mode
		else if (type == 6)
		{
			float w1 = getTrapezoidThickness1() * Settings.uiScale * radius;
			float w2 = getTrapezoidThickness2() * Settings.uiScale * radius;
			boolean round1 = isTrapezoidRounded1();
			boolean round2 = isTrapezoidRounded2();

			if (w1 <= 0 && w2 <= 0) return;

			float h = length * radius * Settings.uiScale;
			boolean animated = !isAnimated() || getGradientMode() == 1;
			float zoom = (order * Settings.uiScale) * radius;
			int segs = ShapePainter.roundedSegments(h, zoom, Math.max(w1, w2));

			if (segs > 1)
			{
				if (selected)
				{
					float nudge = (Settings.uiScale * 2f);
					float nx = normalX * nudge, ny = normalY * nudge;
					float pad = 2f * nudge;
					float __ox = originX - nx;
					float __oy = originY - ny;
					float __h = h + pad;

					// A rounded end is not pushed outward. With round1 the origin stays unshifted
					// and the length pad shrinks to one nudge, or to none if round2 is also set.
					if (round1)
					{
						__h = nudge + h;
						if (round2)
							__h = h;
						__ox = originX;
						__oy = originY;
					}

					shapes.drawCurvedTrapezoid(isSegmentCurveCirculization(), __ox, __oy, w2 + pad, w1 + pad, __h, angle,
							zoom, normalX, normalY, segs, animated, round2, round1, Color.RED, Color.RED);
				}

				shapes.drawCurvedTrapezoid(isSegmentCurveCirculization(), originX, originY, w2, w1, h, angle, zoom, normalX, normalY, segs, animated,
						round2, round1, startColor, endColor);
				// The return keeps the straight trapezoid below from also being drawn.
				return;
			}
			else if (round1 || round2)
			{
				if (selected)
				{
					float nudge = (Settings.uiScale * 2f);
					float nx = normalX * nudge, ny = normalY * nudge;
					float ox = endX + nx;
					float oy = endY + ny;
					float tx = originX - nx;
					float ty = originY - ny;

					if (round2)
					{
						ox = endX;
						oy = endY;
					}
					if (round1)
					{
						tx = originX;
						ty = originY;
					}

					float pad = (nudge * 2f);

					shapes.drawRoundedTrapezoid(ox, oy, tx, ty, w2 + pad, w1 + pad, h + pad, angle,
							normalX, normalY, animated, round2, round1, Color.RED, Color.RED);
				}

				shapes.drawRoundedTrapezoid(endX, endY, originX, originY, w2, w1, h, angle, normalX, normalY, animated, round2, round1,
						startColor, endColor);
				return;
			}

			if (selected)
			{
				float nudge = (Settings.uiScale * 2f);
				float nx = normalX * nudge, ny = normalY * nudge;
				shapes.drawTrapezoid(endX + nx, endY + ny, originX - nx, originY - ny, w2 + (nudge * 2f), w1 + (nudge * 2f), h + (nudge * 2f),
						normalX, normalY, animated, Color.RED, Color.RED);
			}

			shapes.drawTrapezoid(endX, endY, originX, originY, w2, w1, h, normalX, normalY, animated, startColor, endColor);
		}

		else if (type == 3)
		{
			if (thickness <= 0) return;

			float w = thickness * Settings.uiScale * radius * 0.5f;
			// With t = -90, the two base corners sit at w along angle - 90 and angle + 90 from the
			// base end.
			float t = -90;
			boolean animated = getGradientMode() == 1;
			float startX, startY, endXX, endYY;

			// The flag swaps which end is the apex and which end carries the base.
			if (isTriangleUpsideDown())
			{
				startX = originX;
				startY = originY;
				endXX = endX;
				endYY = endY;
			}
			else
			{
				startX = endX;
				startY = endY;
				endXX = originX;
				endYY = originY;
			}

			if (selected)
			{
				float nudge = (Settings.uiScale * 2f);
				// fillTriangle takes the current color, so red is set before the outline loop.
				shapes.setColor(1f, 0, 0, 1f);
				for (int _x = -1; _x <= 1; _x++)
				{
					for (int _y = -1; _y <= 1; _y++)
					{
						if (_x != 0 || _y != 0)
						{
							float x = _x * nudge;
							float y = _y * nudge;

							// Mode 0 puts the apex exactly on the start point. Otherwise the apex
							// moves by w along angle - mode * 90, so mode 1 uses angle - 90 and
							// mode 2 uses angle - 180.
							if (mode == 0)
								shapes.fillTriangle(
										x + endXX + TrigLookup.cosDeg(angle + t) * w,
										y + endYY + TrigLookup.sinDeg(angle + t) * w,
										x + endXX + TrigLookup.cosDeg(angle - t) * w,
										y + endYY + TrigLookup.sinDeg(angle - t) * w,
										x + startX, y + startY);
							else
								shapes.fillTriangle(
										x + endXX + TrigLookup.cosDeg(angle + t) * w,
										y + endYY + TrigLookup.sinDeg(angle + t) * w,
										x + endXX + TrigLookup.cosDeg(angle - t) * w,
										y + endYY + TrigLookup.sinDeg(angle - t) * w,
										x + startX + TrigLookup.cosDeg(angle - mode * 90) * w,
										y + startY + TrigLookup.sinDeg(angle - mode * 90) * w);
						}
					}
				}
			}

			if (mode == 0)
			{
				shapes.drawTriangle(endXX + TrigLookup.cosDeg(angle + t) * w, endYY + TrigLookup.sinDeg(angle + t) * w,
						endXX + TrigLookup.cosDeg(angle - t) * w, endYY + TrigLookup.sinDeg(angle - t) * w,
						startX, startY, endColor, startColor, animated);
			}
			else
			{
				shapes.drawSkewedTriangle(endXX + TrigLookup.cosDeg(angle + t) * w,
						endYY + TrigLookup.sinDeg(angle + t) * w,
						endXX + TrigLookup.cosDeg(angle - t) * w,
						endYY + TrigLookup.sinDeg(angle - t) * w,
						startX + TrigLookup.cosDeg(angle - mode * 90) * w,
						startY + TrigLookup.sinDeg(angle - mode * 90) * w, endColor, startColor, animated, mode == 1);
			}
		}

		else
		{
			// Regular polygon
			float cw = Settings.uiScale;
			float w = thickness * cw * radius * 0.5f;
			float l = (length + thickness) * radius * cw * 0.5f;
			short gMode = isUseGradient()? getGradientMode() : 2;

			if (selected)
			{
				float nudge = (Settings.uiScale * 2f);
				// The polygon center is origin + normal * (l - w), and the selection polygon is
				// larger only by nudge in radius.
				shapes.drawPolygon((originX - normalX * w + normalX * l),
						(originY - normalY * w + normalY * l), l + nudge, getNumPolygonVertices(), Color.RED, Color.RED, angle);
			}

			if (gMode == 2)
				shapes.drawPolygon((originX - normalX * w + normalX * l),
						(originY - w * normalY + normalY * l), l, getNumPolygonVertices(), startColor, endColor, angle);
			else
				shapes.drawGradientPolygon((originX - normalX * w + normalX * l),
						(originY - w * normalY + normalY * l), l, getNumPolygonVertices(),
						startColor, endColor, angle, gMode ==  0);
		}
	}


	public boolean hasConstraints()
	{
		// A null list and an empty list both count as having no constraints.
		return components != null && !components.isEmpty();
	}

	public void setShown(boolean state)
	{
		setCircleIsHollow(state);
	}


	public boolean isReversed()
	{
		return isTriangleUpsideDown();
	}


	public boolean hasSubSegments()
	{
		// This is true whenever the list exists, even if it is empty.
		return polyNodes != null;
	}

	//
	// Graphics
	//

	public void setOrigin(float r, float g, float b) {
		createColorRgba(r, g, b, 1.0f);
		updateColors();
	}

}
