/*
 * Stores typed settings in Android SharedPreferences files named by setFileNames, with a cache of
 * weakly held preference objects that every method shares. setFileNames must be given a non-null,
 * non-empty array before any other call, because reads loop over it and every write or removal
 * indexes element 0. All writes use apply(), so the in-memory value changes at once and the disk
 * write happens in the background.
 */
package com.zalrara.kikaguide.moduleCore.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

// Reads look through the files in order; a value found in a later file or in the
// default preferences is moved into the first file, which all writes go to.
public class SettingManager {
    /**
     * Search order for reads; element 0 is the only file written to. The caller's array is kept as
     * given, so changing that array later changes the order here as well.
     */
    private String[] fileNames;
    private Context context;
    /**
     * Weak references let the garbage collector drop preference objects nothing else holds;
     * getPreferences then fetches them again.
     */
    private HashMap<String, WeakReference<SharedPreferences>> preferenceCache = new HashMap<>();

    public SettingManager(Context context) {
        // Only the application context is kept, not the context passed in.
        this.context = context.getApplicationContext();
    }

    private SharedPreferences getPreferences(String fileName) {
        // A missing entry and a cleared reference both lead to a fresh lookup that replaces the
        // cache entry.
        WeakReference<SharedPreferences> sharedPreferencesWeak = preferenceCache.get(fileName);
        if (sharedPreferencesWeak != null) {
            SharedPreferences sharedPreferences = sharedPreferencesWeak.get();
            if (sharedPreferences != null) {
                return sharedPreferences;
            }
        }
        SharedPreferences shared = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        sharedPreferencesWeak = new WeakReference<>(shared);
        preferenceCache.put(fileName, sharedPreferencesWeak);
        return shared;
    }

    public boolean getBoolean(String key, boolean dft) {
        boolean ret;
        for (int i = 0; i < fileNames.length; i++) {
            SharedPreferences preferences = getPreferences(fileNames[i]);
            if (preferences != null) {
                // contains is checked first because getBoolean alone returns dft for an absent key
                // and could not tell the two cases apart.
                if (preferences.contains(key)) {
                    // If the key holds a value of another type, Android throws ClassCastException
                    // here.
                    ret = preferences.getBoolean(key, dft);
                    // Example with files {"a", "b"}: a true stored only in "b" is written to "a",
                    // removed from "b" and returned. The next call finds it in "a" at i = 0 and
                    // returns at once.
                    if (i != 0) {
                        setBoolean(key, ret);
                        preferences.edit().remove(key).apply();
                    }
                    return ret;
                }
            }
        }

        // Reached when no listed file holds the key. If the default preferences lack it too, ret
        // is dft and dft itself is stored in the first file. So getBoolean("k", true) on empty
        // storage saves true, and a later getBoolean("k", false) returns true.
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (defaultPreferences != null) {
            ret = defaultPreferences.getBoolean(key, dft);
            setBoolean(key, ret);
            // Removing the key afterwards means each key is copied out of the default preferences
            // at most once.
            defaultPreferences.edit().remove(key).apply();
            return ret;
        }

        return dft;
    }

    public float getFloat(String key, float dft) {
        float ret;
        for (int i = 0; i < fileNames.length; i++) {
            SharedPreferences preferences = getPreferences(fileNames[i]);
            if (preferences != null) {
                if (preferences.contains(key)) {
                    ret = preferences.getFloat(key, dft);
                    if (i != 0) {
                        setFloat(key, ret);
                        preferences.edit().remove(key).apply();
                    }
                    return ret;
                }
            }
        }

        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (defaultPreferences != null) {
            // As with the other getters, a missing key stores dft: getFloat("f", 0.5f) on empty
            // storage saves 0.5 for later calls.
            ret = defaultPreferences.getFloat(key, dft);
            setFloat(key, ret);
            defaultPreferences.edit().remove(key).apply();
            return ret;
        }
        return dft;
    }

    public int getInt(String key, int dft) {
        int ret;
        for (int i = 0; i < fileNames.length; i++) {
            SharedPreferences preferences = getPreferences(fileNames[i]);
            if (preferences != null) {
                if (preferences.contains(key)) {
                    ret = preferences.getInt(key, dft);
                    if (i != 0) {
                        setInt(key, ret);
                        preferences.edit().remove(key).apply();
                    }
                    return ret;
                }
            }
        }

        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (defaultPreferences != null) {
            // getInt("n", 5) with the key absent everywhere returns 5 and stores it. A later
            // getInt("n", 7) then returns 5.
            ret = defaultPreferences.getInt(key, dft);
            setInt(key, ret);
            defaultPreferences.edit().remove(key).apply();
            return ret;
        }
        return dft;
    }

