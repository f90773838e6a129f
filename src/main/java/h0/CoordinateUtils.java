package h0;

/**
 * A point on the keyboard kept as an int[2] of x and y.
 */
public final class CoordinateUtils {
    private static final int INDEX_X = 0;
    private static final int INDEX_Y = 1;

    private CoordinateUtils() {
    }

    public static int[] createCoordinates() {
        return new int[2];
    }

    public static int getX(final int[] coords) {
        return coords[INDEX_X];
    }

    public static int getY(final int[] coords) {
        return coords[INDEX_Y];
    }

    public static void copy(final int[] destination, final int[] source) {
        destination[INDEX_X] = source[INDEX_X];
        destination[INDEX_Y] = source[INDEX_Y];
    }
}
