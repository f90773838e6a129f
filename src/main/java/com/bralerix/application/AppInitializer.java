/*
 * Runs the input-method app's start-up work: initServices wires modules, fonts, themes, remote
 * config, settings and analytics, and defers more setup by ten seconds on the app handler. Once
 * the service side is ready, initOnServiceReady finds the initializer and calls checkFirstInstall
 * and then onAppCreate, which compare the saved version code with 151 to tell a first install from
 * an upgrade. An upgrade queues background work that moves old image and font folders and deletes
 * old sticker folders, with a preference flag guarding each step. The firstInstall and upgraded
 * fields are set once per instance and read through isFirstInstall and isUpgraded.
 */
package com.bralerix.application;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.zalrara.modulesystem.workman.WorkMan;
import com.zalrara.modulesystem.workman.WorkMode;
import com.bralerix.inputmethod.keyboard.ui.module.EmojiAppStyleManager;
import com.bralerix.modularization.CoolFont;
import com.bralerix.modularization.Font;
import com.bralerix.modularization.Sound;
import com.bralerix.modularization.Theme;
import com.bralerix.modularization.Module.GetInstanceCallback;
import com.bralerix.request.RequestManager;
import com.bralerix.service.FirebaseWorker;
import com.bralerix.widget.LoadMoreView;

import tasks.BackgroundTasks;
import gk.ExecutorPool;

import utils.FileUtils;
import utils.Logger2;
import utils.PreferenceUtils;
import utils.ThemeFileUtils;

import input.session.FunDrawManager;

import modules.ModuleSupport;

import keyboard.FeatureVersions;
import jh.KeyboardSizeUtils;

import kh.ServiceLocator;
import kh.ServiceType;

import config.FeatureFlags;

import theme.ThemeImageUtils;
import theme.ThemeManager;
import theme.ThemeRuntime;

import com.bralerix.event.app.EventTracker;
import managers.PromotionManager;
import ti.StickerManager;
import ti.VipManager;

import loadmore.LoadMoreManager;

import remoteconfig.ConfigProvider;
import va.RemoteConfig;

import monitor.CrashReporter;
import core.AnalyticsManager;

import thirdparty.ThirdPartyInit;

import settings.SettingsManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

import okhttp3.OkHttpClient;

public class AppInitializer {

    /**
     * -1 means not loaded yet; onAppCreate fills it from preferences. It is not updated when 151
     * is written, so within this process it keeps the code that was saved at start.
     */
    private static int versionCode = -1; //save current version

    /**
     * Null until checkFirstInstall runs; onAppCreate unboxes it, so checkFirstInstall must be
     * called first, as both paths in initOnServiceReady do.
     */
    private Boolean firstInstall = null;
    /**
     * Null until onAppCreate runs; setting it to false at the start of onAppCreate is what makes
     * later calls return early.
     */
    private Boolean upgraded = null;

    public static int getSavedVersionCode() {
        // A missing preference yields 0, which the rest of the class reads as no previous install.
        return versionCode != -1 ? versionCode : PreferenceUtils.getInt(AppHolder.getInstance().getContext(),
                "PREF_APP_VERSIONCODE", 0);
    }

    private void verifyKey(Context context) {
        // VipManager is initialized only when this flag is on and the key string is non-empty.
        if (!FeatureFlags.KEY_CHECK_ENABLED) {
            return;
        }
        boolean illegalKey = TextUtils.isEmpty("YOUR_LICENSE_PUBLIC_KEY");

        if (illegalKey) return;
        VipManager.getInstance().init();
    }

