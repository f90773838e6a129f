package com.bralerix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import core.AnalyticsManager;
import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import localserver.LocalApiServer;
import localserver.LocalServers;

/** More themes: the store's themes from the server in the hosted list; the close button ends the screen. */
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
    public void showsTheStoreThemesAndCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ThemeRecommendMoreActivity activity = Robolectric.buildActivity(ThemeRecommendMoreActivity.class,
                ThemeRecommendMoreActivity.newIntent(app, false)).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getItemCount() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // the server's first page of themes, then the loading row
        assertEquals(4, list.getAdapter().getItemCount());

        activity.findViewById(R.id.iv_recommend_close).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
