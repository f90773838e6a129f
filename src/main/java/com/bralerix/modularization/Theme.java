/*
 * Abstract theme module kept as a lazily created singleton. Unlike the other modules it falls back
 * to ThemeManager when no callback was registered, and it also offers a lookup of the app's
 * display name.
 */
package com.bralerix.modularization;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import theme.ThemeManager;

import modules.ModuleSupport;

public abstract class Theme extends Module {
    public static String MODULE_NAME = "Theme";
    private static GetInstanceCallback sGetInstanceCallback;
    private static Theme sInstance = null;

    public static String getAppName(Context context) {
        String appName = null;
        int resId = 0;
        try {
            if (context != null) {
                Resources locRes = context.getResources();
                // Looks up app_name by its package-qualified name; getIdentifier returns 0 when it
                // is absent, which leaves appName null. A null context or any thrown exception
                // also yields null.
                resId = locRes.getIdentifier(context.getPackageName() + ":string/app_name", null, null);
                if (resId != 0) {
                    appName = locRes.getString(resId);
                }
            }
        }catch (Exception e){

        }
        return appName;
    }

    // 未设置回调时默认由 ThemeManager 提供实例
    private static  GetInstanceCallback getGetInstanceCallback() {
        // The fallback is stored, so a later setGetInstanceCallback replaces it, though only
        // before getInstance has cached an instance.
        if (sGetInstanceCallback==null) {
            sGetInstanceCallback = new GetInstanceCallback() {
                @Override
                public Object createInstance() {
                    return ThemeManager.getInstance();
                }
            };
        }
        return sGetInstanceCallback;
    }

    public static Theme getInstance() {
        if (sInstance == null) {
            synchronized (Theme.class) {
                if (sInstance == null) {
                    // Whatever the callback returns must be a Theme or the cast throws
                    // ClassCastException.
                    sInstance = (Theme) getGetInstanceCallback().createInstance();
                }
            }
        }
        return sInstance;
    }

    /**
     * 返回 true 表示支持主题模块
     */
    public static boolean isSupport() {
        return ModuleSupport.isModuleSupported(MODULE_NAME);
    }

    public static void setGetInstanceCallback(GetInstanceCallback callback) {
        sGetInstanceCallback = callback;
    }
    
    public abstract Typeface getThemeFontType();

    public abstract void setThemeFontType(Typeface mThemeTypeface);
}
