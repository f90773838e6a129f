package com.bralerix.ui.dialog.setup;

import android.content.Context;
import android.os.Bundle;

import com.bralerix.event.app.EventTracker;

import ti.KeyboardChecker;

/**
 * Extras of the setup screens' events: the values the screen was started with, plus the
 * keyboard's setup state when the event happens.
 */
public final class SetupReportHelper {
    private SetupReportHelper() {
    }

    public static EventTracker.ExtraBundle buildExtras(Bundle reportBundle, Context context) {
        EventTracker.ExtraBundle extras = EventTracker.createExtras();
        if (reportBundle != null) {
            for (String key : reportBundle.keySet()) {
                Object value = reportBundle.get(key);
                if (value != null) {
                    extras.put(key, String.valueOf(value));
                }
            }
        }
        extras.put("enabled", KeyboardChecker.isEnabled(context) ? "1" : "0");
        extras.put("selected", KeyboardChecker.isDefault(context) ? "1" : "0");
        return extras;
    }
}
