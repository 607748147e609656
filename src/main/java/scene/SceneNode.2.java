package scene;

import app.ui2.Settings;
import app.render.Element;
import app.render.Renderer;
import app.ui.TrigLookup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Stack;

public abstract class SceneNode implements Movable, Locatable {
    public static float scratchFloat = 0.0f;
    public static float baseScale = 0.0f;
    public static int idCounter;
    private static final Color scratchColorB = new Color();
    /**
     * The pool keeps at most 50 free followers.
     */
    private static final Pool<PathFollower> nodePool = new Pool<PathFollower>(0, 50) {
        @Override
        protected PathFollower newObject() {
            return new PathFollower();
        }
    };
    // Absolute position of this node.
    protected float x;
    protected float y;
    // Unscaled offset from the parent along the current absolute angle.
    protected float offsetX;
    protected float offsetY2;
    protected int order;
    protected int extraFlags;
    // Segment angle offset relative to the parent.
    protected float rotation;
    // Current absolute angle, used to position descendants.
    protected float angle;
    protected float angle2;
    protected float length;
    // Cosine and sine of the absolute angle.
    protected float normalX;
    protected float normalY;
    protected float angleDelta;
    protected float heading;
    protected short mode;
    private boolean constrainAngle;
    protected boolean flipped;
    // Whether this node's transform needs to be recomputed.
    protected boolean dirty;
    // When set, the next transform update mirrors this node.
    protected boolean dirtyB;
    private boolean finished;
    // Owning stickfigure.
    private Stickfigure owner;
    // Parent node; null for the root node.
    private SceneNode parent;
    // Reference node for angle locking.
    private SceneNode anchor;
    private ArrayList<SceneNode> children;
    private ArrayList<Connector> connectors;
    // Cached segment start and end colors.
    private Color startColor;
    private Color endColor;
    // Cached polyfill color.
    private Color color;
    // Polygon nodes of this node.
    private ArrayList<SceneNode> polyNodes;
    // Nodes whose polygon includes this node.
    private ArrayList<SceneNode> dependents;
    // Joined figures.
    private ArrayList<Element> components;

