/*
 * Starts the sticker store against a local API server whose data lives in a temporary folder. It
 * checks the three-tab pager, the popular list's first page, and that a group added there then
 * appears in the third tab. Setup starts the server before RequestManager is initialised and
 * clears all StickerManager groups; teardown clears them again, closes the request clients and
 * stops the server. Loading is asynchronous, so the test polls: it sleeps 10 ms and idles the main
 * looper until a list reaches the wanted count or the group is stored. It gives up after 10
 * seconds and leaves the following assertions to report the failure.
 */
package com.bralerix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bralerix.application.AppHolder;
import com.bralerix.request.RequestManager;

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

import java.io.IOException;

import core.AnalyticsManager;
import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import localserver.LocalApiServer;
import localserver.LocalServers;
import ti.StickerManager;

/** The sticker store as an intent starts it: its tabs list the groups the local server gives. */
@RunWith(RobolectricTestRunner.class)
public class Sticker2StoreOptimizedActivityTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private LocalApiServer server;

    @Before
    public void appStart() throws IOException {
        // The server reads from the rule's folder, which JUnit creates before this method runs and
        // deletes after the test.
        server = LocalServers.start(data.getRoot());
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.getInstance().init(app);
        AnalyticsManager.getInstance().init(app);
        RequestManager.getInstance().init(app);
        // Clearing before the test as well as after it means the third tab starts empty, so only
        // the group added in the test can show there.
        StickerManager.getInstance().removeAllGroups(app);
    }

    @After
    public void stop() {
        // the manager keeps the groups in memory for the whole run: leave none behind
        StickerManager.getInstance().removeAllGroups(RuntimeEnvironment.getApplication());
        RequestManager.getInstance().closeClients();
        server.stop();
    }

    /**
     * Waits up to 10 seconds for the fragment's list adapter to hold at least count items. It then
     * measures and lays the list out at exactly 1080x4000 so that view holders exist for the first
     * positions. It returns the list even when the count was not reached and leaves that check to
     * the caller.
     */
    private static RecyclerView listOf(Fragment fragment, int count) throws InterruptedException {
        RecyclerView list = fragment.requireView().findViewById(R.id.recycler_view);
        long end = System.currentTimeMillis() + 10000;
        // The sleep gives the request thread time to work, and idling the main looper delivers the
        // results it posted to the UI.
        while (list.getAdapter().getItemCount() < count && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static String text(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so the
        // list must be laid out first, as listOf does, or this line throws a NullPointerException.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void popularTabListsGroupsAndAddedOnesShowInMine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Sticker2StoreOptimizedActivity activity = Robolectric.buildActivity(Sticker2StoreOptimizedActivity.class,
                new Intent(app, Sticker2StoreOptimizedActivity.class)).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(app.getString(R.string.sticker2_store_title_popular), pager.getAdapter().getPageTitle(0));

        Fragment popular = activity.adapter.getFragmentAt(0);
        assertNotNull(popular);
        RecyclerView list = listOf(popular, 3);
        // the first page (the server's page size), most downloaded first
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Love Notes", text(list, 0, R.id.title));
        assertEquals(app.getString(R.string.sticker2_store_add), text(list, 0, R.id.action));

        // The click starts the add without waiting, so the loop below polls loadGroup for the key
        // love_notes until the group is stored or 10 seconds pass.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.action).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (StickerManager.getInstance().loadGroup(app, "love_notes") == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(StickerManager.getInstance().loadGroup(app, "love_notes"));

        // Selecting page 2 and idling lets the pager create the third fragment before
        // getFragmentAt reads it.
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        Fragment mine = activity.adapter.getFragmentAt(2);
        RecyclerView mineList = listOf(mine, 1);
        assertEquals(1, mineList.getAdapter().getItemCount());
        assertEquals("Love Notes", text(mineList, 0, R.id.title));
    }
}
