package theme;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.bralerix.application.AppHolder;

import common.SettingsIntents;
import utils.PreferenceUtils;

/**
 * The camera behind a transparent keyboard theme: whether the device has one, the permission's
 * last known state, and asking the user for it (a keyboard cannot ask itself: the app's system
 * settings page is opened, at most MAX_REQUESTS times).
 */
public final class CameraUtils {
    private static final String PREF_GRANTED = "pref_camera_permission_granted";
    private static final String PREF_REQUEST_COUNT = "pref_camera_permission_requests";
    private static final int MAX_REQUESTS = 3;

    private CameraUtils() {
    }

    public static boolean isSupported() {
        Context context = AppHolder.getInstance().getContext();
        return context != null && context.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /** The permission state stored at the last check. */
    public static boolean isGranted(Context context) {
        return PreferenceUtils.getBoolean(context, PREF_GRANTED, false);
    }

    public static void setGranted(Context context, boolean granted) {
        PreferenceUtils.putBoolean(context, PREF_GRANTED, granted);
    }

    public static int getRequestCount(Context context) {
        return PreferenceUtils.getInt(context, PREF_REQUEST_COUNT, 0);
    }

    /** Asks for the camera when the current theme is transparent and the camera is not granted. */
    public static void request(Context context) {
        Theme2 theme = ThemeManager.getInstance().getCurrentTheme();
        if (theme == null || !theme.isTransparent() || !isSupported()
                || SettingsIntents.hasPermission(context, Manifest.permission.CAMERA)) {
            return;
        }
        int count = getRequestCount(context);
        if (count >= MAX_REQUESTS) {
            return;
        }
        PreferenceUtils.putInt(context, PREF_REQUEST_COUNT, count + 1);
        context.startActivity(SettingsIntents.buildAppSettingsIntent(context));
    }
}