    /**
     * Reads must follow the stream layout exactly. Each version check joined by && to
     * stream.read() short-circuits, so older files consume no byte for a field they lack and get
     * false.
     */
    protected void readFromStream2(int majorVersion, int minorVersion, DataInputStream stream) throws IOException {
        this.update();
        this.setStretchy(stream.read() != 0);
        this.setFloaty(minorVersion >= 48 && stream.read() != 0);
        final boolean n13 = majorVersion >= 248 && minorVersion < 22;
        if (n13) {
            this.setSmartStretch(stream.read() != 0);
        }
        this.setUseSegmentColor(stream.read() != 0);
        this.setUseCircleOutline(majorVersion >= 256 && stream.read() != 0);
        this.setCircleIsHollow(minorVersion >= 21 && stream.read() != 0);
        final boolean useGradient = majorVersion >= 176 && stream.read() != 0;
        this.setUseGradient(useGradient);
        this.flipped = (majorVersion >= 176 && stream.read() != 0);
        // Gradient mode 2 is kept only for limb types 2, 5 and 7. From minor 82 to 100, type 7 is
        // forced to mode 2.
        if (minorVersion >= 82) {
            if (minorVersion >= 101) {
                this.setGradientMode(stream.readShort());
            } else {
                short n10 = stream.readShort();
                final int type = this.getLimbType();
                if (type == 7) {
                    n10 = 2;
                }
                this.setGradientMode((n10 == 2 && type != 2 && type != 5 && type != 7) ? (short) 0 : n10);
            }
        } else {
            // Before minor 82, types 2, 5 and 7 always get mode 2. Other types use the stored
            // short, or 1 before minor 20, where no short is stored.
            final short n9 = (minorVersion >= 20) ? stream.readShort() : (short) 1;
            final int type = this.getLimbType();
            this.setGradientMode((type == 2 || type == 5 || type == 7) ? (short) 2 : n9);
        }
        if (minorVersion <= 108 && this.getLimbType() == 3) {
            this.setGradientMode((short) 1);
        }
        // Final guard: whichever path ran above, mode 2 on any other limb type drops to 0.
        final int n12 = this.getLimbType();
        if (this.getGradientMode() == 2 && n12 != 2 && n12 != 5 && n12 != 7) {
            this.setGradientMode((short) 0);
        }
        this.setUseSegmentScale(stream.read() != 0);
        this.setScaleValue(stream.readFloat());
        this.setLength(stream.readFloat());
        this.setThickness(stream.readInt());
        this.rotation = stream.readFloat();
        if (majorVersion >= 259) {
            this.length = stream.readFloat();
            this.angle2 = stream.readFloat();
        }
        final int int1 = stream.readInt();
        // Colors are packed with red in the low byte, then green, then blue. The top byte is
        // ignored and alpha is always 1, so 0x0000FF reads as pure red.
        this.setColorRgba((int1 & 0xFF) / 255.0f, (int1 >> 8 & 0xFF) / 255.0f, (int1 >> 16 & 0xFF) / 255.0f, 1.0f);
        if (majorVersion >= 176) {
            final int int2 = stream.readInt();
            this.createColorRgbaAlt((int2 & 0xFF) / 255.0f, (int2 >> 8 & 0xFF) / 255.0f, (int2 >> 16 & 0xFF) / 255.0f, 1.0f);
        }
        final boolean useSegmentColor = this.isUseSegmentColor();
        final boolean isUseGradient = this.isUseGradient();
        // Older files stored the gradient the other way round. It is reversed by toggling flipped,
        // or, when the segment color is in use, by swapping the segment color and the alt color.
        if (minorVersion < 21 && this.getLimbType() == 6 && isUseGradient) {
            if (this.flipped) {
                this.flipped = false;
            } else if (!useSegmentColor) {
                this.flipped = true;
            } else {
                final int intBits = this.getColor2().toIntBits();
                this.setColor4(this.getGradientColor());
                this.createColorRgbaAlt((intBits & 0xFF) / 255.0f, (intBits >> 8 & 0xFF) / 255.0f, (intBits >> 16 & 0xFF) / 255.0f, 1.0f);
            }
        }
        if (minorVersion < 36 && this.getLimbType() == 3 && isUseGradient) {
            if (this.flipped) {
                this.flipped = false;
            } else if (!useSegmentColor) {
                this.flipped = true;
            } else {
                final int intBits2 = this.getColor2().toIntBits();
                this.setColor4(this.getGradientColor());
                this.createColorRgbaAlt((intBits2 & 0xFF) / 255.0f, (intBits2 >> 8 & 0xFF) / 255.0f, (intBits2 >> 16 & 0xFF) / 255.0f, 1.0f);
            }
        }
        // Before major 256 no circle outline color is stored. It is derived from the gradient,
        // segment or owner color, and the gradient is turned off.
        if (majorVersion >= 256) {
            final int int3 = stream.readInt();
            this.createColorRgba((int3 & 0xFF) / 255.0f, (int3 >> 8 & 0xFF) / 255.0f, (int3 >> 16 & 0xFF) / 255.0f, 1.0f);
        } else if (this.getLimbType() == 2 && isUseGradient && !this.finished) {
            this.setUseCircleOutline(true);
            if (this.flipped) {
                this.setCircleOutlineColor(this.getGradientColor());
            } else {
                if (useSegmentColor) {
                    this.setCircleOutlineColor(this.getColor2());
                } else {
                    this.setCircleOutlineColor(this.owner.getColor());
                }
                this.setUseSegmentColor(true);
                this.setColor4(this.getGradientColor());
            }
            this.setUseGradient(false);
            this.createColorRgbaAlt(0.5f, 0.5f, 0.5f, 1.0f);
        } else if (this.finished) {
            this.setUseCircleOutline(true);
            if (useSegmentColor) {
                this.setCircleOutlineColor(this.getColor2());
            } else {
                this.setCircleOutlineColor(this.owner.getColor());
            }
            this.setUseGradient(false);
            this.setUseSegmentColor(true);
            this.setColorRgba(1.0f, 1.0f, 1.0f, 1.0f);
        } else {
            this.createColorRgba(0.5f, 0.5f, 0.5f, 1.0f);
        }
        if (majorVersion >= 230) {
            this.setUsePolyfillColor(stream.read() != 0);
            final int int4 = stream.readInt();
            this.createColorArgb((int4 & 0xFF) / 255.0f, (int4 >> 8 & 0xFF) / 255.0f, (int4 >> 16 & 0xFF) / 255.0f, 1.0f);
        } else {
            this.setUsePolyfillColor(true);
            this.setPolyfillColor(Settings.defaultPolyfillColor);
        }
        if (majorVersion >= 259) {
            this.mode = stream.readShort();
        }
        if (majorVersion >= 320) {
            this.order = stream.readInt();
        }
        // Before major 420, order and extraFlags are kept only for limb types 0 and 1.
        if (majorVersion < 420 && this.getLimbType() != 1 && this.getLimbType() != 0) {
            this.order = 0;
            this.extraFlags = 0;
        }
        if (minorVersion >= 20) {
            this.setSegmentCurveCirculization(stream.read() != 0);
        }
        if (minorVersion >= 21) {
            this.setSegmentCurvePrecisionValue(stream.readShort());
        }
        if (majorVersion >= 320) {
            if (minorVersion >= 36) {
                // Minors 36 to 63 store both thicknesses as ints; later minors store floats.
                this.setTrapezoidThickness2((minorVersion < 64) ? stream.readInt() : stream.readFloat());
                this.setTrapezoidThickness1((minorVersion < 64) ? stream.readInt() : stream.readFloat());
                // Minor 36 stores two flags. A false flag resets that thickness to the plain
                // thickness, and the ratio is set to -1.
                if (minorVersion == 36) {
                    final boolean b4 = stream.read() != 0;
                    final boolean b5 = stream.read() != 0;
                    if (!b4) {
                        this.setTrapezoidThickness2(this.getThickness());
                    }
                    if (!b5) {
                        this.setTrapezoidThickness1(this.getThickness());
                    }
                    this.setTrapezoidRatio(-1.0f);
                } else {
                    this.setTrapezoidRounded2(stream.read() != 0);
                    this.setTrapezoidRounded1(stream.read() != 0);
                    this.setTrapezoidRatio(stream.readFloat());
                }
            } else {
                // Before minor 36 only a ratio is stored. Thickness 10 with ratio 0.5 gives
                // thickness1 = round(10 * 0.5) = 5.
                final float float1 = stream.readFloat();
                this.setTrapezoidThickness2(this.getThickness());
                this.setTrapezoidThickness1(Math.round(this.getThickness() * float1));
                this.setTrapezoidRatio(float1);
            }
        }
        // Older formats carry angle-lock fields that are partly read and discarded.
        if (minorVersion >= 41 && minorVersion <= 45) {
            // In minors 41 to 50 the lock flag is read and then cleared, so these files always
            // load unlocked.
            this.setAngleLocked(stream.read() != 0);
            stream.readFloat();
            this.angleDelta = 0.0f;
            this.setAngleLocked(false);
            this.constrainAngle = (stream.read() != 0);
            stream.readShort();
        } else if (minorVersion >= 46 && minorVersion <= 50) {
            this.setAngleLocked(stream.read() != 0);
            stream.readFloat();
            this.angleDelta = 0.0f;
            this.setAngleLocked(false);
            this.constrainAngle = (stream.read() != 0);
            this.heading = stream.readFloat();
        } else if (minorVersion >= 51 && minorVersion <= 56) {
            this.setAngleLocked(stream.read() != 0);
            // Below minor 56 this byte has the opposite meaning.
            this.setAngleLockIsMainNode((minorVersion < 56) ? (stream.read() == 0) : (stream.read() != 0));
            final float relativeStart = stream.readFloat();
            // The stored delta is the relative start minus the second float.
            this.angleDelta = relativeStart - stream.readFloat();
            this.constrainAngle = (stream.read() != 0);
            this.heading = stream.readFloat();
        } else if (minorVersion >= 57 && minorVersion <= 66) {
            // Two flag bytes are skipped. From minor 63, a float and a byte follow that are
            // skipped as well.
            stream.read();
            stream.read();
            this.angleDelta = stream.readFloat();
            if (minorVersion >= 63) {
                stream.readFloat();
            }
            if (minorVersion >= 63) {
                stream.readByte();
            }
            this.constrainAngle = (stream.read() != 0);
            this.heading = stream.readFloat();
        } else if (minorVersion >= 67) {
            this.angleDelta = stream.readFloat();
            this.constrainAngle = (stream.read() != 0);
            this.heading = stream.readFloat();
        }
        // Refreshes the cached start, end and polyfill colors once all color fields are set.
        this.updateColors();
    }

