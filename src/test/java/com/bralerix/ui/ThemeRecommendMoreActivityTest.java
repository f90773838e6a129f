/*
 * Opens the more-themes screen against the app-wide local server, started through startForApp and
 * stopped through stopForApp around each test. The paging test keeps scrolling to the last row
 * while idling the looper, which has the adapter fetch further pages, until the adapter holds five
 * theme items. The tap test waits for the first page, lays the list out, taps the first row and
 * passes the started intent to the detail-page check in ThemeContentActivityTest.
 */
package com.bralerix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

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

import com.bralerix.app.data.model.theme.pack.ThemePackItem;
import com.bralerix.recommend.adapter.RecommendThemeAdapter;

import core.AnalyticsManager;
import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import localserver.LocalApiServer;
import localserver.LocalServers;

/** More themes: the store's themes from the server in the hosted list, page by page; the close button ends the screen. */
@RunWith(RobolectricTestRunner.class)
public class ThemeRecommendMoreActivityTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private LocalApiServer server;

    @Before
    public void appStart() throws Exception {
        server = LocalServers.startForApp(data.getRoot());
        AnalyticsManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        LocalServers.stopForApp(server);
    }

    @Test
    public void scrollingToTheEndLoadsAllTheStoreThemesAndCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ThemeRecommendMoreActivity activity = Robolectric.buildActivity(ThemeRecommendMoreActivity.class,
                ThemeRecommendMoreActivity.newIntent(app, false)).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The cast gives access to getDataList. That list can hold a loading row besides the
        // themes, which is why the loop tests the item at index 4 with instanceof.
        RecommendThemeAdapter adapter = (RecommendThemeAdapter) list.getAdapter();
        long end = System.currentTimeMillis() + 10000;
        // pages of 3: the footer in view asks for the next page, until one comes back empty
        while (!(adapter.getDataList().size() == 5 && adapter.getDataList().get(4) instanceof ThemePackItem)
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            // With 5 themes in pages of 3, two fetches bring 3 and then 2 items, and the loop
            // keeps scrolling until index 4 is a theme rather than a loading row.
            list.scrollToPosition(adapter.getItemCount() - 1);
            ShadowLooper.idleMainLooper();
        }
        // the server's 5 themes in order, with no loading row left
        assertEquals(5, adapter.getItemCount());
        assertTrue(((ThemePackItem) adapter.getDataList().get(0)).getThumbUrl().endsWith("images/pink.png"));
        assertTrue(((ThemePackItem) adapter.getDataList().get(4)).getThumbUrl().endsWith("images/teal.png"));

        activity.findViewById(R.id.iv_recommend_close).performClick();
        // Idling after the click lets any work posted by the close handler run before isFinishing
        // is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    /** A tap on a theme opens its detail page, whose Download opens the theme's store page. */
    @Test
    public void aTapOnAThemeOpensItsPage() throws Exception {
        ThemeRecommendMoreActivity activity = Robolectric.buildActivity(ThemeRecommendMoreActivity.class,
                ThemeRecommendMoreActivity.newIntent(RuntimeEnvironment.getApplication(), false)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        RecommendThemeAdapter adapter = (RecommendThemeAdapter) list.getAdapter();
        long end = System.currentTimeMillis() + 10000;
        while (adapter.getDataList().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // measure(0, 0) passes unspecified specs; the fixed layout bounds then attach position 0
        // so that its view can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        // The intent the tap started is what the helper builds the detail page from; it then
        // follows Download to the market link.
        ThemeContentActivityTest.assertDownloadOpens(shadowOf(activity).getNextStartedActivity(), "Pink Candy",
                "market://details?id=com.ikeyboard.theme.pink_candy");
    }
}
