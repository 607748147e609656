/*
 * Iterates ints from start toward last by step, including last, in either direction.
 */
package range;

import java.util.NoSuchElementException;
import java.util.PrimitiveIterator;

public final class IntRangeIterator implements PrimitiveIterator.OfInt {
   private boolean hasMore;
   private int next;
   private final int step;
   private final int end;

   public IntRangeIterator(int start, int last, int step) {
      this.step = step;
      this.end = last;
      // Empty when start already lies past last for the step's sign; a zero step counts as
      // descending.
      this.hasMore = step > 0 ? start <= last : start >= last;
      this.next = this.hasMore ? start : last;
   }

   @Override
   public int nextInt() {
      int value = this.next;
      // Stops on equality with last, so last must be reachable by whole steps. For example, 1 to 7
      // by 3 yields 1, 4, 7.
      if(value == this.end) {
         if(!this.hasMore) {
            throw new NoSuchElementException();
         }

         this.hasMore = false;
      } else {
         this.next += this.step;
      }

      return value;
   }

   @Override
   public boolean hasNext() {
      return this.hasMore;
   }
}