    public void setSize(final float n, final float n2) {
        this.setDimensions(n, n2, true);
    }

    /**
     * The anchor is the root for a main-node lock, otherwise the first ancestor that is not
     * movable; the walk needs such an ancestor to exist. When b is false, angleDelta and the start
     * angles are reset from the current pose.
     */
    public void refreshRootAngle(final boolean b) {
        if (this.isAngleLockIsMainNode()) {
            this.anchor = this.getDocument().getRoot();
        } else {
            SceneNode parent;
            for (parent = this.getParent(); parent.isMovable2(); parent = parent.getParent()) {
            }
            this.anchor = parent;
        }
        if (!b) {
            this.angleDelta = this.getOffset() - this.anchor.getOffset();
            if (this.isActive()) {
                this.setAngleLockRelativeStart(0.0f);
                this.setAngleLockStickfigureStart(0.0f);
            } else {
                this.setAngleLockRelativeStart(this.anchor.getOffset());
                this.setAngleLockStickfigureStart(this.getDocument().getRoot().getOffset());
            }
        }
    }

    /**
     * Returns this node when it has no poly nodes.
     */
    public SceneNode getLastChild() {
        if (this.polyNodes != null && this.polyNodes.size() != 0) {
            return this.polyNodes.get(this.polyNodes.size() - 1);
        }
        return this;
    }

