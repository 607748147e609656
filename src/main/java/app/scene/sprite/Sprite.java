/*
 * Places one sprite-library image on a frame and draws it as a single distorted quad. getCorner
 * turns each corner bit into a world offset through origin, scale, distortion tip, flips and
 * rotation, and drawTo sends the four results to the batch in one call. Two Bones (root and child
 * handle) are built together in each constructor. createGlyph hit-tests them and layoutRun draws
 * them, and the root drops out of both while the sprite is joined to a SceneNode through
 * applyStyle and flush. interpolateFrom rebuilds the sprite from a start sprite on each tween step
 * and then blends toward the end sprite. writeTo/readFrom and copyStateTo/readProperties move the
 * full state to a stream or an undo snapshot, while the static quad and scratch buffers are shared
 * by every sprite's draw.
 */
package app.scene.sprite;

import app.editor2.NodeStyle;
import app.render.Element;
import app.render.FilterBundle;
import app.render.Renderer;
import app.ui.TrigLookup;
import app.ui2.GestureTracker;
import app.ui2.Settings;
import app.ui2.ShapeRenderer;
import scene.Movable;
import scene.SceneNode;
import scene.Stickfigure;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.pelmelix.sticknodes.data.useractions.SpriteProperties;

/**
 * An image placed on a frame: one library Item drawn at a position with origin, rotation, scale,
 * flips, a distortion offset for each corner (tips 1, 2, 4, 8 = top left, top right, bottom
 * right, bottom left, in texture-relative units as Bone writes them) and the filter set every
 * element carries. Bone is its drag handle: the root Bone moves it, the child Bone scales, turns or
 * distorts it. The Element methods follow the same meanings as in MovieClip (see Element).
 * writeTo and readFrom must list the fields in the same order.
 */
public class Sprite implements Element {
   /**
    * Cleared while a frame preview is drawn (BoardActor), so sprites draw without their live-only
    * extras.
    */
   public static boolean liveRender = true;
   /**
    * Four vertices of five floats each (x, y, packed colour, u, v), the layout batch.draw(texture,
    * float[], offset, count) takes for one quad; it is static, so every sprite's drawTo overwrites
    * the same array and draws must not run at the same time.
    */
   private static final float[] quad = new float[20];
   /**
    * Receives each getCorner result inside drawTo before it is copied into quad; shared by all
    * sprites like quad.
    */
   private static final Vector2 scratch = new Vector2();

   /**
    * May be null: readProperties leaves it unset for a sprite group's sprite, and getName,
    * getPayload, setSmooth and isSmooth check for that, while getNodeIndex and setNodeIndex do
    * not.
    */
   private Item item;
   /**
    * The root Bone has no parent Bone; handle is created with root as its parent, so root must
    * exist first.
    */
   private Bone root;
   private Bone handle;
   /**
    * Only the width and height are used here; setItem sets them from the image, and
    * getWidth/getHeight and the drawn size read them.
    */
   protected Rectangle bounds = new Rectangle();
   /**
    * -1 until setId or readFrom; it is the first value writeTo writes.
    */
   private int id = -1;
   /**
    * Origin is a fraction of the drawn size, so 0.5, 0.5 puts the pivot at the image centre.
    */
   private float x = 0f, y = 0f, originX = 0.5f, originY = 0.5f;
   private float scaleX = 1f, scaleY = 1f, rotation = 0f;
   /**
    * Distortion offsets for corner bits 1, 2, 4 and 8; getCorner multiplies them by the image
    * size, the axis factor and Settings.minDistance, not by scaleX or scaleY.
    */
   private float tipX1, tipY1, tipX2, tipY2, tipX4, tipY4, tipX8, tipY8;
   private boolean flipX = false, flipY = false;
   /**
    * scaleX divided by scaleY while the scales are linked; with scaleX 2 and scaleY 1 the ratio is
    * 2, so setScaleX(4) then sets scaleY to 2.
    */
   private float scaleXYRatio = 1f;
   /**
    * 1 means locked and -1 none; isVisible reports lockState == 1 and setVisible writes it.
    */
   private int lockState = -1;
   /**
    * Mode 2 makes isEmpty true, which hides the child handle in both createGlyph and layoutRun.
    */
   private byte mode = 0;
   private boolean freeMoving = true;
   private boolean rotationLinked = true;
   private boolean wrap = true;
   /**
    * Set by reset and invalidate; the next drawTo clears it and returns without drawing, so
    * exactly one draw is skipped.
    */
   private boolean skipNextDraw = false;
   private boolean isPersistentWhenTweening = false;
   private boolean usingJoinParentFilters = false;
   private int smartStretchState = -1;
   /**
    * The smart-stretch values are only copied, saved, loaded and snapshotted here; no method of
    * this class computes with them.
    */
   private float sSCalcDefaultAngleFromNode, sSCalcDefaultWidth, sSCalcDefaultHeight, sSCalcNegativeDiff;
   private float sSRememberedAngle, sSRememberedNodeAngle, sSRememberedNodeLength, sSRememberedScale, sSRememberedStickfigureScale;
   private boolean sScaleIsOriginBased = false, sTransformIsScaleBased = true, sScaleLinked = true;
   private float joinOffsetAngle = 0f;
   /**
    * isJoined and joinedNode change together: applyStyle sets both and flush clears both.
    */
   private boolean isJoined = false;
   private SceneNode joinedNode;
   /**
    * Tween mode 1 takes no easing branch in interpolateFrom, so it blends linearly.
    */
   private byte mTweenMode = 1;
   private boolean visibleInOnionSkin = true;
   /**
    * Filter values; their setters clamp them to fixed ranges, and a transparency of 0 or less
    * makes drawTo draw nothing.
    */
   private float transparency = 1f, blur = 0f;
   private boolean isMotionBlur = false, motionBlurIsOmniDirectional = false;
   private int motionBlurAngle = 0;
   private float saturation = 1f;
   private int pixelation = 1;
   private float tintAmount = 0f, hueShift = 0f;
   private boolean colorIsInverted = false;
   /**
    * These defaults match the values setListener(null) restores.
    */
   private float glow = 0f, glowIntensity = 1f, outlineAlpha = 1f, outlineThickness = 0f, dsAlpha = 0f;
   private int dsDistance = 10, dsAngle = 135;
   private float dsBlur = 0.5f;
   private float sharpness = 0f;
   /**
    * The colour setters force alpha to 1, so these colours keep alpha 1 whatever colour is passed
    * in.
    */
   private Color tintColor = new Color(1f, 1f, 1f, 1f);
   private Color glowColor = new Color(0f, 0.5882353f, 1f, 1f);
   private Color outlineColor = new Color(1f, 0f, 0.5882353f, 1f);
   private Color dsColor = new Color(0f, 0f, 0f, 1f);

