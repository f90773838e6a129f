package tracking;

/**
 * A board that lays out keys for an input mode (InputModeTracker's modes).
 */
public interface TrackCallback {
    void applyInputMode(int inputMode, boolean force);
}
