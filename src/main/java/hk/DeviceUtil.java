package hk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.bralerix.application.AppHolder;

import java.util.Locale;

/**
 * Facts about the device: network state and screen size.
 */
public final class DeviceUtil {

    private static String deviceName;

    private DeviceUtil() {
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isNetworkUnavailable(Context context) {
        return !isNetworkConnected(context);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /** Height of the navigation bar below the view's window (its system window inset), 0 when none. */
    public static int getNavigationBarHeight(View view) {
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(view);
        if (insets == null) {
            return 0;
        }
        return insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
    }

    /** Width of a centred dialog: 85% of the screen's shorter side. */
    public static int getDialogWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels) * 85 / 100;
    }

    /** Height of a centred dialog: as tall as its content. */
    public static int getDialogHeight(Context context) {
        return android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /** Reads the device's maker and model once, for the views that adapt to them. */
    public static void checkDevice() {
        if (deviceName == null) {
            deviceName = Build.MANUFACTURER + " " + Build.MODEL;
        }
    }

    /**
     * The device's country as a lower-case ISO code ("tr"): the SIM's, else the network's, else
     * the default locale's.
     */
    public static String getCountryCode() {
        Context context = AppHolder.getInstance().getContext();
        if (context != null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String country = tm.getSimCountryIso();
                if (TextUtils.isEmpty(country)) {
                    country = tm.getNetworkCountryIso();
                }
                if (!TextUtils.isEmpty(country)) {
                    return country.toLowerCase(Locale.ROOT);
                }
            }
        }
        return Locale.getDefault().getCountry().toLowerCase(Locale.ROOT);
    }

    /**
     * The device's fonts can show the language whose name (written in its own script) is given:
     * every letter of the name beyond ASCII (which every font has) has a glyph. Below API 23 the
     * check cannot be made and answers yes.
     */
    public static boolean isDictAvailable(String name) {
        if (TextUtils.isEmpty(name) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        android.graphics.Paint paint = new android.graphics.Paint();
        for (int i = 0; i < name.length(); ) {
            int codePoint = name.codePointAt(i);
            int count = Character.charCount(codePoint);
            if (codePoint >= 0x80 && Character.isLetter(codePoint) && !paint.hasGlyph(name.substring(i, i + count))) {
                return false;
            }
            i += count;
        }
        return true;
    }

    /** The system has a colour emoji font. */
    public static boolean isEmojiFontAvailable() {
        return new java.io.File("/system/fonts/NotoColorEmoji.ttf").exists();
    }

    /** The user lets the keyboard use the system's emoji font (on unless turned off). */
    public static boolean isEmojiFontEnabled() {
        android.content.Context context = com.bralerix.application.AppHolder.getInstance().getContext();
        return context == null || utils.PreferenceUtils.getBoolean(context, "pref_emoji_font_enabled", true);
    }

    /** The emoji panel draws emoji as text in the system's emoji font (not as images). */
    public static boolean isEmojiFontUsed() {
        return isEmojiFontAvailable() && isEmojiFontEnabled();
    }

    /** The id of this install (made once, then kept). */
    public static String getDuid(Context context) {
        return appinfo.ClientInfo.getClientId();
    }
}