   /**
    * No item yet: bounds stay 0 by 0, so the drawn size is 0 until setItem.
    */
   public Sprite() {
      this.root = new Bone(this, null);
      this.handle = new Bone(this, this.root);
   }

   /**
    * Copies every value and the item; the join is not copied, so the copy starts unjoined.
    */
   public Sprite(Sprite other) {
      // Each Bone is copied from the matching Bone of other; root comes first because the new
      // handle takes it as its parent.
      this.root = new Bone(this, null, other.root);
      this.handle = new Bone(this, this.root, other.handle);
      this.item = other.item;
      // Bounds are copied directly instead of through setItem, so a source without an item copies
      // without a null dereference.
      this.bounds.set(other.bounds);
      this.id = other.id;
      // copyValues does not touch isJoined or joinedNode, which is why the copy starts unjoined
      // even when other is joined.
      this.copyValues(other);
   }

   /**
    * Shared by the copy constructor and interpolateFrom; it copies neither item, bounds, id nor
    * the join state.
    */
   private void copyValues(Sprite o) {
      x = o.x; y = o.y; originX = o.originX; originY = o.originY;
      scaleX = o.scaleX; scaleY = o.scaleY; rotation = o.rotation;
      tipX1 = o.tipX1; tipY1 = o.tipY1; tipX2 = o.tipX2; tipY2 = o.tipY2;
      tipX4 = o.tipX4; tipY4 = o.tipY4; tipX8 = o.tipX8; tipY8 = o.tipY8;
      flipX = o.flipX; flipY = o.flipY; scaleXYRatio = o.scaleXYRatio; lockState = o.lockState;
      mode = o.mode; freeMoving = o.freeMoving; rotationLinked = o.rotationLinked; wrap = o.wrap;
      isPersistentWhenTweening = o.isPersistentWhenTweening; usingJoinParentFilters = o.usingJoinParentFilters;
      smartStretchState = o.smartStretchState;
      sSCalcDefaultAngleFromNode = o.sSCalcDefaultAngleFromNode; sSCalcDefaultWidth = o.sSCalcDefaultWidth;
      sSCalcDefaultHeight = o.sSCalcDefaultHeight; sSCalcNegativeDiff = o.sSCalcNegativeDiff;
      sSRememberedAngle = o.sSRememberedAngle; sSRememberedNodeAngle = o.sSRememberedNodeAngle;
      sSRememberedNodeLength = o.sSRememberedNodeLength; sSRememberedScale = o.sSRememberedScale;
      sSRememberedStickfigureScale = o.sSRememberedStickfigureScale;
      sScaleIsOriginBased = o.sScaleIsOriginBased; sTransformIsScaleBased = o.sTransformIsScaleBased;
      sScaleLinked = o.sScaleLinked; joinOffsetAngle = o.joinOffsetAngle;
      mTweenMode = o.mTweenMode; visibleInOnionSkin = o.visibleInOnionSkin; sharpness = o.sharpness;
      // Filter values and their colours come over through a NodeStyle built from o and applied by
      // setListener, which reads them field by field.
      setListener(new NodeStyle(o));
   }

   /*----------------------------------------------------------*\
   |*                       Image and library                  *|
   \*----------------------------------------------------------*/

   public void setItem(Item item) {
      // item must not be null, because its width and height are read at once; Item.readFrom sets
      // them before the texture exists, so the size is right before loadTexture runs.
      this.item = item;
      this.bounds.setSize(item.getWidth(), item.getHeight());
   }

   public Item getItem() {
      return this.item;
   }

   protected Item getCurrentNode() {
      return this.item;
   }

   /**
    * Index of the image in the sprite library (StateNode: of its group).
    */
   public int getNodeIndex() {
      // Dereferences item without a null check, so a sprite with no item throws here.
      return this.item.getIndex();
   }

   public void setNodeIndex(int index) {
      this.item.setIndex(index);
   }

   /**
    * The encoded image of the current item.
    */
   public byte[] getPayload() {
      // Null when there is no current item.
      return this.getCurrentNode() == null ? null : this.getCurrentNode().getData();
   }

   /**
    * With true the pivot goes back to the image centre, as for a freshly imported image.
    */
   public void setDefaultPivot(boolean centred) {
      // With false the origin is left as it is.
      if(centred) {
         this.originX = 0.5f;
         this.originY = 0.5f;
      }
   }

   public void setFromImport(boolean centred) {
      this.setDefaultPivot(centred);
   }

   /**
    * Smooth (linear) or pixelated (nearest) scaling of the image, for every sprite showing it.
    */
   public void setSmooth(boolean smooth) {
      // The filter is set on the Texture held by the Item, so every sprite sharing that Item
      // changes with it.
      Item current = this.getCurrentNode();
      if(current != null && current.getImage() != null) {
         Texture.TextureFilter filter = smooth ? Texture.TextureFilter.Linear : Texture.TextureFilter.Nearest;
         current.getImage().setFilter(filter, filter);
      }
   }

   /**
    * Whether the current image scales smoothly (setSmooth).
    */
   public boolean isSmooth() {
      Item current = this.getCurrentNode();
      // Only the minifying filter is checked, which setSmooth sets together with the magnifying
      // one.
      return current != null && current.getImage() != null && current.getImage().getMinFilter() == Texture.TextureFilter.Linear;
   }

   /**
    * The contrast of a figure (EditorController.setFigureContrast): the glow intensity.
    */
   public void setContrast(float contrast) {
      // Goes through setGlowIntensity, so the stored value is clamped to 0.5..2.
      this.setGlowIntensity(contrast);
   }

   /**
    * Kept with the sprite; no filter pass draws it.
    */
   public void setSharpness(float sharpness) {
      this.sharpness = sharpness;
   }

   public float getSharpness() {
      return this.sharpness;
   }

   @Override
   public String getName() {
      // An empty name when there is no item.
      return this.item == null ? "" : this.item.getName();
   }

   /*----------------------------------------------------------*\
   |*                          Transform                       *|
   \*----------------------------------------------------------*/

   @Override
   public float getX() {
      return this.x;
   }

   @Override
   public float getY() {
      return this.y;
   }

   @Override
   public void setPosition(float x, float y) {
      this.x = x;
      this.y = y;
   }

   @Override
   public float getRotation() {
      return this.rotation;
   }

   @Override
   public void setRotation(float angle) {
      this.rotation = angle;
   }

   public void addRotation(float degrees) {
      // The angle is not wrapped, so repeated calls can grow it past 360.
      this.rotation += degrees;
   }

   /**
    * The angle kept to the joined node (the join offset).
    */
   public float getRotationOffset() {
      return this.joinOffsetAngle;
   }

   @Override
   public float getScale() {
      return this.scaleX;
   }