    /**
     * The buffer format has no gradient, so the gradient stays off and the alt color is a fixed
     * gray.
     */
    protected void readFromBuffer2(final int n, final ByteBuffer byteBuffer) {
        this.update();
        this.setStretchy(byteBuffer.get() != 0);
        this.setUseSegmentColor(byteBuffer.get() != 0);
        this.setUseGradient(false);
        this.flipped = false;
        this.setGradientMode((short) 1);
        this.setUseSegmentScale(byteBuffer.get() != 0);
        this.setScaleValue(byteBuffer.getFloat());
        this.setLength(byteBuffer.getFloat());
        this.setThickness(byteBuffer.getInt());
        this.rotation = byteBuffer.getFloat();
        final int int1 = byteBuffer.getInt();
        this.setColorRgba((int1 & 0xFF) / 255.0f, (int1 >> 8 & 0xFF) / 255.0f, (int1 >> 16 & 0xFF) / 255.0f, 1.0f);
        this.createColorRgbaAlt(0.5f, 0.5f, 0.5f, 1.0f);
        final boolean useSegmentColor = this.isUseSegmentColor();
        final boolean isUseGradient = this.isUseGradient();
        if (this.getLimbType() == 6 && isUseGradient) {
            if (this.flipped) {
                this.flipped = false;
            } else if (!useSegmentColor) {
                this.flipped = true;
            } else {
                final int intBits = this.getColor2().toIntBits();
                this.setColor4(this.getGradientColor());
                this.createColorRgbaAlt((intBits & 0xFF) / 255.0f, (intBits >> 8 & 0xFF) / 255.0f, (intBits >> 16 & 0xFF) / 255.0f, 1.0f);
            }
        }
        if (!this.finished) {
            this.createColorRgba(0.5f, 0.5f, 0.5f, 1.0f);
        }
        this.updateColors();
    }

    /**
     * A negative a means the stored trapezoid ratio is used, and a zero ratio zeroes both
     * thicknesses. Thickness2 is clamped to [0, 9999]. When b holds and the ratio is positive,
     * thickness1 = thickness2 / ratio; n = 20 with ratio 2 gives 20 and 10.
     */
    public void setDimensions(final float n, final float a, final boolean b) {
        float valueA = 0.0f;
        final float n2 = (a >= 0.0f) ? a : this.getTrapezoidRatio();
        if (n2 == 0.0f) {
            this.setTrapezoidThickness2(0.0f);
            this.setTrapezoidThickness1(0.0f);
            return;
        }
        float val = n;
        if (val > 9999.0f) {
            val = 9999.0f;
        } else if (val < 0.0f) {
            val = 0.0f;
        }
        this.setTrapezoidThickness2(val);
        if (b && n2 > 0.0f) {
            valueA = val / n2;
            if (valueA > 9999.0f) {
                valueA = 9999.0f;
            } else if (valueA < 0.0f) {
                valueA = 0.0f;
            }
            this.setTrapezoidThickness1(valueA);
        } else if (!b && a < 0.0f && this.getAlpha() >= 0.0f) {
            this.setWidthRatio(Math.max(1.0f, this.getWidth()) / Math.max(1.0f, this.getLength2()));
        }
    }

    /**
     * Start and end use the segment color, or the owner's color when the segment color is off. A
     * gradient replaces the end color, or the start color when flipped. Without an owner, the
     * polyfill color is always used.
     */
    protected void updateColors() {
        if (!this.isUseSegmentColor() && this.owner != null) {
            this.startColor = this.owner.getColor();
            this.endColor = this.owner.getColor();
        } else {
            this.startColor = this.getColor2();
            this.endColor = this.getColor2();
        }
        if (this.isUseGradient()) {
            if (!this.flipped) {
                this.endColor = this.getGradientColor();
            } else {
                this.startColor = this.getGradientColor();
            }
        }
        if (this.isUsePolyfillColor() || this.owner == null) {
            this.color = this.getPolyfillColor();
        } else {
            this.color = this.owner.getColor();
        }
    }

