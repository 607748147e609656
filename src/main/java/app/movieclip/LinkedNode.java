/*
 * A two-node angle chain used as a MovieClip's handles. Setters change only the local angle, then
 * call update, which marks this node and its child dirty. Getters call updateIfDirty, which
 * recomputes this node and then its child, so a read after a change sees the new position. Only
 * the local angle is written to and read from streams, and loadProperties, interpolate, setAngle
 * and getPointAt all write that angle before invalidating.
 */
package app.movieclip;

import app.render.Element;
import app.render.Renderer;
import app.ui.TrigLookup;
import app.ui2.Settings;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import scene.Movable;

import com.badlogic.gdx.graphics.g2d.Batch;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.pelmelix.sticknodes.data.useractions.MCNodeProperties;

/**
 * A root (no parent, index 0) follows its clip. A child (index 1) sits on a circle of radius 90 *
 * uiScale around the root, at global angle globalAngle. Position is recomputed lazily through the dirty
 * flag.
 */
public class LinkedNode implements Movable {

    private float x, y;
    private float angle; //relative to parent
    private float globalAngle; //global
    private int index;
    private MovieClip anim;
    private LinkedNode parent, child;
    /**
     * True when x, y and globalAngle may be stale. update sets it down the chain, and
     * updateIfDirty clears it before recomputing.
     */
    private boolean dirty;

    public LinkedNode(MovieClip myAnim, LinkedNode myParent) {
        index = 0;
        x = 0;
        y = 0;
        angle = 0;
        globalAngle = 0;
        dirty = true;
        anim = myAnim;
        parent = myParent;
        // Linking here lets the parent's update reach this node. A parent holds a single child, so
        // a second child replaces the first.
        if(parent != null) parent.setChild(this);
        if(parent == null) {
            index = 0;
        } else {
            index = 1;
        }
    }

    /**
     * Copies index, position and both angles from copyFrom but links to the given parent. The node
     * stays dirty, so the first read recomputes against the new links.
     */
    public LinkedNode(MovieClip myAnim, LinkedNode myParent, LinkedNode copyFrom) {
        dirty = true;
        anim = myAnim;
        parent = myParent;
        if(parent != null) parent.setChild(this);
        index = copyFrom.index;
        x = copyFrom.x;
        y = copyFrom.y;
        angle = copyFrom.angle;
        globalAngle = copyFrom.globalAngle;
    }

    private void setChild(LinkedNode child) {
        this.child = child;
    }

    private void recomputeTransform() {
        dirty = false;
        if (parent != null) {
            // Reading the parent's global angle may first recompute the parent, which in turn
            // recomputes this node. That nested pass finishes before this one continues, with the
            // same values.
            globalAngle = angle + parent.getGlobalAngle();

            // Wraps by one turn only: with angle 300 and parent 100, the sum 400 becomes 40.
            if (globalAngle >= 360f)
                globalAngle -= 360f;
            else if (globalAngle < 0f)
                globalAngle += 360f;

            // x and y are relative to the root. With uiScale 1 and globalAngle 90, the node sits at (0,
            // 90).
            float radius = 90f * Settings.uiScale;

            float cosGa = TrigLookup.cosDeg(globalAngle);
            float sinGa = TrigLookup.sinDeg(globalAngle);

            x = cosGa * radius;
            y = sinGa * radius;
        } else {
            // The root pulls its angle and clip position from the clip's style only when the clip
            // is enabled and reports a pending change; otherwise it keeps its stored angle. Root x
            // and y are 0 because positions are offsets from the clip.
            if (anim.isEnabled() && anim.hasPendingChange()) {
                angle = anim.getStyle().getGlobalAngle() + anim.getOffset();
                anim.setPosition(anim.getStyle().getGlobalX(), anim.getStyle().getGlobalY());
            }
            globalAngle = angle;
            x = 0f;
            y = 0f;
        }
    }

    public void setLocalAngle(float a) {
        // Java's % keeps the sign, so -30 stays -30 and then becomes 330, while 725 becomes 5.
        angle = a % 360.0f;
        if (angle < 0.0f) {
            angle += 360f;
        }
        update();
    }

    public void loadProperties(MCNodeProperties c) {
        // update marks the chain dirty first. The x and y assigned next are then overwritten by
        // updateIfDirty, which recomputes them from the loaded angle.
        update();
        x = c.x;
        y = c.y;
        angle = c.localAngle;
        updateIfDirty();
    }

    @Override
    public boolean isActive() {
        return parent == null;
    }

    @Override
    public float getGlobalY() {
        // Local y is an offset from the clip, so the global value adds the clip's y.
        return getY()+anim.getY();
    }

    public void updateIfDirty() {
        if (!dirty) return;
        dirty = false;
        recomputeTransform();
        // The child is recomputed right after this node so its global angle builds on the new one;
        // this also clears the child's flag.
        if (child != null) child.recomputeTransform();
    }

    @Override
    public Element getAnimation() {
        return anim;
    }

    @Override
    public void dispose() {
        anim = null;
        parent = null;
        child = null;
    }

    @Override
    public float getX() {
        updateIfDirty();
        return x;
    }