    private void scheduleDelayedInit() {
        // Heavier setup is posted 10000 ms (ten seconds) after initServices so that it does not
        // run during app start; it runs on whatever thread the shared handler belongs to.
        AppHolder.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                long start = SystemClock.elapsedRealtime();
                Context context = AppHolder.getInstance().getContext();

                EmojiAppStyleManager.getInstance().preload();

                ThirdPartyInit.init();

                ThemeManager.getInstance().refresh(null);
                CrashReporter.getInstance().start();

                PreferenceUtils.cleanUp(context);

                BackgroundTasks.run();

                // Only the time spent inside the deferred block is measured, not the ten-second
                // wait before it.
                long cost = SystemClock.elapsedRealtime() - start;
                FunDrawManager.getInstance().recordInitCost(cost);
            }
        }, 10000);
    }

    private void initFonts(Context context) {
        if (Font.isSupport()) {
            Font.getInstance().initFontCenter("YOUR_FONT_CENTER_KEY", context);
            // Gets the font directory path on an IO thread and then hands it to Font on the UI
            // thread. The Void.class type value passed to the first step is ignored by
            // getFontDirPath.
            WorkMan.getInstance().obtain(Void.class)
                    .next(WorkMode.IO(), type -> getFontDirPath(context, type))
                    .submit(WorkMode.UI(), path -> applyFontFolder(path));
        }
    }

    /**
     * Each module registers its factory only if it is supported. initServices runs this before
     * initFonts calls Font.getInstance.
     */
    private void setupModuleCallbacks() {
        if (Font.isSupport()) {
            Font.setGetInstanceCallback(new GetInstanceCallback() {
                @Override
                public Object createInstance() {
                    return FontFactory.create();
                }
            });
        }
        if (CoolFont.isSupport()) {
            CoolFont.setGetInstanceCallback(new GetInstanceCallback() {
                @Override
                public Object createInstance() {
                    return CoolFontFactory.create();
                }
            });
        }
        if (Sound.isSupport()) {
            Sound.setGetInstanceCallback(new GetInstanceCallback() {
                @Override
                public Object createInstance() {
                    return SoundFactory.create();
                }
            });
        }
    }

    public static void initOnServiceReady() {
        IMEApplication app = IMEApplication.getInstance();
        // Fast path: if the application and its initializer already exist, both steps run
        // synchronously on the caller's thread.
        AppInitializer manager = app != null ? app.getInitializer() : null;
        if (manager != null) {
            manager.checkFirstInstall();
            manager.onAppCreate(IMEApplication.getInstance());
            return;
        }
        Executor service = ExecutorPool.EXECUTOR;
        // Otherwise a task on the shared executor polls in a loop, without sleeping, until
        // IMEApplication and its initializer are both non-null.
        FutureTask<AppInitializer> task = new FutureTask<AppInitializer>(new Callable<AppInitializer>() {

            @Override
            public AppInitializer call() throws Exception {
                //Block until service initialized
                AppInitializer result;
                IMEApplication app;
                do {
                    app = IMEApplication.getInstance();
                } while (app == null || ((result = app.getInitializer())) == null);
                return result;
            }
        }) {
            @Override
            protected void done() {
                // done() runs on the executor thread once call returns. Any exception from get()
                // or from the two calls is swallowed, so a failure there leaves the first-install
                // and upgrade state unset.
                try {
                    AppInitializer manager = get();
                    if (manager != null) {
                        manager.checkFirstInstall();
                        manager.onAppCreate(IMEApplication.getInstance());
                    }
                } catch (Exception ignore) {
                }
            }
        };
        service.execute(task);
    }

    private static String getFontDirPath(Context context, Class type) {
        return ThemeFileUtils.getFontDir(context).getAbsolutePath();
    }

    private static void applyFontFolder(String path) {
        Font.getInstance().setFontFolder(path);
    }

    private static String getUpgradeDirPath(Class type) {
        return FileUtils.getExternalDirPath(AppHolder.getInstance().getContext());
    }

    /**
     * Three one-time migrations, each guarded by its own preference flag; if all three flags are
     * set, nothing runs. It is invoked on an IO thread through runUpgradeTask.
     */
    private void upgradeOldFiles(int oldVerCode, String upgradeDirPath) {
        Context context = AppHolder.getInstance().getContext();
        boolean oldFiles = PreferenceUtils.getBoolean(context, "is_files_upgrade", false);
        boolean fonts = PreferenceUtils.getBoolean(context, "is_files_upgrade_step2", false);
        boolean removeBuildInSticker = PreferenceUtils.getBoolean(context, "remove_build-in_sticker", false);
        if (oldFiles && fonts && removeBuildInSticker) {
            return;
        }

        long start = SystemClock.elapsedRealtime();

        int upgradeCount = 0;
        // Bit-style sum reported in hex: moved images add 0x01, moved fonts 0x10, removed stickers
        // 0x100. For example, images plus stickers gives 0x101, which is sent as "101".
        int resultFlag = 0;

        if (!oldFiles) {
            boolean success = moveImageFiles(context);
            // The flag is set even when the move fails or finds nothing, so this step is tried
            // only once.
            PreferenceUtils.putBoolean(context, "is_files_upgrade", true);
            if (success) {
                resultFlag += 0x01;
                upgradeCount++;
            }
        }

        if (!fonts) {
            String fontFolder = Font.isSupport() ? Font.getInstance().getFontFolder() : null;
            if (Font.isSupport() && !TextUtils.isEmpty(fontFolder)) {
                if (moveFontFolder(context, new File(fontFolder))) {
                    resultFlag += 0x10;
                    upgradeCount++;
                }
            }
            // As with images, the step is marked done whether or not a font folder existed or
            // moved.
            PreferenceUtils.putBoolean(context, "is_files_upgrade_step2", true);
        }

        if (!removeBuildInSticker) {
            if (hasBuiltInStickers()) {
                resultFlag += 0x100;
                upgradeCount++;
                // Unlike the other two, this flag is set only when both sticker folders were
                // deleted, so a partial deletion is retried on a later upgrade.
                PreferenceUtils.putBoolean(context, "remove_build-in_sticker", true);
            }
        }

        long cost = SystemClock.elapsedRealtime() - start;

        // An event is sent only when at least one step actually did work, carrying count, elapsed
        // ms, the hex flags and the old version code.
        if (upgradeCount > 0) {
            Bundle ext = new Bundle();
            ext.putInt("count", upgradeCount);
            ext.putLong("time", cost);
            ext.putString("result_value", Integer.toHexString(resultFlag));
            ext.putString("old_app_version", String.valueOf(oldVerCode));
            EventTracker.getInstance().track("update_old_file", ext, 2);
        }
        if (Logger2.isLoggable(ThemeFileUtils.TAG)) {
            Log.v(ThemeFileUtils.TAG, "update old files cost " + cost);
        }
    }

    private boolean moveFontFolder(@NonNull Context context, @Nullable File oldFontDir) {
        if (oldFontDir == null) return false;
        File targetDir = ThemeFileUtils.getFontDir(context);
        long start = SystemClock.elapsedRealtime();
        long cost;
        boolean isOldDirExistsAndNotEmpty = ThemeFileUtils.exists(oldFontDir)
                && oldFontDir.list() != null && oldFontDir.list().length > 0;
        // A missing or empty old folder is treated as nothing to move.
        if (!isOldDirExistsAndNotEmpty) return false;
        //1. try to rename (works when oldFontDir != targetDir && oldFontDir, targetDir on the same volume)
        boolean success = oldFontDir.renameTo(targetDir);

        //2.firstly, see if oldDir still exists, then do a recursive directory copy
        boolean isOldDirExists = ThemeFileUtils.exists(oldFontDir);
        // Rename can fail, for example across volumes; if it fails or the old folder is still
        // there, the folder is copied recursively and the source is deleted only after a
        // successful copy.
        if (!success || isOldDirExists) {
            start = SystemClock.elapsedRealtime();
            success = FileUtils.copyDir(oldFontDir, targetDir);
            if (success) ThemeFileUtils.delete(oldFontDir);
            cost = SystemClock.elapsedRealtime() - start;
        }
        if (success) {
            // The saved font setting keeps its file name but is moved under the new directory,
            // e.g. a setting of old/fonts/a.ttf becomes targetDir/a.ttf.
            String fontSettingPath = Font.readFontSettingPath(null);
            if (!TextUtils.isEmpty(fontSettingPath)) {
                File theme = new File(fontSettingPath);
                Font.writeFontSettingPath(new File(targetDir, theme.getName()).getAbsolutePath());
            }
        }
        cost = SystemClock.elapsedRealtime() - start;
        return true;
    }

    private boolean moveImageFiles(@NonNull Context context) {
        long start = SystemClock.elapsedRealtime();
        File oldDir = FileUtils.getOldImageDir();
        boolean isOldCustomFontExistsAndNotEmpty = ThemeFileUtils.exists(oldDir) &&
                oldDir.list() != null && oldDir.list().length > 0;
        // Same rule as fonts: nothing to migrate when the old image folder is missing or empty.
        if (!isOldCustomFontExistsAndNotEmpty) return false;

        File targetDir = ThemeFileUtils.getDir(context, "image-files");

        File target = targetDir;
        //try to rename
        boolean success = oldDir.renameTo(target);

        //check if oldDir still exists, and recursive dealing
        boolean old = ThemeFileUtils.exists(oldDir);
        // Falls back to copy-then-delete when rename failed or left the source in place.
        if (!success || old) {
            //recursive
            start = SystemClock.elapsedRealtime();
            success = FileUtils.copyDir(oldDir, targetDir);
            //then delete the old dir
            if (success) ThemeFileUtils.delete(oldDir);
            long cost1 = SystemClock.elapsedRealtime() - start;
            if (success) old = ThemeFileUtils.delete(oldDir);
        }
        // Theme images are reloaded only after a successful move and only if the theme module is
        // supported.
        if (success && Theme.isSupport()) {
            start = SystemClock.elapsedRealtime();
            ThemeImageUtils.reload(context);
        }
        long cost = SystemClock.elapsedRealtime() - start;
        return true;
    }

    private void onVersionChanged(int oldVerCode) {
        // 0 means no version was saved before, i.e. a fresh install, so there is nothing to
        // migrate.
        if (oldVerCode == 0) {
            return;
        }
        // reset the keyboard layout to default 0 when it was never set
        boolean isLoaded = PreferenceUtils.contains(AppHolder.getInstance().getContext(), "pref_keyboard_layout");
        // The default layout 0 is written only when the user never stored a layout, so an existing
        // choice is kept across upgrades.
        if (!isLoaded) {
            KeyboardSizeUtils.setKeyboardLayout(0);
        }
        runUpgradeTask(oldVerCode);
    }

    private boolean hasBuiltInStickers() {
        Context context = AppHolder.getInstance().getContext();
        File oldAdventurousEmily = new File(ThemeFileUtils.getStickerDir(context), "AdventurousEmily");
        File oldMissPFile = new File(ThemeFileUtils.getStickerDir(context), "MissP");
        // Returns false when neither folder exists. Otherwise both are deleted, and true is
        // returned only if both deletions succeed.
        if (!(ThemeFileUtils.exists(oldAdventurousEmily) || ThemeFileUtils.exists(oldMissPFile))) {
            return false;
        }
        boolean deleteA = ThemeFileUtils.delete(oldAdventurousEmily);
        boolean deleteM = ThemeFileUtils.delete(oldMissPFile);
        return deleteA && deleteM;
    }
    private void enqueueUserInfoUpdate() {
        String TAG_UPDATE_USER_INFO = "update_user_info_job";
        Data inputData = new Data.Builder()
                .putString("tag", TAG_UPDATE_USER_INFO)
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(FirebaseWorker.class).addTag(TAG_UPDATE_USER_INFO)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .setInputData(inputData)
                .build();
        // KEEP means that if work with this unique name is already queued or running, the new
        // request is dropped. The job waits for any connected network.
        WorkManager.getInstance(AppHolder.getInstance().getContext()).enqueueUniqueWork("update_user_info_job", ExistingWorkPolicy.KEEP, request);
    }

    private void runUpgradeTask(int oldVerCode) {
        WorkMan.getInstance().obtain(Void.class)
                .next(WorkMode.IO(), type -> getUpgradeDirPath(type))
                .submit(WorkMode.IO(), path -> upgradeOldFiles(oldVerCode, path));
    }

    public void initServices(Context context) {
        // Module support and the request client come first, because later steps use modules and
        // the API client.
        ModuleSupport.init();
        RequestManager.getInstance().init(context);

        setupModuleCallbacks();

        initFonts(context);

        ThemeManager.getInstance().init(context);

        // The provider must be set before fetch, since it supplies the config file, HTTP client
        // and feature version.
        RemoteConfig.getInstance().setConfigProvider(new FeatureConfigProvider());
        RemoteConfig.getInstance().fetch();

        SettingsManager.getInstance(context).load();

        AnalyticsManager.getInstance().init(context);

        scheduleDelayedInit();

        // The context must be the Application instance, or this cast throws.
        ThemeRuntime.INSTANCE.init(((Application) context));

        verifyKey(context);

        LoadMoreManager.setLoadMoreView(new LoadMoreView());
    }

    public void onAppCreate(Context ctx) {
        // Guard for a single run per instance; the first call sets upgraded to false so any repeat
        // returns here.
        if (upgraded != null) return; //called once
        upgraded = false;
        versionCode = getSavedVersionCode();

        // Install time and its flag are written together, so the time is recorded only on the
        // first run.
        if (!PreferenceUtils.getBoolean(ctx, "install_time_recorded", false)) {
            //record install time
            Map<String, Object> prefs = new HashMap<>();
            prefs.put("keyboard_install_time", System.currentTimeMillis());
            prefs.put("install_time_recorded", true);
            PreferenceUtils.putAll(ctx, prefs);
        }

        long install_time = PreferenceUtils.getLong(AppHolder.getInstance().getContext(), "keyboard_install_time", System.currentTimeMillis());
        boolean isReported = PreferenceUtils.getBoolean(ctx, "install_30days_reported", false);
        // 2592000000 ms is 30 × 86,400,000 ms, i.e. 30 days; the event is sent once, after which
        // the reported flag stops it.
        boolean is30days = System.currentTimeMillis() - install_time > 2592000000L;
        if (!isReported && is30days) {
            EventTracker.getInstance().track("install_30days", 2);
            PreferenceUtils.putBoolean(ctx, "install_30days_reported", true);
        }
        // 151 is the version code that this code writes back. Any other saved value, including 0
        // on a fresh install, goes through the version-change path.
        if (151 != versionCode) {
            // Only a non-zero saved code counts as an upgrade; 0 is a first install.
            upgraded = versionCode != 0;
            if (upgraded) {
                PromotionManager.getInstance().onUpgrade();
            }
            onVersionChanged(versionCode);
            enqueueUserInfoUpdate();

            // Writing 151 means this block does not repeat on the next start unless the saved code
            // changes.
            PreferenceUtils.putInt(ctx, "PREF_APP_VERSIONCODE", 151);
        }

        // On a first install all three migration flags are preset to true, so upgradeOldFiles
        // never runs its steps for new users.
        if (firstInstall) {
            ((KeyboardSizeUtils) ServiceLocator.getService(ServiceType.SERVICE_SETTING)).setNewUser(true);
            Map<String, Object> params = new HashMap<>();
            params.put("remove_build-in_sticker", true);
            params.put("is_files_upgrade", true);
            params.put("is_files_upgrade_step2", true);
            PreferenceUtils.putAll(ctx, params);
            StickerManager.getInstance().onFirstInstall(ctx);
        }
    }

    public void checkFirstInstall() {
        if (firstInstall != null) return; //called once
        // Must run before onAppCreate writes the new version code; a saved code of 0 marks a first
        // install.
        firstInstall = getSavedVersionCode() == 0;
    }

    public boolean isFirstInstall() {
        // Returns false when checkFirstInstall has not run yet.
        return firstInstall != null && firstInstall;
    }

    public boolean isUpgraded() {
        // Returns false before onAppCreate, and also after it on a first install or when the
        // version is unchanged.
        return upgraded != null && upgraded;
    }

    /**
     * Gives RemoteConfig its cache file in internal storage, the shared API HTTP client and the
     * current feature version; it never reports itself disabled.
     */
    private class FeatureConfigProvider implements ConfigProvider {
        @Override
        public File getConfigFile() {
            return new File(AppHolder.getInstance().getContext().getFilesDir(), "feature_config");
        }

        @Override
        public OkHttpClient getHttpClient() {
            return RequestManager.getInstance().getApiClient();
        }

        @Override
        public int getFeatureVersion() {
            return (int) FeatureVersions.getVersion();
        }

        @Override
        public boolean isDisabled() {
            return false;
        }
    }

}