   @Override
   public void setScale(float size) {
      // Goes through setScaleX so a linked Y scale follows.
      this.setScaleX(size);
   }

   public float getScaleX() {
      return this.scaleX;
   }

   public float getScaleY() {
      return this.scaleY;
   }

   /**
    * With linked scales the Y scale follows at the kept X to Y ratio.
    */
   public void setScaleX(float scaleX) {
      this.scaleX = scaleX;
      // A zero ratio is skipped to avoid dividing by it, and scaleY then stays as it was.
      if(this.sScaleLinked && this.scaleXYRatio != 0f) {
         this.scaleY = scaleX / this.scaleXYRatio;
      }
   }

   public void setScaleY(float scaleY) {
      this.scaleY = scaleY;
      // Setting Y re-derives the ratio rather than changing X; with scaleX 3 and scaleY 1.5 the
      // ratio becomes 2. A zero scaleY keeps the old ratio.
      if(this.sScaleLinked && scaleY != 0f) {
         this.scaleXYRatio = this.scaleX / scaleY;
      }
   }

   public void setScaleLinked(boolean linked) {
      this.sScaleLinked = linked;
      // Linking captures the present proportions as the ratio that later setScaleX calls keep.
      if(linked && this.scaleY != 0f) {
         this.scaleXYRatio = this.scaleX / this.scaleY;
      }
   }

   /**
    * Texture-relative factor of the current image; 1 for a plain sprite (StateNode: the state's
    * size against the largest image of its group).
    */
   protected float getAxisScaleX() {
      return 1f;
   }

   protected float getAxisScaleY() {
      return 1f;
   }

   @Override
   public float getWidth() {
      return this.bounds.width;
   }

   @Override
   public float getHeight() {
      return this.bounds.height;
   }

   public float getOriginX() {
      return this.originX;
   }

   public float getOriginY() {
      return this.originY;
   }

   public void setOrigin(float originX, float originY) {
      this.originX = originX;
      this.originY = originY;
   }

   public boolean isFlippedX() {
      return this.flipX;
   }

   public boolean isFlippedY() {
      return this.flipY;
   }

   /**
    * The drawn size in world units: image size times pixelScale, the texture factor and the scale.
    */
   private float drawnWidth() {
      // With a 100-pixel-wide image, pixelScale 2, axis factor 1 and scaleX 0.5, the drawn width
      // is 100.
      return this.getWidth() * Settings.pixelScale * this.getAxisScaleX() * this.scaleX;
   }

   private float drawnHeight() {
      return this.getHeight() * Settings.pixelScale * this.getAxisScaleY() * this.scaleY;
   }

   /**
    * Centre of the drawn image, relative to the position, before rotation.
    */
   private float centreOffsetX() {
      // With originX 0 and a drawn width of 100, the centre lies 50 to the right of the position.
      return (0.5f - this.originX) * this.drawnWidth();
   }

   private float centreOffsetY() {
      return (0.5f - this.originY) * this.drawnHeight();
   }

   /**
    * Fills size with the centre of the sprite (x, y, as if the sprite stood at px, py) and its drawn
    * width and height, times scale; fills pivot with the origin as fractions of the size.
    */
   public void measure(float px, float py, float scale, Rectangle size, Vector2 pivot) {
      // The unrotated centre offset is turned by the sprite's rotation and added to px, py; width
      // and height are not rotated.
      float cx = this.centreOffsetX();
      float cy = this.centreOffsetY();
      float cos = TrigLookup.cosDeg(this.rotation);
      float sin = TrigLookup.sinDeg(this.rotation);
      size.x = px + (cx * cos - cy * sin) * scale;
      size.y = py + (cx * sin + cy * cos) * scale;
      size.width = this.drawnWidth() * scale;
      size.height = this.drawnHeight() * scale;
      pivot.set(this.originX, this.originY);
   }

   /**
    * The corner with the given bit (1 top left, 2 top right, 4 bottom right, 8 bottom left),
    * distortion included, relative to the position and times scale.
    */
   public Vector2 getCorner(int bit, float scale, Vector2 out) {
      // Bits 2 and 4 are the right side (u 1), bits 1 and 2 the top (v 1); any other bit falls
      // through to bottom left with the bit-8 tip.
      float u = (bit == 2 || bit == 4) ? 1f : 0f;
      float v = (bit == 1 || bit == 2) ? 1f : 0f;
      float tipX = bit == 1 ? tipX1 : bit == 2 ? tipX2 : bit == 4 ? tipX4 : tipX8;
      float tipY = bit == 1 ? tipY1 : bit == 2 ? tipY2 : bit == 4 ? tipY4 : tipY8;
      // With a drawn width of 100, originX 0.5, bit 2 and tipX2 0, lx is 50; a tipX2 of 0.1 with
      // image width 100 and minDistance 1 adds another 10.
      float lx = (u - this.originX) * this.drawnWidth() + tipX * this.getWidth() * this.getAxisScaleX() * Settings.minDistance;
      float ly = (v - this.originY) * this.drawnHeight() + tipY * this.getHeight() * this.getAxisScaleY() * Settings.minDistance;
      // Flips mirror the local offset around the position before rotation, so a flipped sprite
      // turns about the same point.
      if(this.flipX) {
         lx = -lx;
      }
      if(this.flipY) {
         ly = -ly;
      }
      float cos = TrigLookup.cosDeg(this.rotation);
      float sin = TrigLookup.sinDeg(this.rotation);
      // Rotation comes from TrigLookup in degrees, and scale is applied after it, so scale only
      // changes the distance from the position.
      return out.set((lx * cos - ly * sin) * scale, (lx * sin + ly * cos) * scale);
   }

   public float getTipX1() { return tipX1; }
   public float getTipY1() { return tipY1; }
   public float getTipX2() { return tipX2; }
   public float getTipY2() { return tipY2; }
   public float getTipX4() { return tipX4; }
   public float getTipY4() { return tipY4; }
   public float getTipX8() { return tipX8; }
   public float getTipY8() { return tipY8; }
   public void setTipX1(float v) { tipX1 = v; }
   public void setTipY1(float v) { tipY1 = v; }
   public void setTipX2(float v) { tipX2 = v; }
   public void setTipY2(float v) { tipY2 = v; }
   public void setTipX4(float v) { tipX4 = v; }
   public void setTipY4(float v) { tipY4 = v; }
   public void setTipX8(float v) { tipX8 = v; }
   public void setTipY8(float v) { tipY8 = v; }
   public float getTopLeftX() { return tipX1; }
   public float getTopLeftY() { return tipY1; }
   public float getTopRightX() { return tipX2; }
   public float getTopRightY() { return tipY2; }
   public float getBottomRightX() { return tipX4; }
   public float getBottomRightY() { return tipY4; }
   public float getBottomLeftX() { return tipX8; }
   public float getBottomLeftY() { return tipY8; }

