package utils;

/**
 * Small numeric helpers.
 */
public final class MathUtil {

    private static final float EPSILON = 1e-6f;

    private MathUtil() {
    }

    /** Whether two floats are equal within a small tolerance. */
    public static boolean isEqual(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }
}
