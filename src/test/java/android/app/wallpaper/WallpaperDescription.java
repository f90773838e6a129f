package android.app.wallpaper;

/**
 * Robolectric's ShadowWallpaperManager names this Android 16 class in its members, so without it
 * WallpaperManager (which a wallpaper engine's wrapper asks for) can't load on SDK 35. Only its name is needed.
 */
public final class WallpaperDescription {
}
