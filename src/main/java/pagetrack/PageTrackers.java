package pagetrack;

import android.app.Activity;
import android.os.Bundle;

import tracking.PageViewTracker;

/**
 * Page-view trackers of single screens: each reports "<page>_resume" when its screen comes to
 * the front.
 */
public final class PageTrackers {
    public static final PageTracker setupPage = new PageTracker("setup_keyboard");

    private PageTrackers() {
    }

    public static final class PageTracker {
        private final String mPage;

        PageTracker(String page) {
            mPage = page;
        }

        public void trackResume(Activity activity) {
            Bundle extras = new Bundle();
            extras.putString("activity", activity.getClass().getSimpleName());
            PageViewTracker.getInstance().report(mPage + "_resume", extras, 2);
        }
    }
}