   /*----------------------------------------------------------*\
   |*                     Handles and modes                    *|
   \*----------------------------------------------------------*/

   /**
    * The root handle, which moves the sprite.
    */
   public Bone getMovable() {
      return this.root;
   }

   @Override
   public Movable getRegion() {
      return this.root;
   }

   @Override
   public Movable getGlyph(int index) {
      // Index 0 gives the root; any other index gives the child handle.
      return index == 0 ? this.root : this.handle;
   }

   /**
    * The handle under (x, y): the root when unjoined, else the child handle (not with rootOnly, in
    * mode 2 or when locked and unjoined), or null. A locked sprite answers only when includeLocked.
    */
   @Override
   public Movable createGlyph(float x, float y, float zoom, boolean cascade, boolean includeLocked, boolean rootOnly, GestureTracker tracker) {
      // Returns null at once when the sprite is locked and locked ones are not asked for.
      if(!includeLocked && this.isVisible()) {
         return null;
      }
      // Squared distances are compared with the squared touch radius, so no square root is needed.
      float radiusSquared = Stickfigure.getTouchRadiusSquared(zoom);
      if(!this.isJoined) {
         float dx = x - this.root.getGlobalX();
         float dy = y - this.root.getGlobalY();
         // The root is tested before the child handle, so where the two overlap the root wins.
         if(dx * dx + dy * dy <= radiusSquared) {
            return this.root;
         }
      }
      // The child handle is left out for rootOnly, in mode 2, and when the sprite is locked and
      // unjoined.
      if(!rootOnly && !this.isEmpty() && !(this.isVisible() && !this.isJoined)) {
         float dx = x - this.handle.getGlobalX();
         float dy = y - this.handle.getGlobalY();
         if(dx * dx + dy * dy <= radiusSquared) {
            return this.handle;
         }
      }
      return null;
   }

   /**
    * false while the corners are being distorted (Bone then moves a tip instead of scaling).
    */
   public boolean isFreeMoving() {
      return this.freeMoving;
   }

   public void setFreeMoving(boolean freeMoving) {
      this.freeMoving = freeMoving;
   }

   /**
    * Scaling measures from the origin rather than from the opposite side.
    */
   public boolean isScaleOriginBased() {
      return this.sScaleIsOriginBased;
   }

   public void setScaleOriginBased(boolean originBased) {
      this.sScaleIsOriginBased = originBased;
   }

   /**
    * The X and Y scales are linked.
    */
   public boolean isScaleLinked() {
      return this.sScaleLinked;
   }

   public boolean isRotationLinked() {
      return this.rotationLinked;
   }

   public void setRotationLinked(boolean linked) {
      this.rotationLinked = linked;
   }

   /**
    * The lock state; 1 is locked, -1 none.
    */
   public int getLockState() {
      return this.lockState;
   }

   @Override
   public byte getAlign() {
      return this.mode;
   }

   @Override
   public void setMode(byte mode) {
      this.mode = mode;
   }

   /*----------------------------------------------------------*\
   |*                      Join to a node                      *|
   \*----------------------------------------------------------*/

   /**
    * Joins the sprite to node; it moves onto the node and, unless keepRotation, keeps its present
    * angle to the node as the join offset.
    */
   @Override
   public boolean applyStyle(SceneNode node, boolean keepRotation) {
      // Joining null or joining twice throws instead of returning false.
      if(node == null) {
         throw new IllegalStateException("Can't join to a null node.");
      }
      if(this.isJoined) {
         throw new IllegalStateException("Can't join, this sprite is already joined.");
      }
      this.isJoined = true;
      this.joinedNode = node;
      // The node gets the back-link that flush later removes with removeFigure.
      node.addFigure(this);
      if(!keepRotation) {
         // The offset is wrapped into -180..180: rotation 350 on a node at 10 gives (340 + 180) %
         // 360 - 180 = -20; rotation 10 on a node at 350 gives -340, which is then raised by 360
         // to 20.
         float angle = ((this.rotation - node.getGlobalAngle() + 180f) % 360f) - 180f;
         this.joinOffsetAngle = angle < -180f ? angle + 360f : angle;
      }
      // The sprite jumps to the node's global position, and root.update then refreshes the handles
      // from it.
      this.setPosition(node.getGlobalX(), node.getGlobalY());
      this.root.update();
      return true;
   }

   @Override
   public boolean usesStyle(SceneNode node) {
      // Joins with the angle offset measured, and throws like applyStyle when already joined.
      return this.applyStyle(node, false);
   }

   @Override
   public void flush() {
      // Throws when not joined; otherwise the flag, the node's figure link and the reference are
      // all cleared.
      SceneNode node = this.joinedNode;
      if(node == null) {
         throw new IllegalStateException("Can't unjoin, this sprite is not joined to anything.");
      }
      this.isJoined = false;
      node.removeFigure(this);
      this.joinedNode = null;
   }

   @Override
   public boolean matches(Stickfigure figure) {
      // An unjoined sprite matches no figure; a joined one matches the document of its node or any
      // figure that document matches.
      if(!this.isJoined) {
         return false;
      }
      return this.joinedNode.getDocument() == figure || this.joinedNode.getDocument().matches(figure);
   }

   @Override
   public SceneNode getStyle() {
      return this.joinedNode;
   }

   @Override
   public boolean isEnabled() {
      return this.isJoined;
   }

   @Override
   public float getOffset() {
      return this.joinOffsetAngle;
   }

   @Override
   public void setOffset(float offset) {
      this.joinOffsetAngle = offset;
   }

   /**
    * Follows the joined node (Bone.update) and refreshes the handles.
    */
   @Override
   public void apply() {
      // apply and refresh both only call root.update.
      this.root.update();
   }

   public void refresh() {
      this.root.update();
   }

   /*----------------------------------------------------------*\
   |*                           Tween                          *|
   \*----------------------------------------------------------*/

   /**
    * Sets this sprite between start and end by t (end may be null: start as it is). Tween mode 0
    * holds start, 2 eases in, 3 eases out, 4 both, as MovieClip does.
    */
   @Override
   public void interpolate(float t, Element startElement, Element endElement) {
      this.interpolateFrom(t, startElement, endElement);
   }

