package com.bralerix.app.splash;

import android.content.Context;
import android.content.Intent;

/**
 * Intents that start the app the way its launcher icon does (its launch screen runs the keyboard
 * setup first when it is still needed).
 */
public final class LaunchIntents {

    private LaunchIntents() {
    }

    /**
     * Starts the app's launcher screen, telling it where the start came from.
     */
    public static void launch(Context context, String source) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        intent.putExtra("key_source", source);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
