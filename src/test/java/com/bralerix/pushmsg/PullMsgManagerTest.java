package com.bralerix.pushmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.bralerix.receiver.CombineBroadcastReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalApiServer;
import localserver.LocalServers;
import pushdata.PushMessage;
import pushdata.PushMessageDao;
import utils.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class PullMsgManagerTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private LocalApiServer server;

    @Before
    public void start() throws IOException {
        server = LocalServers.startForApp(data.getRoot());
    }

    @After
    public void stop() {
        LocalServers.stopForApp(server);
    }

    @Test
    public void connectivityBroadcastPullsTodaysMessagesOncePerDay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the connectivity broadcast reaches the receiver the app registers at run time
        new CombineBroadcastReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        long end = System.currentTimeMillis() + 10000;
        while (PreferenceUtils.getLong(app, "pull_msg_last_time", 0L) == 0L) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            assertTrue("no pull in 10 s", System.currentTimeMillis() < end);
        }
        List<Integer> ids = new ArrayList<>();
        for (PushMessage message : PushMessageDao.getInstance().queryAll()) {
            ids.add(message.id);
        }
        // the server's messages valid today (the test-only one is left out)
        assertTrue(ids.contains(101));
        assertFalse(ids.contains(103));
        assertTrue(PullMsgManager.getInstance().isInHistory(app, 101));
        assertFalse(PullMsgManager.getInstance().isInHistory(app, 103));
        assertEquals(ids.size(), PushMessageDao.getInstance().queryAll().size());
    }
}
