/*
 * Wraps the default shared preferences with typed getters and setters, batch writes, lists stored
 * as JSON and a sweep of stale sticker package marks. Every access goes through one helper that
 * falls back to the application context when given null. Every write is committed with apply(),
 * which updates memory at once and writes to disk in the background. Paired names such as put/set
 * and getString/readString run the same code.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.bralerix.application.AppHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the app's default shared preferences. A null context means the application's.
 */
public class PreferenceUtils {
    private static final Gson GSON = new Gson();

    private static SharedPreferences prefs(Context context) {
        // A null context is replaced by the one AppHolder holds, so callers without a Context,
        // such as saveList and loadList, still reach the same preferences.
        if (context == null) {
            context = AppHolder.getInstance().getContext();
        }
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    /** True once the flag was set with setBoolean(context, key, true). */
    public static boolean getFlag(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void setBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void setLong(Context context, String key, long value) {
        putLong(context, key, value);
    }

    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static String readString(Context context, String key) {
        return getString(context, key, null);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setString(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static boolean contains(Context context, String key) {
        return prefs(context).contains(key);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    /** Writes all values in one edit; values are Boolean, Integer, Long, Float or String. */
    public static void putAll(Context context, Map<String, Object> values) {
        // All puts go into one editor and one apply(), so the values are written together rather
        // than one write per key.
        SharedPreferences.Editor editor = prefs(context).edit();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            // Types are tried in this order. Any other non-null value, such as a Double 1.5, is
            // stored as the string "1.5". A null value is skipped rather than removing the key.
            if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(entry.getKey(), (Float) value);
            } else if (value != null) {
                editor.putString(entry.getKey(), value.toString());
            }
        }
        editor.apply();
    }

    /** Stores a list as JSON under key. */
    public static <T> void saveList(List<T> list, Class<T> type, String key) {
        // The parameterized List<type> token makes Gson write elements, and later rebuild them, as
        // the given class instead of generic maps. The null context selects the application's
        // preferences.
        putString(null, key, GSON.toJson(list, TypeToken.getParameterized(List.class, type).getType()));
    }

    /** The list saved under key, or null when none was saved. */
    public static <T> List<T> loadList(Class<T> type, String key) {
        String json = getString(null, key, null);
        if (json == null) {
            // Only a missing key gives null; a saved empty list is stored as "[]" and comes back
            // as an empty list.
            return null;
        }
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, type).getType());
    }

    /**
     * Removes the "installed, not yet loaded" mark (2) that ApkMonitorReceiver keeps under the
     * package name of a sticker package, when that package is no longer installed (it was removed
     * while the app was not running).
     */
    public static void cleanUp(Context context) {
        PackageManager pm = context.getPackageManager();
        Map<String, Object> stale = new HashMap<>();
        for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
            Object value = entry.getValue();
            String key = entry.getKey();
            // Only entries whose value is exactly the Integer 2 and whose key looks like a package
            // name (a dot, no space) are checked. For example, key "a.b" holding 2 is tested,
            // while "a b", or a value of 1, is skipped.
            boolean mark = value instanceof Integer && (Integer) value == 2;
            if (!mark || !key.contains(".") || key.contains(" ")) {
                continue;
            }
            try {
                // An installed package keeps its mark; only a NameNotFoundException queues the key
                // for removal.
                pm.getPackageInfo(key, 0);
            } catch (PackageManager.NameNotFoundException e) {
                stale.put(key, value);
            }
        }
        // Stale keys are gathered first and removed afterwards in one edit, so the loop never
        // edits the preferences it is reading, and nothing is written when every package is still
        // installed.
        if (!stale.isEmpty()) {
            SharedPreferences.Editor editor = prefs(context).edit();
            for (String key : stale.keySet()) {
                editor.remove(key);
            }
            editor.apply();
        }
    }
}
