package com.bralerix.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

/**
 * The application: sets up AppHolder and starts the services through AppInitializer.
 */
public class IMEApplication extends Application implements Configuration.Provider {
    private static IMEApplication sInstance;

    private AppInitializer mInitializer;
    private int mActiveActivityCount;

    public static IMEApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        AppHolder.getInstance().init(this);
        registerActivityLifecycleCallbacks(new ActivityCounter());
        AppInitializer initializer = new AppInitializer();
        initializer.initServices(this);
        mInitializer = initializer;
    }

    public AppInitializer getServiceManagerTemp() {
        return mInitializer;
    }

    /** WorkManager starts on first use with this configuration. */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    /** Number of activities created and not yet destroyed. */
    public int getActiveActivityCount() {
        return mActiveActivityCount;
    }

    private class ActivityCounter implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            mActiveActivityCount++;
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            mActiveActivityCount--;
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
