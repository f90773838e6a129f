// Stand-in for the Vungle ad SDK (not served by any registry): a timer that fires after a number of
// seconds, ticking once per run, and starts again while it repeats and is not canceled.
package com.vungle.ads.internal.util;

import android.os.Handler;
import android.os.Looper;

public class RepeatingTimer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long durationSecs;
    private final boolean repeats;
    private final Runnable onTimeout;
    private long nextDurationSecs;
    private boolean canceled;

    private final Runnable fire = new Runnable() {
        @Override
        public void run() {
            onTick();
            onFinish();
            if (repeats && !canceled) {
                setNextDurationSecs(durationSecs);
                start();
            } else {
                cancel();
            }
        }
    };

    public RepeatingTimer(long durationSecs, boolean repeats, Runnable onTimeout) {
        this.durationSecs = durationSecs;
        this.repeats = repeats;
        this.onTimeout = onTimeout;
        this.nextDurationSecs = durationSecs;
    }

    public long getDurationSecs() {
        return durationSecs;
    }

    public boolean getRepeats() {
        return repeats;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setNextDurationSecs(long nextDurationSecs) {
        this.nextDurationSecs = nextDurationSecs;
    }

    public void start() {
        canceled = false;
        handler.removeCallbacks(fire);
        handler.postDelayed(fire, nextDurationSecs * 1000L);
    }

    public void cancel() {
        canceled = true;
        handler.removeCallbacks(fire);
    }

    public void onTick() {
    }

    public void onFinish() {
        onTimeout.run();
    }
}
