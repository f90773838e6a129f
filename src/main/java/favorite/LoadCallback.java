package favorite;

import androidx.annotation.NonNull;

import com.bralerix.theme.like.ThemeLike;

import java.util.List;

/** Told the liked themes each time FavoriteManager has read or synced them. */
public interface LoadCallback {
    void onThemeLikesLoaded(@NonNull List<ThemeLike> list);
}
