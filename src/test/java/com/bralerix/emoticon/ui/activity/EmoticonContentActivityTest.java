/*
 * Robolectric tests for the emoticon pack detail screen, run against a local API server whose data
 * lives in a per-test temporary folder. Each test builds a pack whose image URL points at that
 * server, opens EmoticonContentActivity through its newIntent and clicks download. Robolectric
 * only records started services, so each test then runs DownloadService by hand from the intent
 * the click recorded. The tests wait for the download to finish or fail by draining the main
 * looper in a polling loop with a 10-second deadline. The first test follows the pack until it is
 * added to the repository; the second checks that a failure arriving while the screen is stopped
 * leaves the download button for another try.
 */
package com.bralerix.emoticon.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bralerix.application.AppHolder;
import com.bralerix.emoticon.ui.adapter.EmoticonAdapter;
import com.bralerix.inputmethod.keyboard.ui.model.EmoticonEntity;
import com.bralerix.service.DownloadService;
import com.bralerix.ui.KeyboardTryActivity;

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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import api.ApiServiceHolder;
import core.AnalyticsManager;
import emoticon.EmoticonRepository;
import localserver.LocalApiServer;
import localserver.LocalServers;

@RunWith(RobolectricTestRunner.class)
public class EmoticonContentActivityTest {
    /**
     * A fresh folder for each test; its root is where the local server keeps its data.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private LocalApiServer server;

    @Before
    public void setUp() throws IOException {
        // Image URLs below are built from the ApiServiceHolder.BASE_URL_PROPERTY system property,
        // so the tests expect them to reach this server.
        server = LocalServers.start(data.getRoot());
        Application app = RuntimeEnvironment.getApplication();
        // Both singletons are set up on the test application before any screen or adapter is
        // created.
        AppHolder.getInstance().init(app);
        AnalyticsManager.getInstance().init(app);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void remotePackIsListedDownloadedAndAdded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EmoticonEntity pack = new EmoticonEntity();
        pack.title = "Happy";
        pack.arr = new ArrayList<>(Arrays.asList("(^_^)", "(*^o^*)", "\\(^o^)/"));
        pack.imgUrl = System.getProperty(ApiServiceHolder.BASE_URL_PROPERTY) + "images/pink.png";

        // the store list opens the pack from its add button
        EmoticonAdapter adapter = new EmoticonAdapter(app);
        ArrayList<EmoticonEntity> packs = new ArrayList<>();
        packs.add(pack);
        adapter.setNewData(packs);
        // A pack that has not been added has type 0. After the add click, both the repository copy
        // and this same object (once the adapter refreshes) have type 1.
        assertEquals(0, pack.type);
        Intent open = EmoticonContentActivity.newIntent(app, pack);

        EmoticonContentActivity activity = Robolectric.buildActivity(EmoticonContentActivity.class, open)
                .setup().get();
        assertEquals("Happy", activity.getBinding().tvEmoticonName.getText().toString());
        // The screen shows one row per string in arr, so three rows here.
        assertEquals(3, activity.getBinding().rvEmoticonContent.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.getBinding().viewEmoticonContentPlaceholder.getVisibility());
        assertEquals(View.VISIBLE, activity.getBinding().tvEmoticonDownload.getVisibility());

        activity.getBinding().tvEmoticonDownload.performClick();
        // Robolectric records the started service without running it, so the test builds
        // DownloadService from that intent and delivers one start command (flags 0, start id 1).
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, started);
        service.create().startCommand(0, 1);
        // The download runs off the main thread. Each 20 ms pass drains the main looper so the
        // download's result can reach the screen, and after 10 seconds the assertion fails the
        // test instead of looping forever.
        long end = System.currentTimeMillis() + 10000;
        while (activity.getBinding().tvEmoticonAdd.getVisibility() != View.VISIBLE) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            assertTrue("download never finished", System.currentTimeMillis() < end);
        }
        assertEquals(View.VISIBLE, activity.getBinding().ivDownloadComplete.getVisibility());
        // Downloading alone does not put the pack in the repository; only the add click below
        // does.
        assertNull(EmoticonRepository.findEmoticon("Happy"));

        activity.getBinding().tvEmoticonAdd.performClick();
        EmoticonEntity added = EmoticonRepository.findEmoticon("Happy");
        assertNotNull(added);
        assertEquals(1, added.type);
        assertEquals(pack.arr, added.arr);
        // The stored entity's imgUrl must name a local file that exists, not the server URL the
        // pack started with.
        assertTrue(new File(added.imgUrl).isFile());
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(KeyboardTryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("emoticon", next.getStringExtra("type"));
        assertTrue(activity.isFinishing());

        // the store list now shows the pack as added
        adapter.updateDataStatus();
        // The adapter holds the same pack object, so refreshing its status changes pack.type in
        // place from 0 to 1.
        assertEquals(1, pack.type);
        service.destroy();
    }

    @Test
    public void downloadThatFailsWhileTheScreenIsStoppedCanBeTriedAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EmoticonEntity pack = new EmoticonEntity();
        pack.title = "Gone";
        pack.arr = new ArrayList<>(Arrays.asList("(^_^)"));
        // The test expects the request for this image to fail.
        pack.imgUrl = System.getProperty(ApiServiceHolder.BASE_URL_PROPERTY) + "images/gone.png";
        ActivityController<EmoticonContentActivity> controller = Robolectric.buildActivity(EmoticonContentActivity.class,
                EmoticonContentActivity.newIntent(app, pack)).setup();
        EmoticonContentActivity activity = controller.get();

        activity.getBinding().tvEmoticonDownload.performClick();
        // The screen is paused and stopped before the service runs, so the failure result reaches
        // a screen that is not started.
        controller.pause().stop();
        final CountDownLatch failed = new CountDownLatch(1);
        // Any local broadcast with action DownloadServiceAction and a nonzero "code" extra
        // releases the latch; a broadcast without that extra reads as 0 and is ignored.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getIntExtra("code", 0) != 0) {
                    failed.countDown();
                }
            }
        }, new IntentFilter("DownloadServiceAction"));
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, started);
        service.create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 10000;
        while (failed.getCount() > 0) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            assertTrue("download never failed", System.currentTimeMillis() < end);
        }

        // Once started and resumed again, the screen must show the download button, so the pack
        // can be downloaded again.
        controller.start().resume();
        assertEquals(View.VISIBLE, activity.getBinding().tvEmoticonDownload.getVisibility());
        service.destroy();
    }
}
