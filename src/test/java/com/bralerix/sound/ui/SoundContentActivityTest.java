/*
 * Walks a sound through its content screen against the local server: buying it with gems,
 * downloading it through DownloadService and applying it. Applying saves the sound name and opens
 * the try screen. Each step is confirmed by which views of the binding are visible, since the next
 * button appears only after the previous step. Robolectric does not run a started service by
 * itself, so the test builds DownloadService from the intent the activity sent and starts it by
 * hand.
 */
package com.bralerix.sound.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.bralerix.application.AppHolder;
import com.zalrara.kikaguide.moduleBussiness.sound.model.Sound;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;

import api.ApiServiceHolder;
import com.bralerix.service.DownloadService;
import core.AnalyticsManager;
import jh.KeyboardSizeUtils;
import localserver.LocalApiServer;
import localserver.LocalServers;
import utils.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class SoundContentActivityTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private LocalApiServer server;

    @Before
    public void setUp() throws IOException {
        // The server is stopped again in stop(), so each test gets its own.
        server = LocalServers.start(data.getRoot());
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.getInstance().init(app);
        // what the app start does before any screen (IMEApplication is not in the build yet)
        AnalyticsManager.getInstance().init(app);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void vipSoundIsBoughtWithGemsDownloadedAndApplied() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Sound sound = new Sound();
        sound.name = "bubbles";
        // The address is built from the base URL the server publishes in a system property, so the
        // download is served from the test's folder.
        sound.download_url = System.getProperty(ApiServiceHolder.BASE_URL_PROPERTY) + "images/teal.png";
        ActivityController<SoundContentActivity> controller = Robolectric.buildActivity(SoundContentActivity.class,
                SoundContentActivity.newIntent(app, sound, true)).setup();
        SoundContentActivity activity = controller.get();

        // a VIP sound for a user who is not VIP: buy it with gems
        assertEquals(View.VISIBLE, activity.getBinding().viewGemsPurchase.getVisibility());
        activity.getBinding().viewGemsPurchase.performClick();
        // With no gems stored, the first click buys nothing and the purchase view stays.
        assertEquals(View.VISIBLE, activity.getBinding().viewGemsPurchase.getVisibility());
        // Stores 40 gems; after the second click 10 remain, so the purchase cost 30.
        PreferenceUtils.putInt(app, "pref_gems_count", 40);
        activity.getBinding().viewGemsPurchase.performClick();
        assertEquals("10", activity.getBinding().tvGemsCount.getText().toString());
        assertEquals(View.VISIBLE, activity.getBinding().tvSoundDownload.getVisibility());

        activity.getBinding().tvSoundDownload.performClick();
        // The click only records a startService call; the shadow returns that intent so the
        // service can be built from it.
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, started);
        service.create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 10000;
        // The download finishes off the main thread, so the loop idles the main looper every 20
        // ms, for up to 10 s, until the Apply button is shown.
        while (activity.getBinding().tvSoundApply.getVisibility() != View.VISIBLE) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            assertTrue("download never finished", System.currentTimeMillis() < end);
        }
        // The completed mark appears together with Apply.
        assertEquals(View.VISIBLE, activity.getBinding().ivDownloadComplete.getVisibility());

        activity.getBinding().tvSoundApply.performClick();
        // The sound name is read with "Default" as the fallback, so getting "bubbles" back shows
        // that Apply saved it.
        assertEquals("bubbles", KeyboardSizeUtils.getSoundName(app, "Default"));
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(KeyboardSoundTryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        service.destroy();
    }
}
