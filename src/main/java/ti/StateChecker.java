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
}
