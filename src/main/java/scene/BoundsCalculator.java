/*
 * Computes axis-aligned bounds for scene elements: sprites are measured from their four rotated
 * corners, and stick figures by walking their node tree and merging one box per measured node.
 * getBounds dispatches on the element's class to rectBounds or computeBounds. Both results follow
 * one convention: x and y hold the minimum coordinates while width and height hold the maximum
 * coordinates, not extents, and each box covers the origin. setEnsureMinSize changes how
 * computeBounds selects and widens nodes, and only computeBounds uses the four static scratch
 * vectors, which every instance shares.
 */
package scene;

import app.render.Element;
import app.scene.sprite.Sprite;
import app.ui.TrigLookup;
import app.ui2.Settings;
import java.util.ArrayList;
import java.util.Stack;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class BoundsCalculator {
	/**
	 * Scratch points reused by the type 5 and type 3 branches of computeBounds, so no Vector2 is
	 * allocated per node; being static, all instances of the class write to the same four vectors.
	 */
	private static Vector2 corner1 = new Vector2();
	private static Vector2 corner2 = new Vector2();
	private static Vector2 corner3 = new Vector2();
	private static Vector2 corner4 = new Vector2();
	
	/**
	 * Starts false, so by default only nodes of type 2, 4 or 7 or with a positive order value are
	 * measured.
	 */
	private boolean minSize = false;
	
	/**
	 * Used only by computeBounds. It lets nodes that are not static be measured with an order
	 * value of at least 1, and it widens circle, rectangle and type 6 shapes toward their parent's
	 * position.
	 */
	public void setEnsureMinSize(boolean minSize) {
		this.minSize = minSize;
	}
	
	/**
	 * Returns null for an element that is neither a Stickfigure nor a Sprite; Stickfigure is
	 * tested first, so it wins for an element that is both.
	 */
	public Rectangle getBounds(Element el) {
		if (el instanceof Stickfigure) {
			return computeBounds((Stickfigure) el);
		}
		if (el instanceof Sprite) {
			return rectBounds((Sprite) el);
		}
		return null;
	}
	
	public Rectangle rectBounds(Sprite el) {
		// get transform properties of the sprite
		float x = el.getX();
		float y = el.getY();
		float width = el.getWidth();
		float height = el.getHeight();
		float originX = el.getOriginX();
		float originY = el.getOriginY();
		float rotation = el.getRotation();
		
		// get the centerpoint of the sprite
		float centerX = x + (0.5f - originX) * width * TrigLookup.cosDeg(rotation) - (0.5f - originY) * height * TrigLookup.sinDeg(rotation);
		// Together with centerX, the offset (0.5 - origin) times the size is rotated by the
		// sprite's rotation, so origin values act as fractions of width and height; origin 0.5,
		// 0.5 puts the center exactly at x, y.
		float centerY = y + (0.5f - originX) * width * TrigLookup.sinDeg(rotation) + (0.5f - originY) * height * TrigLookup.cosDeg(rotation);
		
		// compute the "radius" of the area that can completely contain this rectangle
		float r = (float) Math.sqrt(width * 0.5f * width * 0.5f
								  + height * 0.5f * height * 0.5f); 
		
		// compute the four corners of this rectangle, boundaries, defined in absolute coordinates
		// (MathUtils.radiansToDegrees converts radians to degrees)
		float ang1 = MathUtils.atan2(-height * 0.5f, -width * 0.5f) * MathUtils.radiansToDegrees;
		// atan2 gives the unrotated angle from the center to the corner at minus half width and
		// minus half height, and adding rotation turns it; for width 4 and height 2 at rotation 0
		// that is about -153.4 degrees, which with r = sqrt(5) lands at the center minus (2, 1).
		ang1 += rotation;
		float corner1x = TrigLookup.cosDeg(ang1) * r + centerX;
		float corner1y = TrigLookup.sinDeg(ang1) * r + centerY;
		float ang2 = MathUtils.atan2(-height * 0.5f, +width * 0.5f) * MathUtils.radiansToDegrees;
		ang2 += rotation;
		float corner2x = TrigLookup.cosDeg(ang2) * r + centerX;
		float corner2y = TrigLookup.sinDeg(ang2) * r + centerY;
		// Corners 3 and 4 lie opposite corners 1 and 2 through the center, at the same distance r
		// with the angle turned by 180 degrees.
		float corner3x = centerX + TrigLookup.cosDeg(ang1 - 180) * r;
		float corner3y = centerY + TrigLookup.sinDeg(ang1 - 180) * r;
		float corner4x = centerX + TrigLookup.cosDeg(ang2 - 180) * r;
		float corner4y = centerY + TrigLookup.sinDeg(ang2 - 180) * r;
		
		// find the minimums and maximums of the corners' x and y coords to get a bounding rectangle
		float minX = Math.min(0, Math.min(corner1x, Math.min(corner2x, Math.min(corner3x, corner4x))));
		float minY = Math.min(0, Math.min(corner1y, Math.min(corner2y, Math.min(corner3y, corner4y))));
		
		// Including 0 in every min and max makes the box always contain the origin; a 4 by 2
		// sprite centered at (10, 5) with no rotation has corners spanning x 8 to 12 and y 4 to 6,
		// yet the result is minX 0, minY 0, maxX 12, maxY 6.
		float maxX = Math.max(0, Math.max(corner1x, Math.max(corner2x, Math.max(corner3x, corner4x))));
		float maxY = Math.max(0, Math.max(corner1y, Math.max(corner2y, Math.max(corner3y, corner4y))));
		
		// Rectangle takes x, y, width and height, so the maxima land in width and height, matching
		// how computeBounds fills its result.
		return new Rectangle(minX, minY, maxX, maxY);
	}
	
	/**
	 * Walks the rig's node tree depth-first from the region's children, builds a min/max box for
	 * each measured node according to its type, and folds it into result; a closed rig then adds
	 * plain node and polyfill positions.
	 */
	public Rectangle computeBounds(Stickfigure rig) {
		// Starting at all zeros means the merges below only grow the box outward from the origin,
		// so a rig with no measured node yields (0, 0, 0, 0).
		Rectangle result = new Rectangle(0, 0, 0, 0);
		
		// Without a region there is no tree to walk, so the zero rectangle is returned before
		// apply is called.
		if (rig.getRegion() == null) {
			return result;
		}
		
		Stack<SceneNode> stack = new Stack<>();
		// apply runs before any node is pushed or any global position is read.
		rig.apply();
		rig.getRegion().pushChildren(stack);
		
		float rigScale = rig.getScale();
		while (!stack.empty()) {
			// Every path through the loop pushes the popped node's children, including skipped
			// nodes and unknown types, so the whole tree below the region is visited even when a
			// parent contributes no box.
			SceneNode node = stack.pop();
			int type = node.getType();
			
			// a node counts if it is of type 2, 4 or 7, or if its (possibly minimum-size adjusted) order value is positive
			boolean considered = type == 2 || type == 4 || type == 7;
			// With minSize set, a non-static node whose order value is 0 or less counts as 1 and
			// is therefore measured; a static node keeps its own value. The adjusted value only
			// decides whether the node counts, since the shape branches call getOrderValue()
			// again.
			int orderValue = minSize && !node.isStaticNode() ? Math.max(node.getOrderValue(), 1) : node.getOrderValue();
			considered = considered || orderValue > 0;
			if (!considered) {
				node.pushChildren(stack);
				continue;
			}
			
			// Example: segment scale factor 2, rig scale 1.5 and global scale 1 give nodeScale 3;
			// without segment scale the first factor is 1.
			float nodeScale = (node.isSegmentScaleUsed() ? node.getScaleFactor() : 1) * rigScale * Settings.globalScale; 
			
			float minX, minY, maxX, maxY;
			
			if (type == 0) { // circle
				float ox = node.getGlobalX(); // 'X' coord is represented by globalX property
				float oy = node.getGlobalY(); // 'Y' coord is represented by globalY property
				// Uses the raw order value, so a node measured only because of minSize gets radius
				// 0 here; order value 10 at nodeScale 2 gives radius 10 and a 20 by 20 box.
				float radius = node.getOrderValue() * nodeScale * 0.5f; // 'Radius' is represented by the order property
				minX = ox - radius;
				maxX = ox + radius;
				minY = oy - radius;
				maxY = oy + radius;
				
				SceneNode parent = node.getParent();
				// Widening adds a square of the same radius around the parent's position, so the
				// box stretches from the node to its parent.
				if (minSize && (!parent.isStaticNode() || parent.getOrderValue() > 0)) {
					// minimum size; peek at parent's coordinate system position and blend in our radius
					float ox2 = parent.getGlobalX();
					float oy2 = parent.getGlobalY();
					minX = Math.min(minX, ox2 - radius);
					maxX = Math.max(maxX, ox2 + radius);
					minY = Math.min(minY, oy2 - radius);
					maxY = Math.max(maxY, oy2 + radius);
				}
				
				// A nonzero order adds one extra point: from the node, back half of len0 against
				// the angle, then along angle + 90 by len2 plus half of len1, the other way for a
				// negative order. Example: angle 0, len0 4, len1 2, len2 3 and a positive order
				// give (ox - 2, oy + 4).
				if (node.getOrder() != 0) {
					int sign = node.getOrder() > 0 ? 1 : -1;
					float len0 = node.getScale() * nodeScale; // axis 0 length
					float len1 = node.getOrderValue() * nodeScale; // axis 1 length
					float len2 = Math.abs(node.getOrder() * nodeScale); // axis 2 length
					float ang = node.getGlobalAngle();
					
					float hx = len2 + len1 * 0.5f;
					float px = TrigLookup.cosDeg(ang - 180) * len0 * 0.5f;
					float py = TrigLookup.sinDeg(ang - 180) * len0 * 0.5f;
					float tipX = ox + px + hx * TrigLookup.cosDeg(ang + 90) * sign;
					float tipY = oy + py + hx * TrigLookup.sinDeg(ang + 90) * sign;
					minX = Math.min(minX, tipX);
					maxX = Math.max(maxX, tipX);
					minY = Math.min(minY, tipY);
					maxY = Math.max(maxY, tipY);
				}
			} else if (type == 1) { // rectangle
				float ox = node.getGlobalX();
				float oy = node.getGlobalY();
				float offset = node.getGlobalAngle();
				float horizDist = node.getOrderValue() * nodeScale * 0.5f; // 'Horizontal dist' from center
				// The box is taken from the two points horizDist away on either side of the node,
				// across its angle; at angle 0 both x values equal ox and y runs from oy -
				// horizDist to oy + horizDist.
				minX = ox + TrigLookup.cosDeg(offset - 90) * horizDist;
				maxX = ox + TrigLookup.cosDeg(offset + 90) * horizDist;
				minY = oy + TrigLookup.sinDeg(offset - 90) * horizDist;
				maxY = oy + TrigLookup.sinDeg(offset + 90) * horizDist;
				
				SceneNode parent = node.getParent();
				// Same widening as the circle, but with the segment across the angle placed at the
				// parent's position instead of a square.
				if (minSize && (!parent.isStaticNode() || parent.getOrderValue() > 0)) {
					// minimum size; peek at parent's coordinate system position and blend in our dist
					float ox2 = parent.getGlobalX();
					float oy2 = parent.getGlobalY();
					minX = Math.min(minX, ox2 + TrigLookup.cosDeg(offset - 90) * horizDist);
					maxX = Math.max(maxX, ox2 + TrigLookup.cosDeg(offset + 90) * horizDist);
					minY = Math.min(minY, oy2 + TrigLookup.sinDeg(offset - 90) * horizDist);
					maxY = Math.max(maxY, oy2 + TrigLookup.sinDeg(offset + 90) * horizDist);
				}
				
				// Same extra point as in the circle branch.
				if (node.getOrder() != 0) {
					int sign = node.getOrder() > 0 ? 1 : -1;
					float len0 = node.getScale() * nodeScale; // axis 0 length
					float len1 = node.getOrderValue() * nodeScale; // axis 1 length
					float len2 = Math.abs(node.getOrder() * nodeScale); // axis 2 length
					float ang = node.getGlobalAngle();
					
					float hx = len2 + len1 * 0.5f;
					float px = TrigLookup.cosDeg(ang - 180) * len0 * 0.5f;
					float py = TrigLookup.sinDeg(ang - 180) * len0 * 0.5f;
					float tipX = ox + px + hx * TrigLookup.cosDeg(ang + 90) * sign;
					float tipY = oy + py + hx * TrigLookup.sinDeg(ang + 90) * sign;
					minX = Math.min(minX, tipX);
					maxX = Math.max(maxX, tipX);
					minY = Math.min(minY, tipY);
					maxY = Math.max(maxY, tipY);
				}
			} else if (type == 2 || type == 4 || type == 7) {
				float ang = node.getGlobalAngle();
				float len = node.getScale();
				SceneNode parent = node.getParent();
				float ox = parent.getGlobalX();
				float oy = parent.getGlobalY();
				// The circle's center sits halfway along the node's scaled length from the parent,
				// and its radius adds the order value to that length. Example: parent at (0, 0),
				// angle 0, scale 10, order value 4 and nodeScale 1 give center (5, 0) and radius
				// 7, so x spans -2 to 12.
				ox += TrigLookup.cosDeg(ang) * len * nodeScale * 0.5f;
				oy += TrigLookup.sinDeg(ang) * len * nodeScale * 0.5f;
				
				float radius = (len + node.getOrderValue()) * nodeScale * 0.5f; // hemisphere radius
				minX = ox - radius;
				maxX = ox + radius;
				minY = oy - radius;
				maxY = oy + radius;
			} else if (type == 5) {
				SceneNode parent = node.getParent();
				float ox1 = parent.getGlobalX();
				float oy1 = parent.getGlobalY();
				float ox2 = node.getGlobalX();
				float oy2 = node.getGlobalY();
				float angle = node.getGlobalAngle();
				float pretzelLength = node.getScale() * nodeScale * 0.5f;
				float pretzelWidth = node.getOrderValue() * nodeScale * 0.5f;
				
				// The box covers the parent and node positions plus two points pretzelLength along
				// the angle from the parent, pushed pretzelWidth to each side.
				corner1.set(ox1, oy1);
				corner2.set(ox2, oy2);
				corner3.set(ox1 + TrigLookup.cosDeg(angle) * pretzelLength + TrigLookup.cosDeg(angle - 90) * pretzelWidth,
						oy1 + TrigLookup.sinDeg(angle) * pretzelLength + TrigLookup.sinDeg(angle - 90) * pretzelWidth);
				corner4.set(ox1 + TrigLookup.cosDeg(angle) * pretzelLength + TrigLookup.cosDeg(angle + 90) * pretzelWidth,
						oy1 + TrigLookup.sinDeg(angle) * pretzelLength + TrigLookup.sinDeg(angle + 90) * pretzelWidth);
				
				minX = Math.min(Math.min(corner1.x, corner2.x), Math.min(corner3.x, corner4.x));
				maxX = Math.max(Math.max(corner1.x, corner2.x), Math.max(corner3.x, corner4.x));
				minY = Math.min(Math.min(corner1.y, corner2.y), Math.min(corner3.y, corner4.y));
				maxY = Math.max(Math.max(corner1.y, corner2.y), Math.max(corner3.y, corner4.y));
			} else if (type == 3) { // triangle
				SceneNode parent = node.getParent();
				float ox1 = parent.getGlobalX();
				float oy1 = parent.getGlobalY();
				float ox2 = node.getGlobalX(); // tip of the triangle unless it is reversed
				float oy2 = node.getGlobalY();
				float angle = node.getGlobalAngle();
				float secondHypotLength = node.getOrderValue() * nodeScale * 0.5f;
				
				// The base is two points secondHypotLength either side across the angle and the
				// apex is one point: normally the base is at the parent and the apex at the node,
				// and reversed swaps the two ends.
				if (node.isReversed()) {
					corner1.set(ox2 + TrigLookup.cosDeg(angle - 90) * secondHypotLength,
							oy2 + TrigLookup.sinDeg(angle - 90) * secondHypotLength);
					corner2.set(ox2 + TrigLookup.cosDeg(angle + 90) * secondHypotLength,
							oy2 + TrigLookup.sinDeg(angle + 90) * secondHypotLength);
					corner3.set(ox1, oy1);
				} else {
					corner1.set(ox1 + TrigLookup.cosDeg(angle - 90) * secondHypotLength,
							oy1 + TrigLookup.sinDeg(angle - 90) * secondHypotLength);
					corner2.set(ox1 + TrigLookup.cosDeg(angle + 90) * secondHypotLength,
							oy1 + TrigLookup.sinDeg(angle + 90) * secondHypotLength);
					corner3.set(ox2, oy2);
				}
				
				minX = Math.min(Math.min(corner1.x, corner2.x), corner3.x);
				maxX = Math.max(Math.max(corner1.x, corner2.x), corner3.x);
				minY = Math.min(Math.min(corner1.y, corner2.y), corner3.y);
				maxY = Math.max(Math.max(corner1.y, corner2.y), corner3.y);
			} else if (type == 6) {
				float ox = node.getGlobalX();
				float oy = node.getGlobalY();
				float angle = node.getGlobalAngle();
				float width, length;
				
				// Both branches read the same width and length; tailed takes a square of side
				// width around the node, otherwise the segment of length width across the angle.
				if (node.isTailed()) {
					width = node.getTrapezoidThickness2Value() * nodeScale;
					length = node.getWidth() * nodeScale;
					
					minX = ox - width * 0.5f;
					maxX = ox + width * 0.5f;
					minY = oy - width * 0.5f;
					maxY = oy + width * 0.5f;
				} else {
					width = node.getTrapezoidThickness2Value() * nodeScale;
					length = node.getWidth() * nodeScale;
					
					minX = ox + (width * 0.5f) * TrigLookup.cosDeg(angle - 90);
					maxX = ox + (width * 0.5f) * TrigLookup.cosDeg(angle + 90);
					minY = oy + (width * 0.5f) * TrigLookup.sinDeg(angle - 90);
					maxY = oy + (width * 0.5f) * TrigLookup.sinDeg(angle + 90);
				}
				
				SceneNode parent = node.getParent();
				if (minSize && (!parent.isStaticNode() || parent.getOrderValue() > 0)) {
					// minimum size; peek at parent's coordinate system position and blend in our dist
					float ox2 = parent.getGlobalX();
					float oy2 = parent.getGlobalY();
					
					// An open (rounded) start adds a square of side length around the parent;
					// a flat start adds its edge across the parent end.
					if (node.isOpen()) {
						minX = Math.min(minX, ox2 - length * 0.5f);
						maxX = Math.max(maxX, ox2 + length * 0.5f);
						minY = Math.min(minY, oy2 - length * 0.5f);
						maxY = Math.max(maxY, oy2 + length * 0.5f);
					} else {
						minX = Math.min(minX, ox2 + (length * 0.5f) * TrigLookup.cosDeg(angle - 90));
						maxX = Math.max(maxX, ox2 + (length * 0.5f) * TrigLookup.cosDeg(angle + 90));
						minY = Math.min(minY, oy2 + (length * 0.5f) * TrigLookup.sinDeg(angle - 90));
						maxY = Math.max(maxY, oy2 + (length * 0.5f) * TrigLookup.sinDeg(angle + 90));
					}
				}
				
				if (node.getOrder() != 0) {
					int sign = node.getOrder() > 0 ? 1 : -1;
					float len0 = node.getScale() * nodeScale; // axis 0 length
					float width1 = node.getWidth();
					float width2 = node.getTrapezoidThickness2Value();
					// len1 is the midpoint of the two thicknesses, so 6 and 2 give 4 before
					// scaling; the extra point is then placed as in the circle branch.
					float len1 = MathUtils.lerp(width2, width1, 0.5f) * nodeScale; // axis 1 length
					float len2 = Math.abs(node.getOrder() * nodeScale); // axis 2 length
					
					float hx = len2 + len1 * 0.5f;
					float px = TrigLookup.cosDeg(angle - 180) * len0 * 0.5f;
					float py = TrigLookup.sinDeg(angle - 180) * len0 * 0.5f;
					float tipX = ox + px + hx * TrigLookup.cosDeg(angle + 90) * sign;
					float tipY = oy + py + hx * TrigLookup.sinDeg(angle + 90) * sign;
					minX = Math.min(minX, tipX);
					maxX = Math.max(maxX, tipX);
					minY = Math.min(minY, tipY);
					maxY = Math.max(maxY, tipY);
				}
			} else { // no rectangle for this type
				node.pushChildren(stack);
				continue;
			}
			
			// result.x and result.y keep the smallest minima, while width and height keep the
			// largest maxima as coordinates.
			if (minX < result.x) {
				result.x = minX;
			}
			if (maxX > result.width) {
				result.width = maxX;
			}
			
			if (minY < result.y) {
				result.y = minY;
			}
			if (maxY > result.height) {
				result.height = maxY;
			}
			
			node.pushChildren(stack);
		}
		
		if (rig.isClosed()) { // include the positions of the nodes without an order value
			ArrayList<SceneNode> nodes = rig.getNodes();
			// Nodes come from rig.getNodes rather than the tree walk; a node with order value
			// exactly 0 adds its own position as a point, and its polyfill nodes are checked
			// whether or not it did.
			for (int k = nodes.size() - 1; k >= 0; k--) {
				SceneNode node = nodes.get(k);
				ArrayList<SceneNode> polyfillNodes = node.getPolyfillNodes();
				if (node.getOrderValue() == 0) {
					float ox = node.getGlobalX();
					float oy = node.getGlobalY();
					
					if (ox < result.x) {
						result.x = ox;
					}
					if (ox > result.width) {
						result.width = ox;
					}
					if (oy < result.y) {
						result.y = oy;
					}
					if (oy > result.height) {
						result.height = oy;
					}
				}
				
				for (int j = polyfillNodes.size() - 1; j >= 0; j--) {
					SceneNode polyfillNode = polyfillNodes.get(j);
					// Polyfill nodes with order value 0 or below add their positions and positive
					// ones are skipped; walking backward changes nothing, since only minima and
					// maxima are kept.
					if (polyfillNode.getOrderValue() > 0) {
						continue;
					}
					
					float ox = polyfillNode.getGlobalX();
					float oy = polyfillNode.getGlobalY();
					
					if (ox < result.x) {
						result.x = ox;
					}
					if (ox > result.width) {
						result.width = ox;
					}
					if (oy < result.y) {
						result.y = oy;
					}
					if (oy > result.height) {
						result.height = oy;
					}
				}
			}
		}
		
		return result;
	}
}