   public void interpolateFrom(float t, Element startElement, Element endElement) {
      // Both elements must be Sprites; end may be null.
      Sprite start = (Sprite)startElement;
      Sprite end = (Sprite)endElement;
      // Starts from a full copy of start, so values not blended below (flags, lock, modes, hue
      // shift, motion blur, shadow angle, smart-stretch data) stay at start's values; id and item
      // stay this sprite's.
      this.copyValues(start);
      // Tween mode 0 or no end leaves the result exactly equal to start.
      if(end == null || start.mTweenMode == 0) {
         return;
      }
      // The tween mode of start, not end, chooses the easing; mode 1 and any other value stay
      // linear.
      if(start.mTweenMode == 2) {
         t = Interpolation.pow2In.apply(t);
      } else if(start.mTweenMode == 3) {
         t = Interpolation.pow2Out.apply(t);
      } else if(start.mTweenMode == 4) {
         t = Interpolation.pow2.apply(t);
      }
      this.x = start.x + (end.x - start.x) * t;
      this.y = start.y + (end.y - start.y) * t;
      // ((d % 360) + 540) % 360 - 180 brings the difference into -180..180: from 350 to 10, d is
      // -340, giving 20, so the sprite turns 20 degrees forward and ends at 370, not wrapped.
      this.rotation = start.rotation + (((end.rotation - start.rotation) % 360f + 540f) % 360f - 180f) * t;
      this.joinOffsetAngle = start.joinOffsetAngle + (((end.joinOffsetAngle - start.joinOffsetAngle) % 360f + 540f) % 360f - 180f) * t;
      this.scaleX = start.scaleX + (end.scaleX - start.scaleX) * t;
      this.scaleY = start.scaleY + (end.scaleY - start.scaleY) * t;
      this.originX = start.originX + (end.originX - start.originX) * t;
      this.originY = start.originY + (end.originY - start.originY) * t;
      this.tipX1 = start.tipX1 + (end.tipX1 - start.tipX1) * t;
      this.tipY1 = start.tipY1 + (end.tipY1 - start.tipY1) * t;
      this.tipX2 = start.tipX2 + (end.tipX2 - start.tipX2) * t;
      this.tipY2 = start.tipY2 + (end.tipY2 - start.tipY2) * t;
      this.tipX4 = start.tipX4 + (end.tipX4 - start.tipX4) * t;
      this.tipY4 = start.tipY4 + (end.tipY4 - start.tipY4) * t;
      this.tipX8 = start.tipX8 + (end.tipX8 - start.tipX8) * t;
      this.tipY8 = start.tipY8 + (end.tipY8 - start.tipY8) * t;
      this.transparency = start.transparency + (end.transparency - start.transparency) * t;
      this.blur = start.blur + (end.blur - start.blur) * t;
      this.saturation = start.saturation + (end.saturation - start.saturation) * t;
      // Integer values are rounded: pixelation from 1 to 4 at t 0.5 gives round(2.5) = 3.
      this.pixelation = Math.round(start.pixelation + (end.pixelation - start.pixelation) * t);
      this.tintAmount = start.tintAmount + (end.tintAmount - start.tintAmount) * t;
      // set then lerp blends from start's colour to end's, all four channels by t.
      this.tintColor.set(start.tintColor).lerp(end.tintColor, t);
      this.glow = start.glow + (end.glow - start.glow) * t;
      this.glowColor.set(start.glowColor).lerp(end.glowColor, t);
      this.glowIntensity = start.glowIntensity + (end.glowIntensity - start.glowIntensity) * t;
      this.outlineColor.set(start.outlineColor).lerp(end.outlineColor, t);
      this.outlineAlpha = start.outlineAlpha + (end.outlineAlpha - start.outlineAlpha) * t;
      this.outlineThickness = start.outlineThickness + (end.outlineThickness - start.outlineThickness) * t;
      this.dsColor.set(start.dsColor).lerp(end.dsColor, t);
      this.dsAlpha = start.dsAlpha + (end.dsAlpha - start.dsAlpha) * t;
      this.dsDistance = Math.round(start.dsDistance + (end.dsDistance - start.dsDistance) * t);
      this.dsBlur = start.dsBlur + (end.dsBlur - start.dsBlur) * t;
   }

   /**
    * The next draw is skipped (a tween copy whose sprite is gone from the next frame).
    */
   public void reset() {
      // No field is reset; only the skip flag is set.
      this.skipNextDraw = true;
   }

   @Override
   public void invalidate() {
      this.reset();
   }

   /*----------------------------------------------------------*\
   |*                           Draw                           *|
   \*----------------------------------------------------------*/

   /**
    * Draws the image as a quad through its four (distorted) corners, at (x + u, y + v) scaled by
    * scaleFactor about the pivot (rot, sub of the signature: pivot x and y), with transparency
    * times alphaFactor and the tint. A batch not begun is begun for the draw.
    */
   @Override
   public void drawTo(ShapeRenderer sr, Batch batch, FilterBundle filters, float offsetX, float offsetY, float pivotX, float pivotY, float scaleFactor, boolean skipBlend, Movable target, boolean highlight, boolean inverted) {
      // The flag is consumed here, so only this one draw is skipped.
      if(this.skipNextDraw) {
         this.skipNextDraw = false;
         return;
      }
      Item current = this.getCurrentNode();
      // Nothing is drawn without a texture or at zero transparency.
      if(current == null || current.getImage() == null || this.transparency <= 0f) {
         return;
      }
      // apply runs first so a joined sprite follows its node before its corners are measured.
      this.apply();
      Texture texture = current.getImage();
      // Scaling about the pivot: with x 10, pivot 0, offset 0 and scaleFactor 2, px becomes 20.
      float px = this.x + offsetX + (this.x - pivotX) * (scaleFactor - 1f);
      float py = this.y + offsetY + (this.y - pivotY) * (scaleFactor - 1f);
      // The tint moves each channel from white toward the tint colour: amount 0.5 with a tint red
      // of 0 gives red 0.5.
      float r = this.tintAmount > 0f ? 1f + (this.tintColor.r - 1f) * this.tintAmount : 1f;
      float g = this.tintAmount > 0f ? 1f + (this.tintColor.g - 1f) * this.tintAmount : 1f;
      float b = this.tintAmount > 0f ? 1f + (this.tintColor.b - 1f) * this.tintAmount : 1f;
      // Inversion is applied after the tint, so inverting an untinted sprite gives a colour of 0
      // on all channels.
      if(this.colorIsInverted) {
         r = 1f - r;
         g = 1f - g;
         b = 1f - b;
      }
      float color = Color.toFloatBits(r, g, b, this.transparency);
      // Corners go in the order 8, 4, 2, 1 (bottom left, bottom right, top right, top left), and
      // us and vs give the texture coordinates for the same four corners.
      int[] bits = {8, 4, 2, 1};
      float[] us = {0f, 1f, 1f, 0f};
      float[] vs = {1f, 1f, 0f, 0f};
      for(int i = 0; i < 4; i++) {
         this.getCorner(bits[i], scaleFactor, scratch);
         quad[i * 5] = px + scratch.x;
         quad[i * 5 + 1] = py + scratch.y;
         quad[i * 5 + 2] = color;
         quad[i * 5 + 3] = us[i];
         quad[i * 5 + 4] = vs[i];
      }
      // A batch not yet begun (a filter pass of a clip, a thumbnail) is begun for this draw, after
      // the shapes queued so far.
      boolean begin = !batch.isDrawing();
      if(begin) {
         if(sr != null && sr.isDrawing()) {
            sr.flush();
         }
         batch.begin();
      }
      // 20 floats are one quad of four vertices.
      batch.draw(texture, quad, 0, 20);
      if(begin) {
         batch.end();
      }
   }

