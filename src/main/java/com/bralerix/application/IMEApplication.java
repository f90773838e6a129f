/*
 * Sets up the process in a fixed order in onCreate: it publishes itself, gives AppHolder the
 * application context, starts counting activities, runs AppInitializer.initServices, and then
 * registers the connectivity and package receivers. AppHolder has its context before initServices
 * runs, so code reached from there can read it.
 */
package com.bralerix.application;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.work.Configuration;

import com.bralerix.receiver.ApkMonitorReceiver;
import com.bralerix.receiver.CombineBroadcastReceiver;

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
        // Set first, so getInstance returns this application to anything onCreate sets off; before
        // onCreate it is null.
        sInstance = this;
        AppHolder.getInstance().init(this);
        // Registered before services start, so activities created during or after initialization
        // are counted.
        registerActivityLifecycleCallbacks(new ActivityCounter());
        AppInitializer initializer = new AppInitializer();
        initializer.initServices(this);
        // Assigned only after initServices returns, so getInitializer yields null while
        // initialization is still running.
        mInitializer = initializer;
        registerSystemReceivers();
    }

    /** Connectivity and package broadcasts reach only receivers registered at run time (API 24+ / 26+). */
    private void registerSystemReceivers() {
        // RECEIVER_NOT_EXPORTED keeps other apps from sending to these receivers, while broadcasts
        // from the system still arrive.
        ContextCompat.registerReceiver(this, new CombineBroadcastReceiver(),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);
        IntentFilter packages = new IntentFilter();
        packages.addAction(Intent.ACTION_PACKAGE_ADDED);
        packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry package: data URIs, and a filter without this scheme would not
        // match them.
        packages.addDataScheme("package");
        ContextCompat.registerReceiver(this, new ApkMonitorReceiver(), packages, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public AppInitializer getInitializer() {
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
            // Rises on each create and falls on each destroy; these callbacks come on the main
            // thread, so a plain int is used.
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
