package gk;

/**
 * Set when a keyboard try screen is leaving, before it finishes.
 */
public class ExitState {
    private static volatile boolean sExiting;

    public static void setExiting(boolean exiting) {
        sExiting = exiting;
    }

    public static boolean isExiting() {
        return sExiting;
    }
}
