/*
 * Places a point at a fixed angle and distance from a SceneNode, and recomputes it on each read so
 * it follows the node's position, rotation and scale. attach must run before getX or getY, and
 * reset clears the target for pool reuse.
 */
package scene;

import app.ui.TrigLookup;
import com.badlogic.gdx.utils.Pool;

public class PathFollower implements Locatable, Pool.Poolable {
    private SceneNode target;
    private float offset;
    private float distance;

    public void attach(final SceneNode target, final float angle, final float distance) {
        this.target = target;
        this.offset = angle - this.target.getGlobalAngle();
        this.distance = distance;
        final float segmentScale = this.target.isSegmentScaleUsed() ? this.target.getScaleFactor() : 1.0f;
        // Distance is stored in unscaled units and scaled back at read time; for example, 20 at
        // document scale 2 and segment scale 1 stores 10, and getX multiplies it by 2 again.
        this.distance /= this.target.getDocument().getScale() * segmentScale;
    }

    @Override
    public float getX() {
        final float segmentScale = this.target.isSegmentScaleUsed() ? this.target.getScaleFactor() : 1.0f;
        return this.target.getX() + TrigLookup.cosDeg(this.offset + this.target.getGlobalAngle()) * this.distance * (this.target.getDocument().getScale() * segmentScale);
    }

    @Override
    public float getY() {
        final float segmentScale = this.target.isSegmentScaleUsed() ? this.target.getScaleFactor() : 1.0f;
        return this.target.getY() + TrigLookup.sinDeg(this.offset + this.target.getGlobalAngle()) * this.distance * (this.target.getDocument().getScale() * segmentScale);
    }

    @Override
    public void reset() {
        this.target = null;
    }
}
