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

    /** The keyboard's panels hold back their popups while a try screen is in front. */
    public static boolean isBlocked() {
        return sActive;
    }

    /** The sticker panel's store button is hidden while a try screen is in front. */
    public static boolean isStoreHidden() {
        return sActive;
    }
}
