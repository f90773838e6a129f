package log;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import core.AnalyticsManager;
import utils.Logger2;
import va.RemoteConfig;

/**
 * The event log service (ServiceType.SERVICE_LOG): collects events named by layout, item and
 * operation and hands them to analytics in batches.
 */
public class LogService {
    private static final String TAG = Logger2.makeTag("LogService");
    private static final int BATCH = 20;

    private final List<Object[]> mPending = new ArrayList<>();

    public void log(String layout, String item, String operation, Bundle extras) {
        if (Logger2.isLoggable(TAG)) {
            Logger2.log(TAG, layout + " " + item + " " + operation + " " + extras);
        }
        boolean full;
        synchronized (mPending) {
            mPending.add(new Object[]{layout + "_" + item + "_" + operation, extras});
            full = mPending.size() >= BATCH;
        }
        if (full) {
            flush();
        }
    }

    /** True when the remote config turns the named test on ("1"). */
    public boolean isEnabled(String key) {
        return "1".equals(RemoteConfig.getInstance().getString(key, "0"));
    }

    /** Hands the collected events to analytics. */
    public void flush() {
        List<Object[]> events;
        synchronized (mPending) {
            events = new ArrayList<>(mPending);
            mPending.clear();
        }
        for (Object[] event : events) {
            AnalyticsManager.getInstance().logEvent((String) event[0], (Bundle) event[1], 2);
        }
    }

    /** Sends what is left, as when the keyboard closes. */
    public void report() {
        flush();
    }
}
