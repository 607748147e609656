/*
 * Moves a value toward a target in whole steps without passing it; a value already at or past the
 * target yields the target, and a zero step throws.
 */
package util;

public final class IntMath {
	private static final int wrappedDelta(int value, int target, int size) {
		return floorMod(floorMod(value, size) - floorMod(target, size), size);
	}
	
	public static final int stepTowards(int value, int target, int step) {
		int newValue;
		if (step > 0) {
			if (value < target) {
				// For value 3, target 10 and step 4, the delta is floorMod(2-3,4) = 3, so the
				// result is 10-3 = 7, which is 3 plus one step.
				newValue = target - wrappedDelta(target, value, step);
				
			} else {
				newValue = target;
			}
			
		} else if (step < 0) {
			if (value > target) {
				newValue = target + wrappedDelta(value, target, -step);
				
			} else {
				newValue = target;
			}
			
		} else {
			throw new IllegalArgumentException("Step is zero.");
		}
		
		return newValue;
	}
	
	private static final int floorMod(int value, int mod) {
		final var rem = value % mod;
		if (rem >= 0) {
			return rem;
			
		} else {
			return rem+mod;
		}
	}
}
