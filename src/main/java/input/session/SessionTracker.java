package input.session;

import com.bralerix.event.app.EventTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the typing session's language events (a language used, its status) and sends them
 * together on flush.
 */
public final class SessionTracker {
    private static final SessionTracker sInstance = new SessionTracker();

    private final List<String[]> mPending = new ArrayList<>();

    public static SessionTracker getInstance() {
        return sInstance;
    }

    public synchronized void logEvent(String type, String countryCode, String language) {
        mPending.add(new String[]{"session_event", type, countryCode, language});
    }

    public synchronized void logStatus(String countryCode, String language, String type) {
        mPending.add(new String[]{"session_status", type, countryCode, language});
    }

    /** Sends what was collected and forgets it. */
    public synchronized void flush() {
        for (String[] record : mPending) {
            EventTracker.ExtraBundle extras = EventTracker.createExtras();
            extras.put("type", record[1]);
            extras.put("country", record[2]);
            extras.put("language", record[3]);
            EventTracker.getInstance().track(record[0], extras.getBundle(), 2);
        }
        mPending.clear();
    }
}
