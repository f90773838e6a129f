package guide;

import android.view.View;

/**
 * The screen that shows the theme-like guide: an animation at screen point (x, y) over a theme's
 * like button, then a tip on fab.
 */
public interface ThemeLikeGuideListener {
    void showThemeLikeGuide(float x, float y, View fab);
}
