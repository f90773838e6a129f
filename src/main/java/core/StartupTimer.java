package core;

import android.content.Context;
import android.os.SystemClock;

import utils.Logger2;

/**
 * Measures how long the keyboard service lives, from the end of onCreate to onDestroy, and logs
 * it when stopped.
 */
public class StartupTimer {
    private static final String TAG = Logger2.makeTag("StartupTimer");

    private long mStartTime = -1L;

    public void start(Context context) {
        mStartTime = SystemClock.elapsedRealtime();
    }

    /** Milliseconds since start, or -1 when not running. */
    public long getElapsed() {
        return mStartTime < 0 ? -1L : SystemClock.elapsedRealtime() - mStartTime;
    }

    public void stop() {
        long elapsed = getElapsed();
        mStartTime = -1L;
        if (elapsed >= 0 && Logger2.isLoggable(TAG)) {
            Logger2.log(TAG, "service lived " + elapsed + " ms");
        }
    }
}