    @Override
    public float getY() {
        updateIfDirty();
        return y;
    }

    @Override
    public void update() {
        // Only marks nodes dirty, down the chain; the work waits for the next getter.
        dirty = true;
        if (child != null) child.update();
    }

    public void read(int version, DataInputStream in) throws IOException {
        // Only the local angle is stored. Position is rebuilt from it, matching write.
        angle = in.readFloat();
    }

    @Override
    public float getGlobalX() {
        return getX()+anim.getX();
    }

    public void write(OutputStream out) throws IOException {
        Settings.writeFloat(angle, out);
    }

    public void drawHandle(Renderer rk, float posX, float posY, float baseOffset, boolean isHovered, boolean highlightAll, boolean isSelected) {
        Batch imageBatch = rk.getBatch();

        boolean grab = anim.isVisible();
        // num is 1 when the clip is visible or has a non-zero align. That picks root icons 12 to
        // 15 at scale 1.5 instead of 4 to 7 at scale 1.
        int num = ((grab || anim.getAlign() != 0) ? 1 : 0);

        boolean val = anim.isEnabled();
        // Reads the x and y fields directly rather than through the getters, so the handle sits
        // where the last recompute put it.
        float modelX = posX + x;
        float modelY = posY + y;

        int imgIndex = -1;
        float scale = 1f;

        if (parent == null) { //root
            // An enabled root draws icon 3 plus icon 31 only when selected. Otherwise imgIndex
            // stays -1 and nothing is drawn.
            if (val) {
                if (isSelected) {
                    imgIndex = 3;
                    rk.getIcon(imgIndex).draw(imageBatch, modelX, modelY, 1f);
                    rk.getIcon(31).draw(imageBatch, modelX, modelY, 1f);
                    return;
                }
            } else {
                if (isSelected) {
                    imgIndex = (num == 0) ? 7 : 15;
                    scale = (num == 0) ? 1f : 1.5f;
                } else if (isHovered) {
                    if (highlightAll) {
                        imgIndex = (num == 0) ? 6 : 14;
                        scale = (num == 0) ? 1f : 1.5f;
                    } else {
                        imgIndex = (num == 0) ? 5 : 13;
                        scale = (num == 0) ? 1f : 1.5f;
                    }
                } else {
                    imgIndex = (num == 0) ? 4 : 12;
                    scale = (num == 0) ? 1f : 1.5f;
                }
            }
        } else {
            // Child icons are 3 when selected, 2 when hovered with highlightAll, 1 when hovered,
            // and 0 otherwise, all at scale 1.
            if (isSelected) {
                imgIndex = 3;
            } else if (isHovered) {
                imgIndex = highlightAll ? 2 : 1;
            } else {
                imgIndex = 0;
            }
        }

        if (imgIndex >= 0) {
            rk.getIcon(imgIndex).draw(imageBatch, modelX, modelY, scale);
        }
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public float getGlobalAngle() {
        updateIfDirty();
        return globalAngle;
    }

    public MovieClip getOwner() {
        return anim;
    }

    public void saveProperties(MCNodeProperties toGroup) {
        updateIfDirty();
        toGroup.x = x;
        toGroup.y = y;
        toGroup.localAngle = angle;
    }

    public void interpolate(float frac, LinkedNode start, LinkedNode end) {
        if (end != null) {
            // Takes the shorter way round the circle. From 350 to 10 the difference is -340, and
            // (-340 + 540) % 360 - 180 gives 20, so frac 0.5 sets the angle to 360.
            angle = start.angle + (((end.angle - start.angle) % 360f + 540f) % 360f - 180f) * frac;
        } else {
            angle = start.angle;
        }
        update();
    }

    @Override
    public Vector2 getPointAt(float x, float y, float p) {
        if (parent == null) {
            anim.setPosition(x, y);
        } else {
            // A child turns to point from its parent toward (x, y), in local terms. With the
            // parent at the origin with global angle 90 and the point at (0, -90), atan2 gives
            // -90, so the angle is -180 and the global angle wraps to 270.
            angle = (float) Math.atan2(y - parent.getGlobalY(), x - parent.getGlobalX()) * MathUtils.radiansToDegrees - parent.globalAngle;
        }
        update();
        return null;
    }

    public void setAngle(float value, boolean gizmoMode) {
        // In gizmoMode the value is an absolute angle; otherwise it is added as a delta. The loops
        // then bring the result into [0, 360), so 350 plus 30 gives 20.
        if (gizmoMode)
            angle = value;
        else
            angle = angle + value;

        while (angle < 0.0f)
            angle += 360.0f;
        while (angle >= 360.0f)
            angle -= 360.0f;
        update();
    }

    /**
     * The clip's names for the Movable getters: getAngle is getGlobalAngle (global angle), getWorldX and
     * getWorldY are getGlobalX and getGlobalY (global position), updatePosition is update.
     */
    public float getAngle() {
        return getGlobalAngle();
    }

    public float getWorldX() {
        return getGlobalX();
    }

    public float getWorldY() {
        return getGlobalY();
    }

    public void updatePosition() {
        update();
    }
}
