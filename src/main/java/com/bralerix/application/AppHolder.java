package com.bralerix.application;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import jh.KeyboardSizeUtils;
import kh.ServiceLocator;
import kh.ServiceType;

/**
 * Holds the application context and a main-thread handler for code that has no context of its own.
 */
public class AppHolder {
    private static final AppHolder sInstance = new AppHolder();

    private volatile Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static AppHolder getInstance() {
        return sInstance;
    }

    public static AppHolder get() {
        return sInstance;
    }

    public void init(Context context) {
        setContext(context);
    }

    public void setContext(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public void setAppContext(Context context) {
        setContext(context);
    }

    public Context getContext() {
        return mContext;
    }

    public Application getApplication() {
        return (Application) mContext;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /** True when this install started at the current version, not as an upgrade. */
    public boolean isNewUser() {
        return ((KeyboardSizeUtils) ServiceLocator.getService(ServiceType.SERVICE_SETTING)).isNewUser();
    }
}
