package common;

import android.content.Context;

import utils.PackageChecker;

/** Whether apps can be installed from Google Play here (the Play Store app is present). */
public class ApkInstallUtils {

    static final String PLAY_STORE_PACKAGE = "com.android.vending";

    public static boolean isAvailable(Context context) {
        return PackageChecker.isInstalled(context, PLAY_STORE_PACKAGE);
    }
}
