package core;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends analytics events to Firebase Analytics.
 */
public class AnalyticsManager {
    private static final AnalyticsManager sInstance = new AnalyticsManager();

    private FirebaseAnalytics mFirebaseAnalytics;

    public static AnalyticsManager getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
    }

    public FirebaseAnalytics getFirebaseAnalytics() {
        return mFirebaseAnalytics;
    }

    /** priority is the event's importance to the log service; Firebase takes every event alike. */
    public void logEvent(String name, Bundle params, int priority) {
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(name, params);
        }
    }
}
