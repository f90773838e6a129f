package ti;

/**
 * Whether a keyboard try screen (theme, sound) is in front; the keyboard's panels check it.
 */
public class StateChecker {
    private static volatile boolean sActive;

    public static void setActive(boolean active) {
        sActive = active;
    }

    public static boolean isActive() {
        return sActive;
    }

    private static volatile boolean sBlocked;

    /** While blocked (a screen over the keyboard takes the input), the strip keeps its state. */
    public static void setBlocked(boolean blocked) {
        sBlocked = blocked;
    }

    public static boolean isBlocked() {
        return sBlocked;
    }
}
