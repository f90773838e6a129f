package decoding;

/**
 * How far the decoder looks at keys near the touched ones.
 */
public final class ProximityState {

    public static final int MODE_NONE = 0;
    public static final int MODE_NORMAL = 1;

    public final int mode;

    public ProximityState(final int mode) {
        this.mode = mode;
    }
}
