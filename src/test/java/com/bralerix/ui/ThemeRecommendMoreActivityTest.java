package com.bralerix.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrara.kikaguide.moduleBussiness.theme.model.Theme;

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

/** More themes: the store's themes page by page as the list reaches its end; a tap opens one. */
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

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    private static void waitForCount(RecyclerView list, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getItemCount() < count && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            layOut(list);
        }
    }

    @Test
    public void pagesThroughThemesAndOpensOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ThemeRecommendMoreActivity activity = Robolectric.buildActivity(ThemeRecommendMoreActivity.class,
                ThemeRecommendMoreActivity.newIntent(app, false)).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // all five themes, then the loading row
        waitForCount(list, 6);
        assertEquals(6, list.getAdapter().getItemCount());
        ShadowLooper.idleMainLooper();
        layOut(list);

        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ThemeContentActivity.class.getName(), opened.getComponent().getClassName());
        Theme theme = (Theme) opened.getSerializableExtra(ThemeContentActivity.EXTRA_THEME);
        assertEquals("deep_sea", theme.key);
    }
}
