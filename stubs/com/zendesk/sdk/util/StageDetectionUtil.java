// Stand-in for the Zendesk support SDK (com.zendesk:sdk / java-common, not served by any registry): tells whether the host app is a debug build.
package com.zendesk.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class StageDetectionUtil {

    private StageDetectionUtil() {
    }

    public static boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
