package settings;

import android.content.Context;
import android.preference.PreferenceManager;

import gk.ExecutorPool;

/**
 * Loads the settings file in the background at start, so the first reads on the main thread do
 * not wait for the disk.
 */
public class SettingsManager {
    private static SettingsManager sInstance;

    private final Context mContext;

    private SettingsManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized SettingsManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SettingsManager(context);
        }
        return sInstance;
    }

    public void load() {
        ExecutorPool.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                PreferenceManager.getDefaultSharedPreferences(mContext).getAll();
            }
        });
    }
}
