package scene;

import app.render.Renderer;
import app.ui.TrigLookup;
import app.ui2.Settings;
import util.MathUtils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Pool;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import lombok.SneakyThrows;

public abstract class SceneNode implements Movable, Locatable {
	public static float baseScale = 0.0f;

	public static int idCounter = 0;

	private static final Color scratchColorB = new Color();

	private static final Pool<PathFollower> nodePool = new Pool<PathFollower>(0, 50) {
		@Override
		protected PathFollower newObject() {
			return new PathFollower();
		}
	};

	protected float offsetX;

	protected float offsetY2;

	protected int order;

	protected float rotation;

	protected float length;

	protected float angle2;

	protected float angle;

	protected float angleDelta;

	protected float heading;

	protected short mode;

	private boolean constrainAngle;

	protected boolean flipped;

	private Stickfigure owner;

	private SceneNode parent;

	private ArrayList<SceneNode> children;

	private ArrayList<SceneNode> edgeNodes;

	private ArrayList<SceneNode> polyNodes;

	private ArrayList<SceneNode> dependents;

	@SneakyThrows
	protected void writeState(OutputStream dst) {
		dst.write(this.getLimbType());
		Settings.writeInt(this.getLimbTypeIndex(), dst);
		dst.write(this.isStatic() ? 1 : 0);
		dst.write(this.isStretchy() ? 1 : 0);
		dst.write(this.isFloaty() ? 1 : 0);
		dst.write(this.isSmartStretch() ? 1 : 0);
		dst.write(this.isDoNotApplySmartStretch() ? 1 : 0);
		dst.write(this.isSmartStretchResetImpulse() ? 1 : 0);
		dst.write(this.isUseSegmentColor() ? 1 : 0);
		dst.write(this.isUseCircleOutline() ? 1 : 0);
		dst.write(this.isCircleIsHollow() ? 1 : 0);
		dst.write(this.isUseGradient() ? 1 : 0);
		dst.write(this.flipped ? 1 : 0);
		Settings.writeShort(this.getGradientMode(), dst);
		dst.write(this.isUseSegmentScale() ? 1 : 0);
		Settings.writeFloat(this.offsetX, dst);
		Settings.writeFloat(this.offsetY2, dst);
		Settings.writeFloat(this.getScale2(), dst);
		Settings.writeFloat(this.getDefaultLength(), dst);
		Settings.writeFloat(this.getLength(), dst);
		Settings.writeInt(this.getDefaultThickness(), dst);
		Settings.writeInt(this.getThickness(), dst);
		Settings.writeInt(this.order, dst);
		dst.write(this.isSegmentCurveCirculization() ? 1 : 0);
		Settings.writeShort(this.getSegmentCurvePrecision(), dst);
		dst.write(this.isHalfArc() ? 1 : 0);
		Settings.writeShort(this.mode, dst);
		dst.write(this.isTriangleUpsideDown() ? 1 : 0);
		Settings.writeFloat(this.getTrapezoidThickness1(), dst);
		Settings.writeFloat(this.getTrapezoidThickness2(), dst);
		Settings.writeFloat(this.getTrapezoidRatio(), dst);
		dst.write(this.isTrapezoidRounded1() ? 1 : 0);
		dst.write(this.isTrapezoidRounded2() ? 1 : 0);
		Settings.writeShort(this.getNumPolygonVertices(), dst);
		Settings.writeFloat(this.angle, dst);
		Settings.writeFloat(this.rotation, dst);
		Settings.writeFloat(this.angle2, dst);
		Settings.writeInt(this.getColor2().toIntBits(), dst);
		Settings.writeInt(this.getGradientColor().toIntBits(), dst);
		Settings.writeInt(this.getCircleOutlineColorValue().toIntBits(), dst);
		dst.write(this.isAngleLocked() ? 1 : 0);
		dst.write(this.isAngleLockIsMainNode() ? 1 : 0);
		Settings.writeFloat(this.angleDelta, dst);
		Settings.writeFloat(this.getAngleLockRelativeStart(), dst);
		Settings.writeFloat(this.getAngleLockStickfigureStart(), dst);
		dst.write(this.getAngleLockRelativeMultiplier());
		dst.write(this.constrainAngle ? 1 : 0);
		Settings.writeFloat(this.heading, dst);
		Settings.writeFloat(this.getSmartStretchMultiplier(), dst);
		final int size = this.children.size();
		Settings.writeInt(size, dst);
		// Children are written last to first, one int each: 1 for a Connector, otherwise 0.
		for (int i = size - 1; i >= 0; --i) {
			Settings.writeInt(this.children.get(i) instanceof Connector ? 1 : 0, dst);
		}
	}

