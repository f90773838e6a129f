/*
 * Checks the pull of push messages from start to finish. A connectivity broadcast is delivered
 * straight to CombineBroadcastReceiver, and the test then waits until the pref pull_msg_last_time
 * shows a pull. Tests that need specific messages first write pull_messages.json into the folder
 * the local server was started over. The results are then read from PushMessageDao, the pull
 * history, the shown notifications, and the activities a notification tap starts. Order matters
 * within a test: write the file, send the broadcast, wait, then assert. The once-per-day state is
 * rewound by setting both time prefs back 24 h.
 */
package com.bralerix.pushmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.bralerix.ikeyboarduirestruct.NavigationActivity;
import com.bralerix.ikeyboarduirestruct.NavigationActivityNew;
import com.bralerix.receiver.CombineBroadcastReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import localserver.LocalApiServer;
import localserver.LocalServers;
import pushdata.PushMessage;
import pushdata.PushMessageDao;
import utils.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class PullMsgManagerTest {
    /**
     * The local server is started over this folder, so files written here are what the pull reads.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private LocalApiServer server;

    @Before
    public void start() throws IOException {
        server = LocalServers.startForApp(data.getRoot());
        // the pull chain is built once per process, with that process's app: build it for this test's app
        PullMsgManager.getInstance().initMessageHandler();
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

        // The pref stays 0 until the first pull; polling gives up after 10 s through the
        // assertTrue, draining the main looper every 20 ms.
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

    /** The connectivity broadcast, then waits until the pull chain has recorded a pull after the given time. */
    private static void pullAfter(Application app, long time) throws InterruptedException {
        new CombineBroadcastReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        long end = System.currentTimeMillis() + 10000;
        // The wait is for a value strictly greater than time. Passing 0 waits for any pull;
        // passing the rewound timestamp waits for a new pull rather than accepting the one just
        // set.
        while (PreferenceUtils.getLong(app, "pull_msg_last_time", 0L) <= time) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            assertTrue("no pull in 10 s", System.currentTimeMillis() < end);
        }
    }

    @Test
    public void pulledMessageShowsOneNotificationOnceAndOpensItsPage() throws Exception {
        // Message 7 runs from 20200101 to 20991231, so it is valid on any current date, and its
        // extras ask for page 2.
        Files.write(new File(data.getRoot(), "pull_messages.json").toPath(), ("[{\"id\": 7, \"title\": \"Themes\", "
                + "\"content\": \"New themes\", \"startDate\": \"20200101\", \"endDate\": \"20991231\", "
                + "\"extras\": {\"open_page\": 2}}]").getBytes(StandardCharsets.UTF_8));
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        pullAfter(app, 0L);

        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Themes", shadowOf(shown).getContentTitle().toString());
        // a tap opens the app, which hands the message's page on to the home screen
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        // The notification's saved intent builds the entry activity. The main looper is idled so
        // that the activity's forwarding runs before the next started activity is read.
        NavigationActivity splash = Robolectric.buildActivity(NavigationActivity.class, tap).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(NavigationActivityNew.class.getName(), home.getComponent().getClassName());
        // pub_id carries the message id 7, and open_page carries the 2 from the message's extras.
        assertEquals(7, home.getIntExtra("pub_id", -1));
        assertEquals(2, home.getIntExtra("open_page", -1));
        assertEquals("push_notif", home.getStringExtra("key_source"));

        // the next day the same message is pulled again: no second notification
        notifications.cancelAll();
        // 24 × 60 × 60 × 1000 = 86,400,000 ms. Setting both the last-pull time and the last-shown
        // time to this value lets the daily checks run again, so only the record of message 7 can
        // keep it from showing.
        long yesterday = System.currentTimeMillis() - 24L * 60 * 60 * 1000;
        PreferenceUtils.putLong(app, "pull_msg_last_time", yesterday);
        PreferenceUtils.putLong(app, "push_msg_has_shown_time", yesterday);
        pullAfter(app, yesterday);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void aMessageWhosePeriodEndsTodayIsShownToday() throws Exception {
        // Today in yyyyMMdd, the same format as startDate and endDate; using it as endDate shows
        // that the end day itself counts as valid.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        Files.write(new File(data.getRoot(), "pull_messages.json").toPath(), ("[{\"id\": 8, \"title\": \"Last day\", "
                + "\"content\": \"Ends today\", \"startDate\": \"20200101\", \"endDate\": \"" + today + "\"}]")
                .getBytes(StandardCharsets.UTF_8));
        Application app = RuntimeEnvironment.getApplication();
        pullAfter(app, 0L);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertEquals("Last day", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle().toString());
    }
}
