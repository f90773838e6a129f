/*
 * Checks ApkMonitorReceiver's handling of a sticker package being installed and removed. The
 * receiver is registered at run time for added and removed broadcasts, and the test class listens
 * through ApkChangeListener, recording each "action package" pair. A fake package with label
 * "Cats" is installed in the package manager before the added broadcast. After that broadcast a
 * pref keyed by the package reaches 1 and StickerManager holds a group named after the label.
 * After the removed broadcast both the group and the pref are gone. Each wait polls with the main
 * looper drained.
 */
package com.bralerix.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.bralerix.application.AppHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import broadcast.ApkChangeListener;
import ti.StickerManager;
import utils.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class ApkMonitorReceiverTest implements ApkChangeListener {
    /**
     * The package name also serves as the pref key and the sticker group's key.
     */
    private static final String STICKERS = "com.ikeyboard.sticker.cats";

    private final List<String> changes = new ArrayList<>();

    /**
     * Entries are "action package" strings, so a wait can match one exact broadcast.
     */
    @Override
    public void OnAPKChanged(String action, String packageName) {
        changes.add(action + " " + packageName);
    }

    @Before
    public void setUp() {
        AppHolder.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /**
     * Polls every 20 ms with the main looper drained between checks, failing after 10 s.
     */
    private void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    @Test
    public void stickerPackageAddedAndRemovedUpdatesTheStickerGroups() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // registered at run time, as the app does for package broadcasts
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, and an IntentFilter with no data scheme
        // never matches an intent that has data.
        filter.addDataScheme("package");
        app.registerReceiver(new ApkMonitorReceiver(), filter);
        ApkMonitorReceiver.addListener(this);

        // The package is installed with label "Cats" before the broadcast, so the receiver can
        // look it up; the group's name comes from this label.
        PackageInfo info = new PackageInfo();
        info.packageName = STICKERS;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = STICKERS;
        info.applicationInfo.nonLocalizedLabel = "Cats";
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + STICKERS)));
        // The pref keyed by the package reaching 1 marks that the addition was handled.
        waitFor(() -> PreferenceUtils.getInt(app, STICKERS, 0) == 1);
        assertNotNull(StickerManager.getInstance().loadGroup(app, STICKERS));
        assertEquals("Cats", StickerManager.getInstance().loadGroup(app, STICKERS).name);
        waitFor(() -> changes.contains(Intent.ACTION_PACKAGE_ADDED + " " + STICKERS));

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + STICKERS)));
        waitFor(() -> changes.contains(Intent.ACTION_PACKAGE_REMOVED + " " + STICKERS));
        // Removal clears both the group and the pref key.
        assertNull(StickerManager.getInstance().loadGroup(app, STICKERS));
        assertTrue(!PreferenceUtils.contains(app, STICKERS));
        ApkMonitorReceiver.removeListener(this);
    }
}
