package hk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import android.net.Uri;
import android.text.TextUtils;

import com.bralerix.model.Sticker2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Helpers for sticker packages (stickers shipped as their own APK) and the soft keyboard.
 */
public class DrawableUtils {
    public static final String STICKER_PACKAGE_PREFIX = "com.ikeyboard.sticker";

    private static String[] sStickerPackages;

    public static boolean isStickerPackage(String packageName) {
        return packageName != null && packageName.startsWith(STICKER_PACKAGE_PREFIX);
    }

    /** Installed sticker packages, read once and kept until resetCache. */
    public static synchronized String[] getStickerPackages(Context context) {
        if (sStickerPackages == null) {
            List<String> packages = new ArrayList<>();
            for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
                if (isStickerPackage(info.packageName)) {
                    packages.add(info.packageName);
                }
            }
            sStickerPackages = packages.toArray(new String[0]);
        }
        return sStickerPackages;
    }

    /** A sticker package was added or removed: the next getStickerPackages reads them again. */
    public static synchronized void resetCache() {
        sStickerPackages = null;
    }

    /** A group loaded from a sticker package; its key is the package name. */
    public static boolean isApkGroup(Sticker2.StickerGroup group) {
        return group != null && isStickerPackage(group.key);
    }

    public static String getApkPackageName(Sticker2.StickerGroup group) {
        return group == null ? null : group.key;
    }

    /** True while the soft keyboard is shown over the window of this view. */
    public static boolean isSoftInputShown(Context context, View view) {
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(view);
        return insets != null && insets.isVisible(WindowInsetsCompat.Type.ime());
    }

    /** Asks for the soft keyboard for this (focused) view. */
    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Hides the soft keyboard from the screen's focused window. */
    public static void hideSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Applying from a screen is possible while it is shown (not finishing or destroyed). */
    public static boolean canApply(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** baseUrl with each of params appended as an encoded query parameter. */
    public static String appendParams(String baseUrl, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }

    /** A group that can be stored: it has a key. */
    public static boolean isValidGroup(Sticker2.StickerGroup group) {
        return group != null && !TextUtils.isEmpty(group.key);
    }

    /** The key a group's state is stored under: its own key (a sticker package's name for APK groups). */
    public static String getGroupKey(Sticker2.StickerGroup group) {
        return group.key;
    }

    /** The app's own launcher icon. */
    public static Drawable getIconDrawable(Context context) {
        return context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
    }

    /** Suggestions stay off in the current editor whatever the settings: a password field. */
    public static boolean isSuggestionRestricted() {
        return helper.InputStateHelper.isRestrictedInput();
    }

    /** A screen can take an action while it is shown (not finishing or destroyed). */
    public static boolean checkAvailable(Activity activity) {
        return canApply(activity);
    }
}