    public long getLong(String key, long dft) {
        long ret;
        for (int i = 0; i < fileNames.length; i++) {
            SharedPreferences preferences = getPreferences(fileNames[i]);
            if (preferences != null) {
                if (preferences.contains(key)) {
                    // A key stored as an int is not widened; Android throws ClassCastException
                    // instead of returning it as a long.
                    ret = preferences.getLong(key, dft);
                    if (i != 0) {
                        setLong(key, ret);
                        preferences.edit().remove(key).apply();
                    }
                    return ret;
                }
            }
        }

        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (defaultPreferences != null) {
            ret = defaultPreferences.getLong(key, dft);
            setLong(key, ret);
            defaultPreferences.edit().remove(key).apply();
            return ret;
        }
        return dft;
    }

    public String getString(String key, String dft) {
        String ret;
        for (int i = 0; i < fileNames.length; i++) {
            SharedPreferences preferences = getPreferences(fileNames[i]);
            if (preferences != null) {
                if (preferences.contains(key)) {
                    ret = preferences.getString(key, dft);
                    if (i != 0) {
                        setString(key, ret);
                        preferences.edit().remove(key).apply();
                    }
                    return ret;
                }
            }
        }

        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (defaultPreferences != null) {
            ret = defaultPreferences.getString(key, dft);
            // When dft is null and the key is absent everywhere, ret is null and nothing is
            // stored, so the key stays absent. A non-null result is stored in the first file, as
            // in the other getters.
            if (ret != null) {
                setString(key, ret);
            }
            defaultPreferences.edit().remove(key).apply();
            return ret;
        }
        return dft;
    }

    public void remove(String key) {
        // Removes from the first file only. A copy still in a later file or in the default
        // preferences is left alone, and the next getter call finds it there and moves it back
        // into the first file.
        SharedPreferences preferences = getPreferences(fileNames[0]);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(key);
            editor.apply();
        }
    }

    public void removeMultiKeys(String... keys) {
        SharedPreferences preferences = getPreferences(fileNames[0]);
        if (preferences != null) {
            // Null or empty input does nothing; otherwise all removals share one editor and are
            // applied together.
            if (keys != null && keys.length > 0) {
                SharedPreferences.Editor editor = preferences.edit();
                for (String key : keys) {
                    editor.remove(key);
                }
                editor.apply();
            }
        }
    }

    public void setBoolean(String key, boolean value) {
        // apply() updates the in-memory map at once, so a read right after this sees the new value
        // even before it reaches disk.
        SharedPreferences preferences = getPreferences(fileNames[0]);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    public void setFileNames(String[] files) {
        fileNames = files;
    }

    public void setFloat(String key, float value) {
        SharedPreferences preferences = getPreferences(fileNames[0]);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putFloat(key, value);
            editor.apply();
        }

    }

    public void setInt(String key, int value) {
        SharedPreferences preferences = getPreferences(fileNames[0]);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(key, value);
            editor.apply();
        }

    }

    public void setLong(String key, long value) {
        SharedPreferences preferences = getPreferences(fileNames[0]);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(key, value);
            editor.apply();
        }
    }

    public void setMultiKeysAndValues(Map<String, Object> keysValuesMap) {
        SharedPreferences preferences = getPreferences(fileNames[0]);
        if (preferences != null) {
            // All entries share one editor and are applied together. A value that is not an
            // Integer, Boolean, Long, Float or String, such as a Double 1.5 or null, is skipped
            // without notice.
            if (keysValuesMap != null && keysValuesMap.size() != 0) {
                SharedPreferences.Editor editor = preferences.edit();
                Set<Map.Entry<String, Object>> entrySet = keysValuesMap.entrySet();
                for (Map.Entry<String, Object> entry : entrySet) {
                    // A boxed value matches only its own class, so 1 as an Integer is stored with
                    // putInt and 1L with putLong.
                    if (entry.getValue() instanceof Integer) {
                        editor.putInt(entry.getKey(), (Integer) entry.getValue());
                    } else if (entry.getValue() instanceof Boolean) {
                        editor.putBoolean(entry.getKey(), (Boolean) entry.getValue());
                    } else if (entry.getValue() instanceof Long) {
                        editor.putLong(entry.getKey(), (Long) entry.getValue());
                    } else if (entry.getValue() instanceof Float) {
                        editor.putFloat(entry.getKey(), (Float) entry.getValue());
                    } else if (entry.getValue() instanceof String) {
                        editor.putString(entry.getKey(), (String) entry.getValue());
                    }
                }
                editor.apply();
            }
        }

    }

    public void setString(String key, String value) {
        SharedPreferences preferences = getPreferences(fileNames[0]);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            // Android treats putString with a null value as removing the key.
            editor.putString(key, value);
            editor.apply();
        }

    }
}
