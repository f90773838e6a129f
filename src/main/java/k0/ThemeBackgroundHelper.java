package k0;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import utils.Logger2;

/**
 * The keyboard theme's background for the setup tip: loaded from the theme's package (an
 * installed theme app, or this app) by resource name, and cut to the tip's height.
 */
public final class ThemeBackgroundHelper {
    private ThemeBackgroundHelper() {
    }

    /**
     * The drawable named resourceName in packageName, or null when either is missing or the
     * package or resource does not exist.
     */
    public static Drawable loadTheme(Context context, String packageName, String resourceName) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(resourceName)) {
            return null;
        }
        try {
            Resources res = packageName.equals(context.getPackageName())
                    ? context.getResources()
                    : context.getPackageManager().getResourcesForApplication(packageName);
            int id = res.getIdentifier(resourceName, "drawable", packageName);
            if (id == 0) {
                id = res.getIdentifier(resourceName, "mipmap", packageName);
            }
            if (id == 0) {
                return null;
            }
            return res.getDrawable(id, null);
        } catch (Exception e) {
            Logger2.logException(e, 1);
            return null;
        }
    }

    /**
     * The theme drawable scaled to the screen width and cut to its bottom {@code height} pixels,
     * the part a keyboard of that height would show.
     */
    public static Drawable createBackground(Context context, Drawable theme, int height) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        if (width <= 0 || height <= 0) {
            return theme;
        }
        int srcW = theme.getIntrinsicWidth() > 0 ? theme.getIntrinsicWidth() : width;
        int srcH = theme.getIntrinsicHeight() > 0 ? theme.getIntrinsicHeight() : height;
        float scale = Math.max((float) width / srcW, (float) height / srcH);
        int scaledW = Math.round(srcW * scale);
        int scaledH = Math.round(srcH * scale);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int left = (width - scaledW) / 2;
        int top = height - scaledH;
        theme.setBounds(left, top, left + scaledW, top + scaledH);
        theme.draw(canvas);
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