	public float getSize() {
		return this.getDefaultLength();
	}

	public SceneNode removeChild(final SceneNode node) {
		// This throws when the list is empty, even if node was never in it. A node that isn't
		// listed returns null and changes nothing.
		if (this.polyNodes.isEmpty()) {
			throw new IllegalStateException("Can't remove polynode, there aren't any more children polynodes.");
		}
		final int idx = this.polyNodes.indexOf(node);
		if (idx == -1) {
			return null;
		}
		this.polyNodes.remove(idx);
		node.removeDependent(this);
		this.rebuildEdges();
		return node;
	}

	@SneakyThrows
	public void writePolyfillAnchor(final OutputStream dst) {
		// Only nodes with sub-segments carry polyfill data. After the color and flag come the
		// count and then each poly node's index, in list order.
		if (!this.hasSubSegments()) {
			throw new IllegalStateException("Can't write polyfill anchor data from a node that isn't a polyfill anchor.");
		}
		Settings.writeInt(this.getPolyfillColor().toIntBits(), dst);
		dst.write(this.isUsePolyfillColor() ? 1 : 0);
		Settings.writeInt(this.polyNodes.size(), dst);
		for (int i = 0, size = this.polyNodes.size(); i < size; ++i) {
			Settings.writeInt(this.polyNodes.get(i).getIndex(), dst);
		}
	}

	public void rebuildEdges() {
		if (!this.edgeNodes.isEmpty()) {
			this.edgeNodes.clear();
		}
		// this node is appended temporarily so the walk wraps around to it
		this.polyNodes.add(this);
		SceneNode previous = null;
		SceneNode current = this;
		for (int i = -1, size = this.polyNodes.size(); i < size; ++i) {
			if (i >= 0) {
				current = this.polyNodes.get(i);
			}
			if (previous == current.parent && (current.getType() == 1 || current.getType() == 0 || current.getType() == 6)) {
				this.edgeNodes.add(current);
			}
			if (i < this.polyNodes.size() - 1 && this.polyNodes.get(i + 1) == current.parent && (current.getType() == 1 || current.getType() == 0 || current.getType() == 6)) {
				this.edgeNodes.add(current);
			}
			previous = current;
		}
		this.polyNodes.remove(this.polyNodes.size() - 1);
	}

	protected void drawEdge(final Renderer r, final SceneNode other, float x, float y, final float sf, final boolean drawOutline, final boolean drawTransitionCurve) {
		if (other == null) {
			return;
		}
		boolean b_closed_curve;
		float curve_angle = 0.0f;
		float x1;
		float y1;
		float x2;
		float y2;
		if (drawTransitionCurve) {
			final float our_x = x + this.getX() * sf;
			final float our_y = y + this.getY() * sf;
			x2 = x + other.getX() * sf;
			y2 = y + other.getY() * sf;
			final float curve_diff_x = x2 - our_x;
			final float curve_diff_y = y2 - our_y;
			final float curve_dist = (float) Math.sqrt(curve_diff_x * curve_diff_x + curve_diff_y * curve_diff_y);
			// Under 60 units apart, the control point sits back along other's offset at the full
			// distance and no arc is drawn. Farther apart, it lies on the straight line, 20 units
			// short of other, and the curve is closed.
			if (curve_dist < Settings.unitSize * 60.0f) {
				x1 = x2 - TrigLookup.cosDeg(other.getOffset() - 180.0f) * curve_dist;
				y1 = y2 - TrigLookup.sinDeg(other.getOffset() - 180.0f) * curve_dist;
				b_closed_curve = false;
			} else {
				curve_angle = MathUtils.atan2(curve_diff_y, curve_diff_x) * 57.295776f;
				final float curve_len = curve_dist - Settings.unitSize * 20.0f;
				x1 = x2 - TrigLookup.cosDeg(curve_angle) * curve_len;
				y1 = y2 - TrigLookup.sinDeg(curve_angle) * curve_len;
				b_closed_curve = true;
			}
		} else {
			x1 = x + this.getX() * sf;
			y1 = y + this.getY() * sf;
			x2 = x + other.getX() * sf;
			y2 = y + other.getY() * sf;
			b_closed_curve = true;
		}
		if (drawOutline) {
			// The edge to the parent uses the heavier line.
			if (other == this.parent) {
				r.primitive(27).line(r.matrix(), x1, y1, x2, y2);
			} else {
				r.primitive(27).thinLine(r.matrix(), x1, y1, x2, y2);
			}
			// The arc is drawn only in outline mode and only for a closed transition curve.
			if (b_closed_curve && drawTransitionCurve) {
				r.primitive(23).arc(r.matrix(), x1, y1, curve_angle);
			}
			return;
		}
		if (other == this.parent) {
			r.primitive(23).thickLine(r.matrix(), x1, y1, x2, y2);
		} else {
			r.primitive(23).lineStrip(r.matrix(), x1, y1, x2, y2);
		}
	}

