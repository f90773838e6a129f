package gk;

import android.content.Context;
import android.view.View;

import config.AppConfig;

/**
 * Screen measures for laying out the keyboard window.
 */
public final class LayoutUtils {
    private LayoutUtils() {
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection()
                == View.LAYOUT_DIRECTION_RTL;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The floating keyboard's gap: on the left (left true) it is centred in the screen width a
     * float keyboard leaves (a tenth on each side); at the bottom it is the user's float offset,
     * plus the navigation bar's room when the screen has one.
     */
    public static int getMargin(Context context, boolean left, boolean hasNavBar) {
        if (left) {
            return getScreenWidth(context) / 10;
        }
        int bottom = AppConfig.getInstance().getFloatBottomOffset();
        if (hasNavBar) {
            int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (id != 0) {
                bottom += context.getResources().getDimensionPixelSize(id);
            }
        }
        return bottom;
    }

    /**
     * In float mode the app behind keeps the whole screen: its content reaches the screen's
     * bottom.
     */
    public static int getTopInset(Context context) {
        return getScreenHeight(context);
    }
}
