/*
 * Holds a process-wide debug flag behind a static getter and setter, plus billing constants: a log
 * tag, reconnect timer start and maximum, and a SKU details requery interval.
 */
package com.bralerix.billing;

public final class BillingKt {
    private static boolean DEBUG;
    public static final String LOG_PREFIX = "Billing";
    public static final long RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 900000L;
    public static final long RECONNECT_TIMER_START_MILLISECONDS = 15000L;
    public static final long SKU_DETAILS_REQUERY_TIME = 14400000L;

    public static final boolean getDEBUG() {
        return DEBUG;
    }

    public static final void setDEBUG(boolean debug) {
        DEBUG = debug;
    }
}
