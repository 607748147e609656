/*
 * Gathers Movable candidates for a pointer and empties the list when the pointer moves beyond a
 * tolerance or pauses for more than 500 ms. A single chosen target is stored apart from the list.
 * update compares each position and time with the previous call. keepFirst cuts the list down to
 * its first entry.
 */
package app.ui2;

import com.badlogic.gdx.utils.Disposable;
import java.util.ArrayList;
import scene.Movable;
import scene.Stickfigure;

public class GestureTracker implements Disposable {
   private Movable target;
   private float lastX = 0.0F;
   private float lastY = 0.0F;
   private long lastTime;
   private ArrayList<Movable> targets = new ArrayList<>(5);

   public GestureTracker() {
      this.lastTime = System.currentTimeMillis();
   }

   @Override
   public void dispose() {
      this.targets = null;
   }

   public Movable keepFirst() {
      // On an empty list this returns null and the list stays empty.
      Movable m = this.targets.isEmpty() ? null : this.targets.get(0);
      this.targets.clear();
      if (m != null) {
         this.targets.add(m);
      }
      return m;
   }

   public Movable getTarget() {
      return this.target;
   }

   public boolean isIdle() {
      return this.targets.isEmpty();
   }

   public boolean addTarget(Movable m) {
      // Duplicates are still appended; the result is true only when m was not already present.
      boolean r = !this.targets.contains(m);
      this.targets.add(m);
      return r;
   }

   // Drops the collected targets once the pointer moved beyond the tolerance or more than 500 ms passed.
   public void update(float x, float y, float threshold) {
      float dx = x - this.lastX;
      float dy = y - this.lastY;
      float ssq = dx * dx + dy * dy;
      // Compares squared distance against the squared tolerance, so no square root is needed.
      float mask = Stickfigure.toleranceSquared(threshold);
      boolean clear = ssq > mask;
      long t = System.currentTimeMillis();
      boolean dt = t - this.lastTime > 500L;
      // Updated on every call, so distance and time are measured since the previous update, not
      // since the targets were collected.
      this.lastX = x;
      this.lastY = y;
      this.lastTime = t;
      if (!clear && !dt) {
         return;
      } else {
         this.targets.clear();
      }
   }

   public void setTarget(Movable targetNode) {
      this.target = targetNode;
   }
}
