// Stand-in for the Zendesk support SDK (com.zendesk:sdk / java-common, not served by any registry): the SDK's logger.
package com.zendesk.logger;

import android.util.Log;

public final class Logger {

    private Logger() {
    }

    public static void d(String tag, String message, Object... args) {
        Log.d(tag, args.length == 0 ? message : String.format(message, args));
    }
}
