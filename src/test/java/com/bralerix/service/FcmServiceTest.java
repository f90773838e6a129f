/*
 * Checks end to end that a Firebase new-token event reaches FcmService, and that the token is both
 * uploaded to the local API server and saved in the default preferences. Each test gets a fresh
 * server whose files live in a temporary folder, and the server is stopped afterwards, so an
 * upload from one test cannot satisfy another. The test first confirms through the package manager
 * which service handles the messaging action. It then starts that service with a new-token intent
 * and polls the server's upload file until the token shows up.
 */
package com.bralerix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import localserver.LocalApiServer;
import localserver.LocalServers;

@RunWith(RobolectricTestRunner.class)
public class FcmServiceTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private LocalApiServer server;

    /**
     * startForApp also points the app's API at this server, which is why the service's upload is
     * looked for under the temporary folder.
     */
    @Before
    public void start() throws IOException {
        server = LocalServers.startForApp(data.getRoot());
    }

    @After
    public void stop() {
        LocalServers.stopForApp(server);
    }

    @Test
    public void messagingEventGoesToFcmServiceWhichRegistersTheNewToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // setPackage limits the query to this app, so a count of exactly one means no other
        // service of the app claims the messaging action.
        List<ResolveInfo> handlers = app.getPackageManager().queryIntentServices(event, 0);
        assertEquals(1, handlers.size());
        assertEquals(FcmService.class.getName(), handlers.get(0).serviceInfo.name);

        Intent newToken = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN)
                .putExtra(FirebaseMessagingService.EXTRA_TOKEN, "token-123");
        ServiceController<FcmService> service = Robolectric.buildService(FcmService.class, newToken);
        // create then startCommand runs onCreate and onStartCommand with flags 0 and start id 1,
        // handing the service the token intent.
        service.create().startCommand(0, 1);

        File tokens = new File(data.getRoot(), "uploads/tokens.json");
        long end = System.currentTimeMillis() + 10000;
        // The upload may finish on another thread, so each pass checks both that the file exists
        // and that it holds the token. Each pass also idles the main looper for work posted back
        // to it; with a 10000 ms deadline and 20 ms sleeps that is about 500 passes before the
        // assertion fails.
        while (!(tokens.isFile() && new String(Files.readAllBytes(tokens.toPath()), StandardCharsets.UTF_8).contains("token-123"))) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            assertTrue("token never reached the server", System.currentTimeMillis() < end);
        }
        // By the time the upload is seen, the service has also stored the token under
        // pref_fcm_token.
        assertEquals("token-123", PreferenceManager.getDefaultSharedPreferences(app).getString("pref_fcm_token", null));
        service.destroy();
    }
}