   /**
    * Draws the handles: the child handle, then the root when unjoined.
    */
   @Override
   public void layoutRun(Renderer renderer, float x, float y, float pivotX, float pivotY, float scale, boolean indent, boolean highlight, boolean selected, Movable hovered, boolean hideHandle) {
      // apply runs first so handle positions are current before they are drawn.
      this.apply();
      if(!hideHandle && !this.isEmpty() && !(this.isVisible() && !this.isJoined)) {
         // The child handle is drawn first so the root ends up on top of it.
         this.handle.draw(renderer, x + this.handle.getGlobalX(), y + this.handle.getGlobalY(), scale, hovered == this.handle, selected);
      }
      if(!this.isJoined) {
         this.root.draw(renderer, x + this.root.getGlobalX(), y + this.root.getGlobalY(), scale, hovered == this.root, selected);
      }
   }

   /**
    * A sprite adds no playing length to its frame.
    */
   @Override
   public int countLines(boolean visibleOnly) {
      return 0;
   }

   /*----------------------------------------------------------*\
   |*                       Save and load                      *|
   \*----------------------------------------------------------*/

   /**
    * Position is stored divided by pixelScale, as clip positions are.
    */
   @Override
   public void writeTo(OutputStream s) throws IOException {
      // Each value must stay in the same order as readFrom reads it.
      Settings.writeInt(this.id, s);
      Settings.writeFloat(this.x / Settings.pixelScale, s);
      Settings.writeFloat(this.y / Settings.pixelScale, s);
      Settings.writeFloat(this.originX, s);
      Settings.writeFloat(this.originY, s);
      Settings.writeFloat(this.scaleX, s);
      Settings.writeFloat(this.scaleY, s);
      Settings.writeFloat(this.rotation, s);
      // Tips are written unscaled, unlike x and y, which are divided by pixelScale.
      float[] tips = {tipX1, tipY1, tipX2, tipY2, tipX4, tipY4, tipX8, tipY8};
      for(int i = 0; i < tips.length; i++) {
         Settings.writeFloat(tips[i], s);
      }
      s.write(this.flipX ? 1 : 0);
      s.write(this.flipY ? 1 : 0);
      Settings.writeFloat(this.scaleXYRatio, s);
      Settings.writeInt(this.lockState, s);
      // OutputStream.write keeps only the low 8 bits of mode, and readFrom reads it back with
      // readByte.
      s.write(this.mode);
      s.write(this.isPersistentWhenTweening ? 1 : 0);
      s.write(this.usingJoinParentFilters ? 1 : 0);
      s.write(this.sScaleIsOriginBased ? 1 : 0);
      s.write(this.sTransformIsScaleBased ? 1 : 0);
      s.write(this.sScaleLinked ? 1 : 0);
      s.write(this.rotationLinked ? 1 : 0);
      Settings.writeInt(this.smartStretchState, s);
      float[] stretch = {sSCalcDefaultAngleFromNode, sSCalcDefaultWidth, sSCalcDefaultHeight, sSCalcNegativeDiff,
            sSRememberedAngle, sSRememberedNodeAngle, sSRememberedNodeLength, sSRememberedScale, sSRememberedStickfigureScale};
      for(int i = 0; i < stretch.length; i++) {
         Settings.writeFloat(stretch[i], s);
      }
      s.write(this.mTweenMode);
      s.write(this.visibleInOnionSkin ? 1 : 0);
      // The filter values go last, through a NodeStyle built from this sprite.
      new NodeStyle(this).writeFilters(s);
   }

   /**
    * The item is set before (Frame.readFrame); colours come back with alpha 1, as MovieClip reads
    * them.
    */
   public void readFrom(int version, int loadedVersion, DataInputStream in) throws IOException {
      // id comes first, matching writeTo.
      this.id = in.readInt();
      this.x = in.readFloat() * Settings.pixelScale;
      this.y = in.readFloat() * Settings.pixelScale;
      this.originX = in.readFloat();
      this.originY = in.readFloat();
      this.scaleX = in.readFloat();
      this.scaleY = in.readFloat();
      this.rotation = in.readFloat();
      tipX1 = in.readFloat(); tipY1 = in.readFloat(); tipX2 = in.readFloat(); tipY2 = in.readFloat();
      tipX4 = in.readFloat(); tipY4 = in.readFloat(); tipX8 = in.readFloat(); tipY8 = in.readFloat();
      this.flipX = in.read() != 0;
      this.flipY = in.read() != 0;
      this.scaleXYRatio = in.readFloat();
      this.lockState = in.readInt();
      this.mode = in.readByte();
      this.isPersistentWhenTweening = in.read() != 0;
      this.usingJoinParentFilters = in.read() != 0;
      this.sScaleIsOriginBased = in.read() != 0;
      this.sTransformIsScaleBased = in.read() != 0;
      this.sScaleLinked = in.read() != 0;
      this.rotationLinked = in.read() != 0;
      this.smartStretchState = in.readInt();
      sSCalcDefaultAngleFromNode = in.readFloat(); sSCalcDefaultWidth = in.readFloat();
      sSCalcDefaultHeight = in.readFloat(); sSCalcNegativeDiff = in.readFloat();
      sSRememberedAngle = in.readFloat(); sSRememberedNodeAngle = in.readFloat();
      sSRememberedNodeLength = in.readFloat(); sSRememberedScale = in.readFloat();
      sSRememberedStickfigureScale = in.readFloat();
      this.mTweenMode = in.readByte();
      this.visibleInOnionSkin = in.read() != 0;
      // The filter block is read last, as writeTo writes it, and applied through setListener.
      this.setListener(new NodeStyle().readFilters(in));
   }