	public boolean isOpen() {
		return this.isTrapezoidRounded1();
	}

	/**
	 * Angles are blended along the shorter way round: ((d % 360 + 540) % 360 - 180) maps any
	 * difference into [-180, 180). For 350 to 10, d = -340 gives +20, so the angle moves 20
	 * degrees forward instead of 340 back.
	 */
	public void interpolate(final SceneNode sn1, final SceneNode sn2, final float perc, final boolean just_current_pose) {
		final int old_order = this.order;
		this.constrainAngle = (sn1.constrainAngle || sn2.constrainAngle);
		this.angleDelta = sn1.angleDelta + (((sn2.angleDelta - sn1.angleDelta) % 360.0f + 540.0f) % 360.0f - 180.0f) * perc;
		this.heading = sn1.heading + (((sn2.heading - sn1.heading) % 360.0f + 540.0f) % 360.0f - 180.0f) * perc;
		this.setUseSegmentScale(sn1.isUseSegmentScale() || sn2.isUseSegmentScale());
		this.setSegmentCurveCirculizationFlag(sn1.isSegmentCurveCirculization() || sn2.isSegmentCurveCirculization());
		this.setTrapezoidRatio(sn1.getTrapezoidRatio());
		this.setTrapezoidRounded1(sn1.isTrapezoidRounded1() || sn2.isTrapezoidRounded1());
		this.setTrapezoidRounded2(sn1.isTrapezoidRounded2() || sn2.isTrapezoidRounded2());
		this.setGradientMode(sn1.getGradientMode());
		this.setSegmentCurvePrecisionValue(sn1.getSegmentCurvePrecision());
		// With just_current_pose set, colors are lerped between the two poses. Otherwise they take
		// sn1's colors.
		if (!just_current_pose) {
			this.setColor4(sn1.getColor2());
			this.setGradientColor(sn1.getGradientColor());
			this.setPolyfillColor(sn1.getPolyfillColor());
			this.setCircleOutlineColor(sn1.getCircleOutlineColorValue());
		} else {
			this.setColor4(sn1.getColor2()).lerp(sn2.getColor2(), perc);
			this.setGradientColor(sn1.getGradientColor()).lerp(sn2.getGradientColor(), perc);
			this.setPolyfillColor(sn1.getPolyfillColor()).lerp(sn2.getPolyfillColor(), perc);
			this.setCircleOutlineColor(sn1.getCircleOutlineColorValue()).lerp(sn2.getCircleOutlineColorValue(), perc);
		}
		final float sf = this.getScale2();
		final float tl = this.getLength();
		final float ta = this.rotation;
		this.setScaleValue(sn1.getScale2() + (sn2.getScale2() - sn1.getScale2()) * perc);
		this.setThickness(Math.round(sn1.getThickness() + (sn2.getThickness() - sn1.getThickness()) * perc));
		// A floaty node takes its length and rotation from the blended positions of itself and its
		// parent, not from the stored length and rotation. Length is divided back by scale and
		// unitSize, and rotation is made relative to the parent's blended offset. 57.295776 is
		// 180/pi, converting radians to degrees.
		if (sn1.isFloaty()) {
			final float sf2 = this.owner.getScaleFactor() * (this.isUseSegmentScale() ? this.getScale2() : 1.0f);
			final float our_x = sn1.getX() + (sn2.getX() - sn1.getX()) * perc;
			final float our_y = sn1.getY() + (sn2.getY() - sn1.getY()) * perc;
			final float parent_x = sn1.parent.getX() + (sn2.parent.getX() - sn1.parent.getX()) * perc;
			final float parent_y = sn1.parent.getY() + (sn2.parent.getY() - sn1.parent.getY()) * perc;
			final float diff_x = our_x - parent_x;
			final float diff_y = our_y - parent_y;
			this.setLength((float) Math.sqrt(diff_x * diff_x + diff_y * diff_y) / sf2 / Settings.unitSize);
			this.rotation = MathUtils.atan2(diff_y, diff_x) * 57.295776f - (sn1.parent.getOffset() + (((sn2.parent.getOffset() - sn1.parent.getOffset()) % 360.0f + 540.0f) % 360.0f - 180.0f) * perc);
		} else {
			this.setLength(sn1.getLength() + (sn2.getLength() - sn1.getLength()) * perc);
			this.rotation = sn1.rotation + (((sn2.rotation - sn1.rotation) % 360.0f + 540.0f) % 360.0f - 180.0f) * perc;
		}
		// A type 6 node whose two ends both have a nonzero order is kept off 0 when rounding lands
		// there. For -1 to 1 at perc 0.5, the rounded value is 0 and is forced to 1.
		this.order = Math.round(sn1.order + (sn2.order - sn1.order) * perc);
		if (this.order == 0 && this.getType() == 6 && sn1.order != 0 && sn2.order != 0) {
			this.order = 1;
		}
		this.setTrapezoidThickness1(Math.round(sn1.getTrapezoidThickness1() + (sn2.getTrapezoidThickness1() - sn1.getTrapezoidThickness1()) * perc));
		this.setTrapezoidThickness2(Math.round(sn1.getTrapezoidThickness2() + (sn2.getTrapezoidThickness2() - sn1.getTrapezoidThickness2()) * perc));
		// update() runs only when the pose actually changed or constraints apply.
		if (this.rotation != ta || this.getLength() != tl || this.getScale2() != sf || this.hasConstraints()) {
			this.update();
		}
		if (sn1.isSmartStretch()) {
			this.fitScale();
		}
		this.clearSprites();
		// Polyfill membership depends on order, so polyfills are rechecked only when the order
		// changed.
		if (old_order != this.order) {
			if (this.hasSubSegments()) {
				this.checkPolyfill(this);
			}
			if (this.dependents != null) {
				for (int i = 0; i < this.dependents.size(); ++i) {
					this.dependents.get(i).checkPolyfill(this);
				}
			}
		}
	}

