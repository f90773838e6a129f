/*
 * Abstract sound module whose concrete instance comes from a registered callback and is then
 * cached; isSupport asks ModuleSupport about the Sound module.
 */
package com.bralerix.modularization;

import com.bralerix.ui.BaseFragment;
import com.bralerix.ui.fragment.BaseCategoryFragment;

import modules.ModuleSupport;

public abstract class Sound  extends Module {
    public static String MODULE_NAME = "Sound";
    private static GetInstanceCallback sGetInstanceCallback;
    private static Sound sInstance = null;

    public abstract BaseFragment getBaseFragment();

    public abstract BaseCategoryFragment getBaseCategoryFragment();

    public abstract void onScanOne(String fillInPath);

    public abstract void onAPKChanged(String packageName, String source);

    /**
     * setGetInstanceCallback must run before the first call; once created, the instance is kept
     * and later callbacks have no effect.
     */
    public static Sound getInstance() {
        if (sInstance == null) {
            synchronized (Sound.class) {
                if (sInstance == null) {
                    sInstance = (Sound) sGetInstanceCallback.createInstance();
                }
            }
        }
        return sInstance;
    }

    /**
     * 返回 true 表示支持声音模块
     */
    public static boolean isSupport() {
        return ModuleSupport.isModuleSupported(MODULE_NAME);
    }

    public static void setGetInstanceCallback(GetInstanceCallback callback) {
        sGetInstanceCallback = callback;
    }
}