   /**
    * Fills the undo snapshot; readProperties restores it.
    */
   public void copyStateTo(SpriteProperties p) {
      // The item reference itself goes into the snapshot; the Item is not copied.
      p.x = x; p.y = y; p.originX = originX; p.originY = originY;
      p.scaleX = scaleX; p.scaleY = scaleY; p.angle = rotation;
      p.distortTlX = tipX1; p.distortTlY = tipY1; p.distortTrX = tipX2; p.distortTrY = tipY2;
      p.distortBrX = tipX4; p.distortBrY = tipY4; p.distortBlX = tipX8; p.distortBlY = tipY8;
      p.transparency = transparency; p.blur = blur; p.isMotionBlur = isMotionBlur;
      p.motionBlurIsOmniDirectional = motionBlurIsOmniDirectional; p.motionBlurAngle = motionBlurAngle;
      p.saturation = saturation; p.pixelation = pixelation; p.tintAmount = tintAmount; p.hueShift = hueShift;
      p.colorIsInverted = colorIsInverted; p.glow = glow; p.glowIntensity = glowIntensity;
      p.outlineAlpha = outlineAlpha; p.outlineThickness = outlineThickness; p.dsAlpha = dsAlpha;
      p.dsDistance = dsDistance; p.dsAngle = dsAngle; p.dsBlur = dsBlur;
      p.isFlippedX = flipX; p.isFlippedY = flipY; p.scaleXYRatio = scaleXYRatio; p.lockState = lockState;
      p.isPersistentWhenTweening = isPersistentWhenTweening; p.isUsingJoinParentFilters = usingJoinParentFilters;
      p.smartStretchState = smartStretchState; p.sSCalcDefaultAngleFromNode = sSCalcDefaultAngleFromNode;
      p.sSCalcDefaultWidth = sSCalcDefaultWidth; p.sSCalcDefaultHeight = sSCalcDefaultHeight;
      p.sSCalcNegativeDiff = sSCalcNegativeDiff; p.sSRememberedAngle = sSRememberedAngle;
      p.sSRememberedNodeAngle = sSRememberedNodeAngle; p.sSRememberedNodeLength = sSRememberedNodeLength;
      p.sSRememberedScale = sSRememberedScale; p.sSRememberedStickfigureScale = sSRememberedStickfigureScale;
      p.mJoinOffsetAngle = joinOffsetAngle; p.sScaleIsOriginBased = sScaleIsOriginBased;
      p.sTransformIsScaleBased = sTransformIsScaleBased; p.sScaleLinked = sScaleLinked;
      p.mTweenMode = mTweenMode; p.visibleInOnionSkin = visibleInOnionSkin;
      p.tintColor.set(tintColor); p.glowColor.set(glowColor); p.outlineColor.set(outlineColor); p.dsColor.set(dsColor);
      p.item = item;
   }

   public void readProperties(SpriteProperties p) {
      // The snapshot holds no id or join state, so restoring it leaves both as they are.
      x = p.x; y = p.y; originX = p.originX; originY = p.originY;
      scaleX = p.scaleX; scaleY = p.scaleY; rotation = p.angle;
      tipX1 = p.distortTlX; tipY1 = p.distortTlY; tipX2 = p.distortTrX; tipY2 = p.distortTrY;
      tipX4 = p.distortBrX; tipY4 = p.distortBrY; tipX8 = p.distortBlX; tipY8 = p.distortBlY;
      transparency = p.transparency; blur = p.blur; isMotionBlur = p.isMotionBlur;
      motionBlurIsOmniDirectional = p.motionBlurIsOmniDirectional; motionBlurAngle = p.motionBlurAngle;
      saturation = p.saturation; pixelation = p.pixelation; tintAmount = p.tintAmount; hueShift = p.hueShift;
      colorIsInverted = p.colorIsInverted; glow = p.glow; glowIntensity = p.glowIntensity;
      outlineAlpha = p.outlineAlpha; outlineThickness = p.outlineThickness; dsAlpha = p.dsAlpha;
      dsDistance = p.dsDistance; dsAngle = p.dsAngle; dsBlur = p.dsBlur;
      flipX = p.isFlippedX; flipY = p.isFlippedY; scaleXYRatio = p.scaleXYRatio; lockState = p.lockState;
      isPersistentWhenTweening = p.isPersistentWhenTweening; usingJoinParentFilters = p.isUsingJoinParentFilters;
      smartStretchState = p.smartStretchState; sSCalcDefaultAngleFromNode = p.sSCalcDefaultAngleFromNode;
      sSCalcDefaultWidth = p.sSCalcDefaultWidth; sSCalcDefaultHeight = p.sSCalcDefaultHeight;
      sSCalcNegativeDiff = p.sSCalcNegativeDiff; sSRememberedAngle = p.sSRememberedAngle;
      sSRememberedNodeAngle = p.sSRememberedNodeAngle; sSRememberedNodeLength = p.sSRememberedNodeLength;
      sSRememberedScale = p.sSRememberedScale; sSRememberedStickfigureScale = p.sSRememberedStickfigureScale;
      joinOffsetAngle = p.mJoinOffsetAngle; sScaleIsOriginBased = p.sScaleIsOriginBased;
      sTransformIsScaleBased = p.sTransformIsScaleBased; sScaleLinked = p.sScaleLinked;
      mTweenMode = p.mTweenMode; visibleInOnionSkin = p.visibleInOnionSkin;
      tintColor.set(p.tintColor); glowColor.set(p.glowColor); outlineColor.set(p.outlineColor); dsColor.set(p.dsColor);
      // A sprite group's sprite (StateNode) shows its group's images and holds no item.
      if (p.item != null) setItem(p.item);
   }

   /*----------------------------------------------------------*\
   |*          Element values (meanings as in MovieClip)       *|
   \*----------------------------------------------------------*/

