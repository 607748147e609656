/*
 * Table-based sine and cosine. One table of 2^20 entries covers a full turn; an angle is scaled to
 * an index and masked, so the index wraps. Cosine reads sine a quarter turn ahead.
 */
package app.ui;

import com.badlogic.gdx.math.MathUtils;

public class TrigLookup {
    private static final int BITS = 20;
    private static final int SIZE = 1 << BITS;
    private static final int MASK = SIZE - 1;
    // table entries per radian and per degree
    private static final float RAD_TO_INDEX = 166886.05f;
    /**
     * SIZE / (2π) = 166886.05 and SIZE / 360 = 2912.71.
     */
    private static final float DEG_TO_INDEX = 2912.7112f;

    public static float sin(float radians) {
        // Masking also wraps negative indices: -1 & MASK gives SIZE - 1, the last entry.
        return TrigTable.table[(int) ((radians * RAD_TO_INDEX)) & MASK];
    }

    public static float cos(float radians) {
        return TrigTable.table[(int) ((radians + MathUtils.HALF_PI) * RAD_TO_INDEX) & MASK];
    }

    public static float sinDeg(float degrees) {
        return TrigTable.table[(int) ((degrees * DEG_TO_INDEX)) & MASK];
    }
    public static float cosDeg(float degrees) {
        return TrigTable.table[(int) ((degrees + 90) * DEG_TO_INDEX) & MASK];
    }

    private static class TrigTable {
        static final float[] table = new float[SIZE];

        static {
            for (int i = 0; i < SIZE; i++)
                table[i] = (float) Math.sin(((i + 0.5f) / SIZE) * MathUtils.PI2);
            for (int i = 0; i < 360; i += 90)
                table[(int) (i * DEG_TO_INDEX) & MASK] = (float) Math.sin(i * MathUtils.degreesToRadians);
        }
    }
}