    public boolean hasAttachments() {
        return this.connectors != null && !this.connectors.isEmpty();
    }

    public void setSizeAlongCross(final float n, final float n2) {
        this.setSizeInverse(n, n2, true);
    }

    /**
     * Computes this node's absolute angle and position from its parent, so the parent must already
     * be current; updateDirtyNodes ensures that order.
     */
    protected void updateTransform() {
        if (this.parent != null) {
            // A pending mirror negates each stored angle and brings it back into [0, 360). Java's
            // % keeps the sign, so 30 becomes -30 and then 330.
            if (this.dirtyB) {
                this.rotation = -this.rotation % 360.0f;
                if (this.rotation < 0.0f) {
                    this.rotation += 360.0f;
                }
                this.length = -this.length % 360.0f;
                if (this.length < 0.0f) {
                    this.length += 360.0f;
                }
                this.angle2 = -this.angle2 % 360.0f;
                if (this.angle2 < 0.0f) {
                    this.angle2 += 360.0f;
                }
                this.heading = -this.heading % 360.0f;
                if (this.heading < 0.0f) {
                    this.heading += 360.0f;
                }
                // The mirror also flips the sign of mode, order and extraFlags.
                this.mode *= -1;
                this.order *= -1;
                this.extraFlags *= -1;
                if (this.isUseGradient() && this.getGradientOrientation() == 0) {
                    this.setReverseGradient(!this.flipped);
                }
            }
            if (this.isAngleLocked()) {
                if (this.isAngleLockIsMainNode()) {
                    // Chosen so that rotation plus the parent offset equals the root offset plus
                    // angleDelta, which holds a fixed angle to the root.
                    this.rotation = -(this.parent.getOffset() - (this.getDocument().getRoot().getOffset() + this.angleDelta));
                } else {
                    SceneNode parent;
                    for (parent = this.getParent(); parent.isMovable2(); parent = parent.getParent()) {
                    }
                    if (parent == this.anchor) {
                        // Runs only while the first non-movable ancestor is still the anchor set
                        // by refreshRootAngle; otherwise rotation keeps its current value. Both
                        // differences are taken mod 360 first because Java's % keeps the sign of
                        // the dividend.
                        final float n = (this.getAngleLockStickfigureStart() - this.getDocument().getRoot().getOffset()) % 360.0f;
                        // Wraps the drift into [-180, 180) so a lock never adds a full turn. For
                        // example, n = 200 gives (740 % 360) - 180 = -160.
                        final float n2 = (n + 540.0f) % 360.0f - 180.0f;
                        final float n3 = (this.getAngleLockRelativeStart() - parent.getOffset()) % 360.0f;
                        final float n4 = (n3 + 540.0f) % 360.0f - 180.0f;
                        this.rotation = -(this.parent.getOffset() - (this.getAngleLockRelativeStart() + n2 * (this.getAngleLockRelativeMultiplier() - 1) - n4 * this.getAngleLockRelativeMultiplier() + this.angleDelta));
                    }
                }
                this.rotation %= 360.0f;
                if (this.rotation < 0.0f) {
                    this.rotation += 360.0f;
                }
            }
            this.angle = (this.rotation + this.parent.getOffset()) % 360.0f;
            if (this.angle < 0.0f) {
                this.angle += 360.0f;
            }
            // Float.MAX_VALUE marks angle2 as unset; it takes the first computed absolute angle.
            if (this.angle2 == Float.MAX_VALUE) {
                this.angle2 = this.angle;
            }
            this.normalX = TrigLookup.cosDeg(this.angle);
            this.normalY = TrigLookup.sinDeg(this.angle);
            // The offset is kept unscaled and the scale is applied only to the final position. For
            // example, angle 0, length 2 and scale 1.5 give x = parent x + 2 * lengthUnit * 1.5.
            final float n5 = this.getLength() * Settings.lengthUnit;
            final float n6 = this.isUseSegmentScale() ? (this.getScale2() * this.owner.getScaleFactor()) : this.owner.getScaleFactor();
            this.offsetX = this.normalX * n5;
            this.offsetY2 = this.normalY * n5;
            this.x = this.parent.getX() + this.offsetX * n6;
            this.y = this.parent.getY() + this.offsetY2 * n6;
        } else {
            // The root has no parent, so it sits at the origin and its angle is its own rotation.
            // A mirror turns it by 180 degrees.
            if (this.dirtyB) {
                this.rotation -= 180.0f;
                if (this.owner.isEnabled()) {
                    float opacity = this.owner.getOpacity() % 360.0f;
                    if (opacity < 0.0f) {
                        opacity += 360.0f;
                    }
                    this.owner.setAngle(-opacity);
                }
            }
            if (this.owner.isEnabled() && this.owner.isFollowingPivot()) {
                this.rotation = this.owner.getPivotNode().getOffset() + this.owner.getOpacity();
                this.owner.setPosition(this.owner.getPivotNode().getCanvasX(), this.owner.getPivotNode().getCanvasY());
            }
            this.x = 0.0f;
            this.y = 0.0f;
            this.angle = this.rotation;
        }
        this.dirtyB = false;
        this.dirty = false;
        // Joined figures, this node's polyfill and every polyfill that includes this node depend
        // on the new position, so they are refreshed after the flags are cleared.
        if (this.hasConstraints()) {
            for (int i = this.components.size() - 1; i >= 0; --i) {
                this.components.get(i).getRegion().update();
            }
        }
        if (this.hasSubSegments()) {
            this.markPolyfillDirty(this);
        }
        if (this.dependents != null) {
            for (int j = this.dependents.size() - 1; j >= 0; --j) {
                this.dependents.get(j).markPolyfillDirty(this);
            }
        }
    }

