/*
 * Abstract font module whose implementation is created by a registered callback and cached as a
 * singleton, plus static helpers that persist keyboard font settings. Each helper looks up the
 * kika_font system service, casts it to FontService, and reads or writes one preference key. The
 * keys cover the font name, package name and path, and the custom-theme and apk-theme flags.
 * ScanCallback lets a scan task report its start, a maximum index and the resulting font list.
 */
package com.bralerix.modularization;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;

import com.zalrara.kikaguide.moduleBussiness.font.FontService;
import com.zalrara.modulesystem.SystemContext;
import com.bralerix.font.FontInfo;
import com.bralerix.ui.fragment.BaseCategoryFragment;
import com.xinmei365.fontsdk.callback.FontPackChangeFontCallBack;

import modules.ModuleSupport;

import java.util.List;

public abstract class Font  extends Module {
    public abstract void setFontFolder(String path);

    public abstract String getFontFolder();

    public abstract void initFontType(Context mContext);

    public abstract Typeface getThemeFontType(Context mContext);

    public abstract Typeface getFontType(Context context);

    public abstract void setFontPackChangeFontCallBack(FontPackChangeFontCallBack callback);

    public abstract BaseCategoryFragment getBaseCategoryFragment();

    public abstract AsyncTask<Void, Void, List<FontInfo>> getScanTask(ScanCallback callback, String sourceDir, String path);

    /**
     * Receives a scan task's start, its maximum index and the list of fonts it found.
     */
    public interface ScanCallback {
        void onScanStart();

        void onScanFinish(List<FontInfo> list);

        void onUpdateIndex(int max);
    }

    public abstract void initFontCenter(String path,Context context);
    private static GetInstanceCallback sGetInstanceCallback;

    public static String MODULE_NAME = "Font";

    public static boolean isSupport() {
        return ModuleSupport.isModuleSupported(MODULE_NAME);
    }


    private static Font sInstance = null;

    /**
     * Builds the instance on first call through sGetInstanceCallback, which must be set
     * beforehand; later calls return the cached instance and ignore any new callback.
     */
    public static Font getInstance() {
        if (sInstance == null) {
            synchronized (Font.class) {
                if (sInstance == null) {
                    sInstance = (Font) sGetInstanceCallback.createInstance();
                }
            }
        }
        return sInstance;
    }

    public static String readFontSettingName(String defaultName) {
        // defaultName is handed to FontService as the fallback for the name key.
        return ((FontService) SystemContext.getInstance().getSystemService("kika_font")).getString("pref_keyboard_font_name", defaultName);
    }

    public static String readFontSettingPackageName(String defaultName) {
        return ((FontService) SystemContext.getInstance().getSystemService("kika_font")).getString("pref_keyboard_font_package_name", defaultName);
    }

    public static void writeFontSettingName(String fontName) {
        ((FontService) SystemContext.getInstance().getSystemService("kika_font")).setString("pref_keyboard_font_name", fontName);
    }

    public static void writeFontSettingPackageName(String packageName) {
        ((FontService) SystemContext.getInstance().getSystemService("kika_font")).setString("pref_keyboard_font_package_name", packageName);
    }

    public static boolean readFontSettingWithCustomTheme() {
        return ((FontService) SystemContext.getInstance().getSystemService("kika_font")).getBoolean("pref_keyboard_font_with_custom_theme", false);
    }

    public static boolean readFontSettingWithApkTheme() {
        return ((FontService) SystemContext.getInstance().getSystemService("kika_font")).getBoolean("pref_keyboard_font_with_apk_theme", false);
    }

    public static void writeFontSettingWithCustomTheme(boolean with) {
        // Writes only when the stored flag is true or with is true: storing false over false is
        // skipped, while true over false, false over true and true over true all write.
        if (readFontSettingWithCustomTheme() || with) {
            ((FontService) SystemContext.getInstance().getSystemService("kika_font")).setBoolean("pref_keyboard_font_with_custom_theme", with);
        }
    }

    /**
     * Unlike the custom-theme flag, this flag is written on every call.
     */
    public static void writeFontSettingWithApkTheme(boolean with) {
            ((FontService) SystemContext.getInstance().getSystemService("kika_font")).setBoolean("pref_keyboard_font_with_apk_theme", with);
    }

    public static void writeFontSettingPath(String path) {
        ((FontService) SystemContext.getInstance().getSystemService("kika_font")).setString("pref_keyboard_font_path", path);
    }

    public static String readFontSettingPath(String fontName) {
        // The argument, though named fontName, is passed as the fallback for the path key.
        return ((FontService) SystemContext.getInstance().getSystemService("kika_font")).getString("pref_keyboard_font_path", fontName);
    }
    public static void setGetInstanceCallback(GetInstanceCallback callback) {
        sGetInstanceCallback = callback;
    }

}
