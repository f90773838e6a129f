package favorite;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.bralerix.application.AppHolder;
import com.bralerix.theme.like.ThemeLike;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The themes the user liked, kept in the app's preferences (the keys, and per key its package,
 * cover, VIP flag and time) and held in memory between reload() and flush(). Registered
 * callbacks hear the likes each time they are synced.
 */
public class FavoriteManager {

    private static final String PREFS = "theme_favorites";
    private static final String KEY_LIKES = "liked_theme_keys";
    private static final String KEY_LIKE_PREFIX = "liked_theme_";

    private static final FavoriteManager INSTANCE = new FavoriteManager();

    private final Map<String, ThemeLike> likes = new LinkedHashMap<>();
    private final List<LoadCallback> callbacks = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean loaded;
    private boolean syncEnabled;

    public static FavoriteManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppHolder.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private Map<String, ThemeLike> readStored() {
        Map<String, ThemeLike> stored = new LinkedHashMap<>();
        SharedPreferences prefs = prefs();
        Set<String> keys = prefs.getStringSet(KEY_LIKES, null);
        if (keys == null) {
            return stored;
        }
        for (String key : keys) {
            String pkg = null;
            String cover = null;
            boolean vip = false;
            long time = 0L;
            String json = prefs.getString(KEY_LIKE_PREFIX + key, null);
            if (json != null) {
                try {
                    JSONObject object = new JSONObject(json);
                    pkg = object.optString("package", null);
                    cover = object.optString("cover", null);
                    vip = object.optBoolean("vip", false);
                    time = object.optLong("time", 0L);
                } catch (JSONException ignored) {
                }
            }
            stored.put(key, new ThemeLike(key, pkg, cover, vip, time));
        }
        return stored;
    }

    /**
     * Brings memory and storage together: stored likes are read in until loaded, memory ones
     * written out.
     */
    public void sync() {
        synchronized (this) {
            for (Map.Entry<String, ThemeLike> entry : readStored().entrySet()) {
                if (!loaded && !likes.containsKey(entry.getKey())) {
                    likes.put(entry.getKey(), entry.getValue());
                }
            }
            loaded = true;
            flush();
        }
        notifyLoaded();
    }

    public synchronized void reload() {
        likes.clear();
        likes.putAll(readStored());
        loaded = true;
    }

    public synchronized void flush() {
        SharedPreferences.Editor editor = prefs().edit();
        Set<String> storedKeys = prefs().getStringSet(KEY_LIKES, null);
        if (storedKeys != null) {
            for (String key : storedKeys) {
                if (!likes.containsKey(key)) {
                    editor.remove(KEY_LIKE_PREFIX + key);
                }
            }
        }
        for (ThemeLike like : likes.values()) {
            JSONObject object = new JSONObject();
            try {
                object.put("package", like.getPackageName());
                object.put("cover", like.getCover());
                object.put("vip", like.isVip());
                object.put("time", like.getLikedAt());
            } catch (JSONException ignored) {
            }
            editor.putString(KEY_LIKE_PREFIX + like.getKey(), object.toString());
        }
        editor.putStringSet(KEY_LIKES, new HashSet<>(likes.keySet())).apply();
    }

    public synchronized boolean isFavorite(String key) {
        if (!loaded) {
            reload();
        }
        return likes.containsKey(key);
    }

    /** The liked themes, in the order they were liked (callers sort them). */
    public synchronized List<ThemeLike> getLikes() {
        if (!loaded) {
            reload();
        }
        return new ArrayList<>(likes.values());
    }

    /** Likes a theme; vip is 1 for a VIP theme. Kept in memory until flush(). */
    public synchronized void addLike(String key, String packageName, String cover, int vip) {
        if (!loaded) {
            reload();
        }
        likes.put(key, new ThemeLike(key, packageName, cover, vip == 1, System.currentTimeMillis()));
    }

    /** Drops a like. Kept in memory until flush(). */
    public synchronized void remove(String key) {
        if (!loaded) {
            reload();
        }
        likes.remove(key);
    }

    /** With sync on, registering a callback syncs the likes and tells them to it. */
    public synchronized void setSyncEnabled(boolean enabled) {
        syncEnabled = enabled;
    }

    public void registerCallback(LoadCallback callback) {
        boolean sync;
        synchronized (this) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
            sync = syncEnabled;
        }
        if (sync) {
            mainHandler.post(this::sync);
        }
    }

    public synchronized void unregisterCallback(LoadCallback callback) {
        callbacks.remove(callback);
    }

    private void notifyLoaded() {
        List<LoadCallback> targets;
        List<ThemeLike> list;
        synchronized (this) {
            targets = new ArrayList<>(callbacks);
            list = new ArrayList<>(likes.values());
        }
        // Told on the main thread, where the callbacks update their screens.
        mainHandler.post(() -> {
            for (LoadCallback callback : targets) {
                callback.onThemeLikesLoaded(new ArrayList<>(list));
            }
        });
    }

    /** Drops a like and stores the likes. */
    public synchronized void removeLike(String key) {
        if (!loaded) {
            reload();
        }
        likes.remove(key);
        flush();
    }
}
