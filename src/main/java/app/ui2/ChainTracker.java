/*
 * Tracks a single repeating Frame so its go-back value is reported a limited number of times. Each
 * advance call first clears the index to -1. It then either starts tracking a repeating Frame,
 * counts another pass of the tracked one, or drops it once its loop count is used up. getIndex
 * then gives the go-back value, or -1 for no jump.
 */
package app.ui2;

import app.editor2.Frame;
import app.editor2.NodeTimelineEditor;

public class ChainTracker {
   /**
    * Passes counted for the tracked frame, including the one that started tracking.
    */
   private int steps = 0;
   private Frame current;
   private int index;

   private boolean hasCurrent() {
      return this.current != null;
   }

   private void begin(Frame f) {
      this.current = f;
      this.index = -1;
      this.steps = 0;
   }

   private void reset() {
      this.current = null;
      this.index = -1;
      this.steps = 0;
   }

   // Sets the jump-back index while the tracked repeating frame still has loops left.
   public void advance(NodeTimelineEditor node, int frame) {
      // Cleared on every call, so a value is only reported for the call that set it; a frame
      // number of 0 or less never starts or counts a pass.
      this.index = -1;
      if (frame > 0) {
         if (node instanceof Frame) {
            Frame f = (Frame)node;
            if (this.hasCurrent()) {
               // A different Frame seen while one is tracked leaves tracking untouched and reports
               // nothing.
               if (f == this.current) {
                  // With getRepeatLoops() of 2: the starting call sets steps to 1, the next hit to
                  // 2, and the third hit resets and reports -1, so two jumps happen in all.
                  if (this.steps < f.getRepeatLoops()) {
                     this.index = f.getRepeatGoBackFrames();
                     this.steps++;
                  } else {
                     this.reset();
                  }
               }
            } else if (f.isRepeating()) {
               this.begin(f);
               this.index = f.getRepeatGoBackFrames();
               this.steps++;
            }
         }
      }
   }

   public ChainTracker() {
      this.index = -1;
   }

   public int getIndex() {
      return this.index;
   }

   public Frame getCurrent() {
      return this.current;
   }

   /**
    * Drops any tracked frame first, so the given node is evaluated as if nothing were being
    * tracked.
    */
   public void restart(NodeTimelineEditor node, int frame) {
      this.reset();
      this.advance(node, frame);
   }
}
