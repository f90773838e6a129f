package manager;

import org.greenrobot.eventbus.EventBus;

import event.FunEvent;

/**
 * Keyboard plugins shipped as their own APK: adding or removing one refreshes the keyboard menu
 * that lists them.
 */
public class PluginApkManager {
    public static final String PLUGIN_PACKAGE_PREFIX = "com.ikeyboard.plugin";

    private static final PluginApkManager sInstance = new PluginApkManager();

    public static PluginApkManager getInstance() {
        return sInstance;
    }

    public static boolean isPluginApk(String packageName) {
        return packageName != null && packageName.startsWith(PLUGIN_PACKAGE_PREFIX);
    }

    public void OnAPKChanged(String action, String packageName) {
        EventBus.getDefault().post(new FunEvent(FunEvent.EventType.REFRESH_MENU));
    }
}