	public void commit() {
		this.setLength(this.getDefaultLength());
		this.update();
		// Smart stretch fitting waits until the document is ready.
		if (this.isSmartStretch() && this.getDocument().isReady()) {
			this.fitScale();
		}
		this.clearSprites();
		this.getDocument().register(this);
	}

	protected void writeFields(final OutputStream out) throws IOException {
		out.write(this.isStretchy() ? 1 : 0);
		out.write(this.isFloaty() ? 1 : 0);
		out.write(this.isUseSegmentColor() ? 1 : 0);
		out.write(this.isUseCircleOutline() ? 1 : 0);
		out.write(this.isCircleIsHollow() ? 1 : 0);
		out.write(this.isUseGradient() ? 1 : 0);
		out.write(this.flipped ? 1 : 0);
		Settings.writeShort(this.getGradientMode(), out);
		out.write(this.isUseSegmentScale() ? 1 : 0);
		Settings.writeFloat(this.getScale2(), out);
		Settings.writeFloat(this.getLength(), out);
		Settings.writeInt(this.getThickness(), out);
		Settings.writeFloat(this.rotation, out);
		Settings.writeFloat(this.angle, out);
		Settings.writeFloat(this.angle2, out);
		Settings.writeInt(this.getColor2().toIntBits(), out);
		Settings.writeInt(this.getGradientColor().toIntBits(), out);
		Settings.writeInt(this.getCircleOutlineColorValue().toIntBits(), out);
		out.write(this.isUsePolyfillColor() ? 1 : 0);
		Settings.writeInt(this.getPolyfillColor().toIntBits(), out);
		Settings.writeShort(this.mode, out);
		Settings.writeInt(this.order, out);
		out.write(this.isSegmentCurveCirculization() ? 1 : 0);
		Settings.writeShort(this.getSegmentCurvePrecision(), out);
		Settings.writeFloat(this.getTrapezoidThickness1(), out);
		Settings.writeFloat(this.getTrapezoidThickness2(), out);
		out.write(this.isTrapezoidRounded1() ? 1 : 0);
		out.write(this.isTrapezoidRounded2() ? 1 : 0);
		Settings.writeFloat(this.getTrapezoidRatio(), out);
		Settings.writeFloat(this.angleDelta, out);
		out.write(this.constrainAngle ? 1 : 0);
		Settings.writeFloat(this.heading, out);
	}

}
