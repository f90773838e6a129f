// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics): no Firebase project here,
// so events and screens go to logcat (tag FirebaseAnalytics, when loggable) instead of Google's servers.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics sInstance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, "event " + name + " " + params);
        }
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, "screen " + (screenName != null ? screenName : activity.getClass().getSimpleName()));
        }
    }
}