   @Override public int getId() { return id; }
   @Override public void setId(int id) { this.id = id; }
   @Override public int getLineIndex() { return getNodeIndex(); }
   @Override public void setRow(int row) { setNodeIndex(row); }
   @Override public int getMotionBlurAngle() { return motionBlurAngle; }
   @Override public void setMotionBlurAngle(int angle) { motionBlurAngle = angle; }
   @Override public boolean isColorInverted() { return colorIsInverted; }
   @Override public void setColorInverted(boolean inverted) { colorIsInverted = inverted; }
   @Override public boolean isMotionBlurOmniDirectional() { return motionBlurIsOmniDirectional; }
   @Override public void setMotionBlurOmniDirectional(boolean omni) { motionBlurIsOmniDirectional = omni; }
   @Override public boolean isMotionBlur() { return isMotionBlur; }
   /**
    * Reports the motion-blur flag.
    */
   @Override public boolean isHidden() { return isMotionBlur; }
   @Override public void setMotionBlur(boolean motionBlur) { isMotionBlur = motionBlur; }
   /**
    * Reports whether the sprite is locked (lockState 1).
    */
   @Override public boolean isVisible() { return lockState == 1; }
   @Override public boolean isEmpty() { return mode == 2; }
   /**
    * The argument sets the lock: true gives 1, false gives -1.
    */
   @Override public void setVisible(boolean locked) { lockState = locked ? 1 : -1; }
   /**
    * Reports and sets the persist-when-tweening flag.
    */
   @Override public boolean hasContent() { return isPersistentWhenTweening; }
   @Override public void setLocked(boolean persistent) { isPersistentWhenTweening = persistent; }
   /**
    * Reports and sets visibility in onion skin.
    */
   @Override public boolean isDirty() { return visibleInOnionSkin; }
   @Override public void setDirty(boolean visible) { visibleInOnionSkin = visible; }
   @Override public boolean isUsingJoinParentFilters() { return usingJoinParentFilters; }
   @Override public void setUsingJoinParentFilters(boolean joinParentFilters) { usingJoinParentFilters = joinParentFilters; }
   @Override public void setWrap(boolean wrap) { this.wrap = wrap; }
   @Override public byte getStyleFlags() { return mTweenMode; }
   @Override public void setAlign(byte tweenMode) { mTweenMode = tweenMode; }
   /**
    * Each call toggles flipX and ignores the argument; setBold does the same for flipY.
    */
   @Override public void setFixed(boolean keepJointAngle) { flipX = !flipX; }
   @Override public void setBold(boolean keepJointAngle) { flipY = !flipY; }
   /**
    * The angle is taken relative to the join offset: offset 30 with 15 sets rotation to 45.
    */
   @Override public void setAlphaScale(float degrees) { rotation = joinOffsetAngle + degrees; }
   @Override public float getTransparency() { return transparency; }
   @Override public float getDepth() { return transparency; }
   @Override public void setTransparency(float v) { transparency = clamp(v, 0f, 1f); }
   @Override public float getWeight() { return blur; }
   @Override public void setBlur(float v) { blur = clamp(v, 0f, 2f); }
   @Override public float getSaturation() { return saturation; }
   @Override public void setSaturation(float v) { saturation = clamp(v, 0f, 2f); }
   /**
    * Returns the pixelation value, not the library index.
    */
   @Override public int getIndex() { return pixelation; }
   /**
    * Pixelation is kept within 1..99.
    */
   @Override public void setPixelation(int v) { pixelation = Math.max(1, Math.min(99, v)); }
   @Override public float getPadding() { return tintAmount; }
   @Override public void setTintAmount(float v) { tintAmount = clamp(v, 0f, 1f); }
   @Override public float getHueShift() { return hueShift; }
   @Override public void setHueShift(float v) { hueShift = clamp(v, 0f, 1f); }
   @Override public Color getTintColor() { return tintColor; }
   @Override public void setTintColor(Color c) { tintColor.set(c); tintColor.a = 1f; }
   @Override public void setColor(Color c) { setTintColor(c); }
   @Override public float getGlow() { return glow; }
   @Override public void setGlow(float v) { glow = clamp(v, 0f, 2f); }
   @Override public Color getShadowColor() { return glowColor; }
   @Override public void setShadowColor(Color c) { glowColor.set(c); glowColor.a = 1f; }
   @Override public float getSize() { return glowIntensity; }
   @Override public void setGlowIntensity(float v) { glowIntensity = clamp(v, 0.5f, 2f); }
   @Override public Color getOutlineColor() { return outlineColor; }
   @Override public void setOutlineColor(Color c) { outlineColor.set(c); outlineColor.a = 1f; }
   @Override public float getOutlineAlpha() { return outlineAlpha; }
   @Override public void setOutlineAlpha(float v) { outlineAlpha = clamp(v, 0f, 1f); }
   @Override public float getBaseline() { return outlineThickness; }
   @Override public void setOutlineThickness(float v) { outlineThickness = clamp(v, 0f, 30f); }
   @Override public Color getColor() { return tintColor; }
   @Override public Color getDsColor() { return dsColor; }
   @Override public void setDsColor(Color c) { dsColor.set(c); dsColor.a = 1f; }
   @Override public float getLength() { return dsAlpha; }
   @Override public void setDsAlpha(float v) { dsAlpha = clamp(v, 0f, 1f); }
   @Override public int getLayer() { return dsDistance; }
   @Override public int getDsDistance() { return dsDistance; }
   /**
    * The shadow distance is kept within -99999..99999.
    */
   @Override public void setDsDistance(int v) { dsDistance = Math.max(-99999, Math.min(99999, v)); }
   @Override public int getRepeatCount() { return dsAngle; }
   /**
    * Wrapped into 0..359: -90 becomes ((-90 % 360) + 360) % 360 = 270.
    */
   @Override public void setDsAngle(int v) { dsAngle = ((v % 360) + 360) % 360; }
   @Override public float getDsBlur() { return dsBlur; }
   @Override public void setDsBlur(float v) { dsBlur = clamp(v, 0f, 2f); }

   /**
    * Takes the filter values of preset, or the defaults (colours kept) when it is null.
    */
   @Override
   public void setListener(NodeStyle preset) {
      // With null, the filter values return to their defaults while the four colours and sharpness
      // keep their present values.
      if(preset == null) {
         transparency = 1f; colorIsInverted = false; tintAmount = 0f; hueShift = 0f; saturation = 1f;
         pixelation = 1; blur = 0f; isMotionBlur = false; motionBlurIsOmniDirectional = false; motionBlurAngle = 0;
         glow = 0f; glowIntensity = 1f; outlineAlpha = 1f; outlineThickness = 0f;
         dsAlpha = 0f; dsDistance = 10; dsAngle = 135; dsBlur = 0.5f;
         return;
      }
      // The preset's general style fields are read as filter values, so NodeStyle must fill them
      // in this same mapping.
      transparency = preset.alpha; colorIsInverted = preset.mirrored; tintAmount = preset.offsetX;
      tintColor.set(preset.primaryColor); hueShift = preset.offsetY; saturation = preset.scaleX;
      pixelation = preset.shapeType; blur = preset.lineWidth; isMotionBlur = preset.shadowEnabled;
      motionBlurIsOmniDirectional = preset.glowEnabled; motionBlurAngle = preset.blendMode; glow = preset.glowRadius;
      glowColor.set(preset.secondaryColor); glowIntensity = preset.scaleY; outlineColor.set(preset.accentColor);
      outlineAlpha = preset.glowAlpha; outlineThickness = preset.shadowOffset; dsColor.set(preset.shadowColor);
      dsAlpha = preset.strokeWidth; dsDistance = preset.segments; dsAngle = preset.gradientAngle; dsBlur = preset.gradientPosition;
   }

   private static float clamp(float v, float min, float max) {
      // A NaN value passes both tests and comes back unchanged.
      return v < min ? min : (v > max ? max : v);
   }

   @Override
   public void dispose() {
      // Bones are disposed and dropped, so the sprite cannot be drawn or hit-tested after dispose.
      if(this.root != null) {
         this.root.dispose();
         this.root = null;
      }
      if(this.handle != null) {
         this.handle.dispose();
         this.handle = null;
      }
      this.item = null;
      this.joinedNode = null;
   }
}
