/*
 * Checks how the application's initializer tells a first install from an upgrade by the version
 * code stored in default SharedPreferences. With no version stored, the start counts as a first
 * install and records an install time. With 150 stored, it counts as an upgrade. Both tests end
 * with 151 stored. Before each test, a static field read by reflection is reset to -1, so each
 * test's initialization looks at preferences afresh.
 */
package com.bralerix.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Robolectric creates the application class named in the manifest, which is why the first test can
 * expect an IMEApplication.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void newProcess() throws Exception {
        // AppInitializer caches the stored version in a static, once per process; each test is a
        // new start of the app.
        Field versionCode = AppInitializer.class.getDeclaredField("versionCode");
        versionCode.setAccessible(true);
        // setInt with a null target writes the static field.
        versionCode.setInt(null, -1);
    }

    @Test
    public void firstStartIsAFirstInstall() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof IMEApplication);

        // Runs the start-up checks, whose results the test reads back through the application's
        // initializer.
        AppInitializer.initOnServiceReady();

        AppInitializer initializer = ((IMEApplication) app).getInitializer();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // 151 is the version this build stores as current.
        assertEquals(151, prefs.getInt("PREF_APP_VERSIONCODE", 0));
        assertTrue(prefs.getLong("keyboard_install_time", 0) > 0);
        assertTrue(initializer.isFirstInstall());
        assertFalse(initializer.isUpgraded());
    }

    @Test
    public void startAfterAnOlderVersionIsAnUpgrade() {
        IMEApplication app = (IMEApplication) RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the older version is stored before initialization reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("PREF_APP_VERSIONCODE", 150).commit();

        AppInitializer.initOnServiceReady();

        AppInitializer initializer = app.getInitializer();
        assertTrue(initializer.isUpgraded());
        assertFalse(initializer.isFirstInstall());
        // The stored version moves up from 150 to 151.
        assertEquals(151, PreferenceManager.getDefaultSharedPreferences(app).getInt("PREF_APP_VERSIONCODE", 0));
    }
}
