/*
 * Checks that DownloadService fetches a file from a local server and reports the result through
 * LocalBroadcastManager. The server is started over a subfolder, and its URL is read from the
 * system property ApiServiceHolder.BASE_URL_PROPERTY. DownloadService.start only records the start
 * intent under Robolectric, so the test builds the service from that intent and runs create and
 * startCommand itself. A local receiver releases a latch on the final broadcast, and the
 * downloaded bytes are compared with the stub file.
 */
package com.bralerix.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bralerix.application.AppHolder;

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
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import api.ApiServiceHolder;
import localserver.LocalApiServer;
import localserver.LocalServers;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private LocalApiServer server;

    @Before
    public void startServer() throws IOException {
        // The server serves the "server" subfolder, while the download target lives elsewhere
        // under the same root.
        server = LocalServers.start(data.newFolder("server"));
        AppHolder.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void downloadsAFileFromTheServerAndBroadcastsCompletion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File target = new File(data.getRoot(), "downloads/red.png");
        String url = System.getProperty(ApiServiceHolder.BASE_URL_PROPERTY) + "images/red.png";

        final CountDownLatch finished = new CountDownLatch(1);
        // Holds the code and progress of the last broadcast; -1 means none has arrived.
        final int[] last = {-1, -1};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                last[0] = intent.getIntExtra("code", -1);
                last[1] = intent.getIntExtra("progress", -1);
                // A non-zero code ends the wait on failure, and progress 100 ends it on success,
                // so the asserts below tell the two apart.
                if (last[0] != 0 || last[1] == 100) {
                    finished.countDown();
                }
            }
        }, new IntentFilter("DownloadServiceAction"));

        DownloadService.start(app, url, target.getPath());
        // Robolectric does not run a started service; the intent is taken from the application's
        // shadow and checked to target DownloadService.
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, started);
        // Flags 0 and start id 1 are passed to onStartCommand directly.
        service.create().startCommand(0, 1);

        LocalServers.await(finished);
        assertEquals(0, last[0]);
        assertEquals(100, last[1]);
        // The stub path is relative to the working directory the tests run in.
        assertArrayEquals(Files.readAllBytes(new File("stubs/localserver/data/images/red.png").toPath()),
                Files.readAllBytes(target.toPath()));
        service.destroy();
    }
}
