/*
 * Checks the single-purchase screen for a sticker group. Each test starts and ends with all stored
 * sticker groups removed. A local broadcast receiver records every key sent with the sticker-added
 * action. The screen is opened for a group keyed "mojitok_1", and the test waits for the screen to
 * finish on its own. The group must then be found in the sticker manager, and exactly one
 * broadcast must have carried its key.
 */
package com.bralerix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bralerix.application.AppHolder;
import com.bralerix.model.Sticker2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import core.AnalyticsManager;
import ti.StickerManager;

/** A bought sticker group: the screen saves it to the user's groups, tells the app, and closes. */
@RunWith(RobolectricTestRunner.class)
public class MojitokSinglePurchaseActivityTest {

    @Before
    public void appStart() {
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.getInstance().setAppContext(app);
        AnalyticsManager.getInstance().init(app);
        // Clearing before and after each test means findGroup can only find what this test saved.
        StickerManager.getInstance().removeAllGroups(app);
    }

    @After
    public void stop() {
        StickerManager.getInstance().removeAllGroups(RuntimeEnvironment.getApplication());
    }

    @Test
    public void savesTheGroupAndCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> added = new ArrayList<>();
        // The receiver is registered before the activity is built, so a broadcast sent during
        // setup is not missed. It reads the group from the "group" parcelable extra.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                added.add(((Sticker2.StickerGroup) intent.getParcelableExtra("group")).key);
            }
        }, new IntentFilter("coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.sticker_added"));
        // Only the key and name are set on the bought group.
        Sticker2.StickerGroup group = new Sticker2.StickerGroup();
        group.key = "mojitok_1";
        group.name = "Mojitok";

        MojitokSinglePurchaseActivity activity = Robolectric.buildActivity(MojitokSinglePurchaseActivity.class,
                MojitokSinglePurchaseActivity.newIntent(app, group)).setup().get();
        // Polls for up to 10 seconds, idling the main looper, until the screen finishes itself.
        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(activity.isFinishing());
        assertNotNull(StickerManager.getInstance().findGroup("mojitok_1"));
        // Exactly one broadcast is expected, so a repeated send would fail here.
        assertEquals(1, added.size());
        assertEquals("mojitok_1", added.get(0));
    }
}
