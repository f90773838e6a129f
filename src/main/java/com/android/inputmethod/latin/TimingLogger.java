package com.android.inputmethod.latin;

import android.os.SystemClock;

import input.session.FunDrawManager;

/**
 * Records preview and keyboard draw durations into FunDrawManager, keyed by a numeric duration
 * slot. Each start must be a SystemClock.elapsedRealtime value, and the elapsed milliseconds are
 * cut to an int.
 */
public class TimingLogger {

    public static void recordPreviewDrawTime(long start) {
        // Preview draw time goes to duration slot 5.
        int elapsed = (int) (SystemClock.elapsedRealtime()-start);
        FunDrawManager.getInstance().recordDuration(5, elapsed);
    }
    public static void recordKeyboardDrawTime(long start) {
        // Keyboard draw time goes to duration slot 3.
        int elapsed = (int) (SystemClock.elapsedRealtime()-start);
        FunDrawManager.getInstance().recordDuration(3, elapsed);
    }
}
