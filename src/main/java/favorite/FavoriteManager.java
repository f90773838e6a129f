package favorite;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralerix.application.AppHolder;

import java.util.HashSet;
import java.util.Set;

/**
 * The themes the user liked, kept by key in the app's preferences and held in memory between
 * reload() and flush().
 */
public class FavoriteManager {

    private static final String PREFS = "theme_favorites";
    private static final String KEY_LIKES = "liked_theme_keys";

    private static final FavoriteManager INSTANCE = new FavoriteManager();

    private final Set<String> likes = new HashSet<>();
    private boolean loaded;

    public static FavoriteManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppHolder.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Brings memory and storage together: stored likes are read in, memory ones written out. */
    public synchronized void sync() {
        Set<String> stored = prefs().getStringSet(KEY_LIKES, null);
        if (stored != null) {
            likes.addAll(stored);
        }
        loaded = true;
        flush();
    }

    public synchronized void reload() {
        likes.clear();
        Set<String> stored = prefs().getStringSet(KEY_LIKES, null);
        if (stored != null) {
            likes.addAll(stored);
        }
        loaded = true;
    }

    public synchronized void flush() {
        prefs().edit().putStringSet(KEY_LIKES, new HashSet<>(likes)).apply();
    }

    public synchronized boolean isFavorite(String key) {
        if (!loaded) {
            reload();
        }
        return likes.contains(key);
    }

    /** Likes the theme (its key is what is kept) and stores the likes. */
    public synchronized void addLike(String key, String packageName, String cover, int type) {
        if (!loaded) {
            reload();
        }
        likes.add(key);
        flush();
    }

    public synchronized void removeLike(String key) {
        if (!loaded) {
            reload();
        }
        likes.remove(key);
        flush();
    }
}
