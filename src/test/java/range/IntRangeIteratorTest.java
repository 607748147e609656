/*
 * Checks IntRangeIterator by collecting every value it yields from first up to a bound computed
 * with IntMath.stepTowards.
 */
package range;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import util.IntMath;

public class IntRangeIteratorTest {
    private static List<Integer> progression(int first, int target, int step) {
        List<Integer> values = new ArrayList<>();
        // The iterator gets the bound from stepTowards, not the target; from 1 towards 10 by 4 it
        // yields 1, 5, 9, never 10.
        IntRangeIterator iterator = new IntRangeIterator(first, IntMath.stepTowards(first, target, step), step);
        while (iterator.hasNext()) values.add(iterator.nextInt());
        return values;
    }

    @Test
    public void stepsThroughProgressionUpAndDown() {
        assertEquals(Arrays.asList(1, 5, 9), progression(1, 10, 4));
        // A negative step counts down the same way: 10, 6, 2, stopping before 1.
        assertEquals(Arrays.asList(10, 6, 2), progression(10, 1, -4));
    }
}