    public boolean addChild(final SceneNode sceneNode) {
        if (this.polyNodes.contains(sceneNode)) {
            return false;
        }
        return this.insertChild(sceneNode, this.polyNodes.size());
    }

    /**
     * Moving the root moves the whole figure; a child either stretches toward the point or only
     * turns. A non-stretchy child that is angle-locked or constrained is not moved, and null is
     * returned.
     */
    public geom.Vec2 moveTo(float n, float n2, final float x, final float pivotX, final float pivotY, final float y2) {
        final boolean a2 = this.getDocument().isAutoFit();
        if (this.parent == null) {
            // Projects the point onto the line through the pivot along the heading; the dot
            // product is the distance along that line.
            if (this.constrainAngle) {
                final float cosDeg = TrigLookup.cosDeg(this.heading);
                final float sinDeg = TrigLookup.sinDeg(this.heading);
                final float lerp = (n - pivotX) * cosDeg + (n2 - pivotY) * sinDeg;
                n2 = pivotY + lerp * sinDeg;
                n = pivotX + cosDeg * lerp;
            }
            this.owner.setPosition(n, n2);
        } else {
            if (this.isStretchy()) {
                if (!this.isAngleLocked() && this.constrainAngle) {
                    final float n3 = this.getParent().getOffset() + this.heading;
                    final float cosDeg2 = TrigLookup.cosDeg(n3);
                    final float sinDeg2 = TrigLookup.sinDeg(n3);
                    final float lerp2 = (n - pivotX) * cosDeg2 + (n2 - pivotY) * sinDeg2;
                    n2 = pivotY + lerp2 * sinDeg2;
                    n = pivotX + cosDeg2 * lerp2;
                }
                final float n4 = n - this.parent.getCanvasX();
                final float n5 = n2 - this.parent.getCanvasY();
                final float n6 = this.isUseSegmentScale() ? (this.getScale2() * this.owner.getScaleFactor()) : this.owner.getScaleFactor();
                // Skips the length update when the scale is zero or negative, which would
                // otherwise be a divisor.
                if (n6 > 0.0f) {
                    this.setLength((float) Math.sqrt(n4 * n4 + n5 * n5) / Settings.lengthUnit / n6);
                }
            } else if (this.isAngleLocked() || this.constrainAngle) {
                return null;
            }
            // 57.295776 converts radians to degrees. The result is relative to the parent's
            // absolute angle.
            this.rotation = (float) Math.atan2(n2 - this.parent.getCanvasY(), n - this.parent.getCanvasX()) * 57.295776f - this.parent.getOffset();
        }
        this.update();
        if (this.hasHierarchy() && a2) {
            this.fitScale();
        }
        this.clearSprites();
        return this.owner.onNodeMoved(this);
    }

    public int getOrderValue() {
        return this.getThickness();
    }

    public void addChildrenFrom(final SceneNode sceneNode) {
        this.convertToPolyAnchor();
        final ArrayList<SceneNode> polyNodes = sceneNode.polyNodes;
        for (int size = polyNodes.size(), i = 0; i < size; ++i) {
            this.addChild((SceneNode) this.owner.getGlyph(polyNodes.get(i).getIndex()));
        }
    }

