package com.android.inputmethod.latin;

import android.os.SystemClock;

/**
 * One typing session: from the service's start, or the keyboard showing again after it was
 * hidden, until it is hidden. Counts the sessions and how long the current one has run.
 */
public class SessionHandler {
    private static final SessionHandler sInstance = new SessionHandler();

    private long mStartTime = -1L;
    private int mSessionCount;
    private long mLastDuration;

    public static SessionHandler getInstance() {
        return sInstance;
    }

    public synchronized void start() {
        if (mStartTime < 0) {
            mStartTime = SystemClock.elapsedRealtime();
            mSessionCount++;
        }
    }

    public synchronized boolean isActive() {
        return mStartTime >= 0;
    }

    public synchronized int getSessionCount() {
        return mSessionCount;
    }

    /** Length of the last ended session in milliseconds. */
    public synchronized long getLastDuration() {
        return mLastDuration;
    }

    /** Ends the session; the next start begins a new one. */
    public synchronized void release() {
        if (mStartTime >= 0) {
            mLastDuration = SystemClock.elapsedRealtime() - mStartTime;
            mStartTime = -1L;
        }
    }
}
