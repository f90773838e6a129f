package input.session;

import android.content.Context;

import com.bralerix.event.app.EventTracker;

/**
 * Reports how the keyboard's window and panels are used: each showing of the keyboard, how long
 * it stayed shown, and how long a panel stayed open.
 */
public final class LoadStats {
    private LoadStats() {
    }

    /** The keyboard was shown. */
    public static void logShow(Context context) {
        EventTracker.getInstance().track("keyboard_show", 2);
    }

    /** The keyboard was hidden after shownMillis. */
    public static void logHide(long shownMillis) {
        report("keyboard_hide", shownMillis);
    }

    /** A panel was left after stayMillis. */
    public static void recordStayTime(long stayMillis) {
        report("panel_stay", stayMillis);
    }

    private static void report(String name, long millis) {
        EventTracker.ExtraBundle extras = EventTracker.createExtras();
        extras.put("duration", String.valueOf(Math.max(0, millis)));
        EventTracker.getInstance().track(name, extras.getBundle(), 2);
    }
}