    /**
     * Same as setDimensions with the roles swapped: n sets thickness1 and thickness2 = thickness1
     * * ratio. For example, n = 10 with ratio 2 gives 10 and 20.
     */
    public void setSizeInverse(final float n, final float a, final boolean b) {
        final float n2 = 1.0f / ((a >= 0.0f) ? a : this.getTrapezoidRatio());
        if (n2 == 0.0f) {
            this.setTrapezoidThickness2(0.0f);
            this.setTrapezoidThickness1(0.0f);
            return;
        }
        float val = n;
        if (val > 9999.0f) {
            val = 9999.0f;
        } else if (val < 0.0f) {
            val = 0.0f;
        }
        this.setTrapezoidThickness1(val);
        if (b && n2 > 0.0f) {
            float valueA = val / n2;
            if (valueA > 9999.0f) {
                valueA = 9999.0f;
            } else if (valueA < 0.0f) {
                valueA = 0.0f;
            }
            this.setTrapezoidThickness2(valueA);
        } else if (!b && a < 0.0f && this.getAlpha() >= 0.0f) {
            this.setWidthRatio(Math.max(1.0f, this.getWidth()) / Math.max(1.0f, this.getLength2()));
        }
    }

    public void setFlipX(final boolean useGradient) {
        this.setUseGradient(useGradient);
        this.updateColors();
    }

    public float getScale() {
        return this.getLength();
    }

    /**
     * When b is false, movable parents, children and connectors are skipped.
     */
    public void drawTree(final Renderer renderer, final float n, final float n2, final float n3, final boolean b) {
        final boolean b2 = this instanceof Connector;
        if (this.parent != null && (b || !this.parent.isMovable2())) {
            this.parent.drawOverlay(renderer, n, n2, n3, b, true, true, true);
            this.drawChild(renderer, this.parent, n, n2, n3, b2);
        }
        for (int i = this.children.size() - 1; i >= 0; --i) {
            final SceneNode sceneNode = this.children.get(i);
            if (b || !sceneNode.isMovable2()) {
                sceneNode.drawOverlay(renderer, n, n2, n3, b, true, true, true);
                this.drawChild(renderer, sceneNode, n, n2, n3, sceneNode instanceof Connector);
            }
        }
        if (this.connectors != null) {
            for (int j = this.connectors.size() - 1; j >= 0; --j) {
                final Connector connector = this.connectors.get(j);
                if (b || !connector.isMovable2()) {
                    connector.drawOverlay(renderer, n, n2, n3, b, true, true, true);
                    this.drawEdge(renderer, connector, n, n2, n3, true, true);
                }
            }
        }
    }

    public void finishFigures() {
        if (this.components != null && !this.components.isEmpty()) {
            for (int i = this.components.size() - 1; i >= 0; --i) {
                this.components.get(i).flush();
            }
        }
    }

    public void setLocked2(final boolean triangleUpsideDown) {
        this.setTriangleUpsideDown(triangleUpsideDown);
    }

    public void setHidden(final boolean useSegmentColor) {
        this.setUseSegmentColor(useSegmentColor);
        this.updateColors();
    }

    /**
     * Does nothing when n already matches the current index.
     */
    public void setLayer(final int n) {
        if (n == this.getLimbTypeIndex()) {
            return;
        }
        this.owner.setNodeIndex(this, n);
    }

