package com.bralerix.app.splash;

import android.content.Context;
import android.content.Intent;

/**
 * Intents that open the app through its launcher screen (the splash), telling it where the opening
 * came from.
 */
public final class LaunchIntents {
    public static final String KEY_SOURCE = "key_source";
    public static final String KEY_EVENT = "key_event";

    private LaunchIntents() {
    }

    /** An intent for the app's launcher screen carrying the params' source and event. */
    public static Intent create(Context context, LaunchParams params) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).setPackage(context.getPackageName());
        }
        intent.putExtra(KEY_SOURCE, params.source);
        intent.putExtra(KEY_EVENT, params.event);
        return intent;
    }

    /** Opens the launcher screen from this source. */
    public static void launch(Context context, String source) {
        Intent intent = create(context, new LaunchParams("launch", source));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
