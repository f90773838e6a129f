package gk;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

/**
 * Picks the icons the theme cards show.
 */
public final class IconResolver {

    private IconResolver() {
    }

    /** The icon of a theme card's action button. */
    public static int getActionIconRes() {
        return R.drawable.ic_theme_action;
    }
}