    /**
     * The old order is kept so that a changed order re-checks the polyfills of this node and its
     * dependents.
     */
    public void copyFrom(final SceneNode sceneNode) {
        final int thickness = this.order;
        this.constrainAngle = sceneNode.constrainAngle;
        this.heading = sceneNode.heading;
        this.angleDelta = sceneNode.angleDelta;
        this.setUseSegmentScale(sceneNode.isUseSegmentScale());
        this.setSegmentCurveCirculization(sceneNode.isSegmentCurveCirculization());
        this.setTrapezoidRatio(sceneNode.getTrapezoidRatio());
        this.setTrapezoidRounded2(sceneNode.isTrapezoidRounded2());
        this.setTrapezoidRounded1(sceneNode.isTrapezoidRounded1());
        this.setGradientMode(sceneNode.getGradientMode());
        this.setSegmentCurvePrecisionValue(sceneNode.getSegmentCurvePrecision());
        if (this.rotation != sceneNode.rotation || this.getLength() != sceneNode.getLength() || this.getScale2() != sceneNode.getScale2() || this.hasConstraints()) {
            this.update();
        }
        this.setColor4(sceneNode.getColor2());
        this.setGradientColor(sceneNode.getGradientColor());
        this.setPolyfillColor(sceneNode.getPolyfillColor());
        this.setCircleOutlineColor(sceneNode.getCircleOutlineColorValue());
        this.setScaleValue(sceneNode.getScale2());
        this.setLength(sceneNode.getLength());
        this.setThickness(sceneNode.getThickness());
        this.rotation = sceneNode.rotation;
        this.order = sceneNode.order;
        this.setTrapezoidThickness2(sceneNode.getTrapezoidThickness2());
        this.setTrapezoidThickness1(sceneNode.getTrapezoidThickness1());
        if (sceneNode.hasHierarchy()) {
            this.fitScale();
        }
        this.clearSprites();
        if (thickness != this.order) {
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

    /**
     * Throws when there are no figures. Removing the last one notifies the owner and sets the list
     * to null.
     */
    public void removeFigure(final Element element) {
        if (this.components == null || this.components.isEmpty()) {
            throw new IllegalStateException("Can't remove joined figure, this node has none.");
        }
        this.components.remove(element);
        if (this.components.isEmpty()) {
            this.owner.onFiguresCleared(this.getLimbTypeIndex());
            this.components = null;
        }
    }

    public void setHighlighted(final boolean useCircleOutline) {
        this.setUseCircleOutline(useCircleOutline);
        this.updateColors();
    }

    public void setEnabled(final boolean useSegmentScale) {
        this.setUseSegmentScale(useSegmentScale);
        this.update();
    }

    protected void drawChild(final Renderer renderer, final SceneNode sceneNode, final float n, final float n2, final float n3, final boolean b) {
        this.drawEdge(renderer, sceneNode, n, n2, n3, b, false);
    }

    public int getIndex2() {
        return this.getDefaultThickness();
    }

    /**
     * Throws when there are no poly nodes. The removed node stops reporting to this one.
     */
    public SceneNode removeLastChild() {
        if (this.polyNodes.isEmpty()) {
            throw new IllegalStateException("Can't remove polynode, there aren't any more children polynodes.");
        }
        final SceneNode sceneNode = this.polyNodes.remove(this.polyNodes.size() - 1);
        sceneNode.removeDependent(this);
        this.rebuildEdges();
        return sceneNode;
    }

    public void setMirrored(final boolean usePolyfillColor) {
        this.setUsePolyfillColor(usePolyfillColor);
        this.updateColors();
    }

    /**
     * Work starts from the highest dirty ancestor so every parent is recomputed before its
     * children. The climb stops at the root or at the first clean ancestor.
     */
    public void updateDirtyNodes() {
        if (!this.dirty) {
            return;
        }
        SceneNode parent = this.parent;
        if (parent != null && parent.dirty) {
            while (parent.parent != null && parent.dirty) {
                parent = parent.parent;
            }
            parent.updateDirtyNodes();
            return;
        }
        // Depth-first walk with a pooled stack, and every descendant is recomputed, dirty or not.
        // Because of the reverse pushes, connectors pop before children, and children pop in list
        // order.
        final Stack<SceneNode> stack = Pools.obtain(Stack.class);
        stack.push(this);
        while (!stack.empty()) {
            final SceneNode sceneNode = stack.pop();
            sceneNode.updateTransform();
            for (int i = sceneNode.children.size() - 1; i >= 0; --i) {
                stack.push(sceneNode.children.get(i));
            }
            if (sceneNode.connectors != null) {
                for (int j = sceneNode.connectors.size() - 1; j >= 0; --j) {
                    stack.push(sceneNode.connectors.get(j));
                }
            }
        }
        // Cleared before going back to the pool so the pooled stack keeps no node references.
        stack.clear();
        Pools.free(stack);
    }

    /**
     * Duplicates are rejected with false. This node registers as a dependent of the added node, so
     * moving that node marks this polyfill dirty.
     */
    public boolean insertChild(final SceneNode sceneNode, final int n) {
        if (this.polyNodes.contains(sceneNode)) {
            return false;
        }
        this.polyNodes.add(n, sceneNode);
        sceneNode.addDependent(this);
        this.rebuildEdges();
        return true;
    }

    /**
     * The list becomes null once empty, so this node must have been registered first. Other code
     * tests dependents for null.
     */
    public void removeDependent(final SceneNode sceneNode) {
        this.dependents.remove(sceneNode);
        if (this.dependents.isEmpty()) {
            this.dependents = null;
        }
    }
}
