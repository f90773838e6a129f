/*
 * Process-wide singleton that times one visit to a store screen and logs its duration. begin(name)
 * resets the clock and flags and turns tracking on. report then logs the elapsed seconds under
 * that name with an exit tag, except for the navigation-embedded store name. start also resets the
 * clock but turns tracking off, so report after start alone logs nothing. The ready and closed
 * flags are cleared by begin and start and are otherwise set and read by callers. All methods
 * synchronize on the single instance.
 */
package com.bralerix.ui;

import android.content.Context;

import com.bralerix.event.app.EventTracker;

import java.text.NumberFormat;

public class StoreDurationTracker {

    private String storeName = "sticker2_store";
    private boolean storeReady = false;
    private boolean storeClosed = false;
    private boolean tracking = false;

    // time
    private long startTime = 0;
    /**
     * Turns the milliseconds since startTime into seconds with at most three decimals in the
     * default locale; for example, 1234 ms formats as 1.234 in an English locale.
     */
    private String elapsedSeconds() {
        long spent = System.currentTimeMillis() - startTime;
        float result = spent / 1000f;
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(3);
        return nf.format(result);
    }

    private static final StoreDurationTracker INSTANCE = new StoreDurationTracker();

    private StoreDurationTracker() {

    }

    public static synchronized StoreDurationTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        storeName = "sticker_store";
        tracking = false;
        startTime = System.currentTimeMillis();
        storeReady = false;
        storeClosed = false;
    }

    public synchronized boolean isReady() {
        return storeReady;
    }

    public synchronized boolean isClosed() {
        return storeClosed;
    }

    public synchronized void report(Context context, String tag) {
        if (!tracking){
            return;
        }

        if ("sticker2_store_in_navigation_activity".equals(storeName)) {
            return;
        }
        EventTracker.ExtraBundle extras = EventTracker.createExtras();
        extras.put("exit_type", tag);
        extras.put("duration", elapsedSeconds());
        EventTracker.logEventWithExtras(context, storeName, "duration", "item", extras);
    }

    public synchronized void begin(String storeName) {
        this.storeName = storeName;
        startTime = System.currentTimeMillis();
        storeReady = false;
        storeClosed = false;
        tracking = true;
    }

    public synchronized void setReady(boolean ready) {
        this.storeReady = ready;
    }

    public synchronized void setClosed(boolean closed) {
        this.storeClosed = closed;
    }
}
