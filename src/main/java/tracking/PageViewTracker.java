package tracking;

import android.os.Bundle;

import core.AnalyticsManager;

/**
 * Reports page views (activities and fragments shown, with how long) to analytics.
 */
public class PageViewTracker {
    private static final PageViewTracker sInstance = new PageViewTracker();

    public static PageViewTracker getInstance() {
        return sInstance;
    }

    public void report(String page, Bundle extras, int priority) {
        AnalyticsManager.getInstance().logEvent(page, extras, priority);
    }
}
