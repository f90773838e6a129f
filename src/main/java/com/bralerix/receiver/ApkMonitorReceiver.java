/*
 * Reacts to package added and removed broadcasts by updating sticker, theme, plugin and sound-pack
 * state for that package, then notifying registered listeners. onReceive stores the application
 * context in AppHolder, does the per-package work on an IO worker and delivers the notifications
 * on the UI worker. Installing a sticker package stores 2 under the package name and starts an
 * asynchronous sticker load; its success callback overwrites the value with 1.
 */
package com.bralerix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.zalrara.modulesystem.workman.WorkMan;
import com.zalrara.modulesystem.workman.WorkMode;
import com.bralerix.application.AppHolder;
import com.bralerix.model.Sticker2;
import com.bralerix.modularization.Sound;

import hk.DrawableUtils;
import utils.PreferenceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import broadcast.ApkChangeListener;

import theme.ThemeUtils;

import manager.PluginApkManager;
import ti.StickerManager;
import theme.ThemeManager;

import soundpack.SoundPackageUtils;

/***
 * Monitor the package add/delete.
 */
public class ApkMonitorReceiver extends BroadcastReceiver implements StickerManager.StickerLoadListener {

    /**
     * Shared by all receiver instances. Entries are weak references, so registering does not keep
     * a listener alive. A listener added twice is stored and notified twice.
     */
    static ArrayList<WeakReference<ApkChangeListener>> listeners = new ArrayList<>();

    public static void addListener(ApkChangeListener listener) {
        if (listener == null) {
            return;
        }
        WeakReference<ApkChangeListener> listenerWeakReference = new WeakReference<>(listener);
        listeners.add(listenerWeakReference);
    }

    /**
     * Removes only the first entry holding this exact instance and stops iterating right after the
     * removal; cleared references remain in the list.
     */
    public static void removeListener(ApkChangeListener listener) {
        if (listener == null) {
            return;
        }
        for (WeakReference<ApkChangeListener> apkChangeListenerWeakReference : listeners) {
            if (apkChangeListenerWeakReference.get() == listener) {
                listeners.remove(apkChangeListenerWeakReference);
                break;
            }
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Intents without an action or data URI are dropped, because the package name is taken
        // from the data's scheme-specific part.
        if (intent == null || intent.getAction() == null || intent.getData() == null) {
            return;
        }

        Context applicationContext = context.getApplicationContext();
        // Set before any work so that the sticker load task and onSuccessful, which read
        // AppHolder's context, have a context.
        AppHolder.getInstance().setContext(applicationContext);
        // Monitor the package add/removed.
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)
                || intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            final String packageName = intent.getData().getSchemeSpecificPart();
            WorkMan.getInstance().obtain(packageName).next(WorkMode.IO(), new WorkMan.WorkNextCallback<String, String>() {
                @Override
                public String work(String result) {
                    // Any change to a sticker package first clears DrawableUtils' cache. An
                    // install loads the stickers on the shared thread-pool executor. A removal
                    // drops the package's preference entry and its stickers.
                    if (DrawableUtils.isStickerPackage(packageName)) {
                        DrawableUtils.resetCache();
                        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                            PreferenceUtils.putInt(context, packageName, 2);
                            new StickerManager.ApkStickerLoadTask(AppHolder.getInstance().getContext(), packageName, ApkMonitorReceiver.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                            if (PreferenceUtils.contains(context, packageName)) {
                                PreferenceUtils.remove(context, packageName);
                            }
                            StickerManager.getInstance().removeApkStickers(context, packageName);
                        }
                    }

                    // The theme, plugin and sound-pack checks are independent, so one package can
                    // trigger several of them. The sound-pack check applies only when Sound
                    // reports support.
                    if (packageName != null) {
                        if (ThemeUtils.isThemePackage(packageName)) {
                            ThemeManager.getInstance().OnAPKChanged(intent.getAction(), packageName);
                            PreferenceUtils.putLong(context, "pref_key_last_no_ad_theme_show", System.currentTimeMillis());
                        }
                        if (PluginApkManager.isPluginApk(packageName)) {
                            PluginApkManager.getInstance().OnAPKChanged(intent.getAction(), packageName);
                        }

                        if (com.bralerix.modularization.Sound.isSupport() && SoundPackageUtils.isSoundPackage(packageName))
                            com.bralerix.modularization.Sound.getInstance().onAPKChanged(packageName, intent.getAction());
                    }
                    return packageName;
                }
            }).submit(WorkMode.UI(), new WorkMan.WorkSubmitCallback<String>() {
                @Override
                public void done(String result) {
                    for (WeakReference<ApkChangeListener> listener : listeners) {
                        if (listener.get() != null) {
                            listener.get().OnAPKChanged(intent.getAction(), packageName);
                        }
                    }
                }
            });
        }
    }

    /**
     * A failed load leaves the value 2 stored at install unchanged.
     */
    @Override
    public void onFailure(Sticker2.StickerGroup stickerGroup) {

    }

    /**
     * Only APK sticker groups are marked; groups from other sources are ignored.
     */
    @Override
    public void onSuccessful(Sticker2.StickerGroup stickerGroup) {
        if (!DrawableUtils.isApkGroup(stickerGroup)) {
            return;
        }
        PreferenceUtils.putInt(AppHolder.getInstance().getContext(), DrawableUtils.getApkPackageName(stickerGroup), 1);
    }
}
