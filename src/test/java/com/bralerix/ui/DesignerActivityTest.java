/*
 * Checks the designer screen against a local API server that serves files from a temporary folder.
 * The server starts before each test and stops after it. The test opens the screen for "lumi" and
 * drives the main looper until the server-backed title and two theme cards have arrived. It then
 * lays out the list and clicks the second card's download button, expecting a view intent for that
 * theme's zip.
 */
package com.bralerix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.widget.UltimateRecyclerView;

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

/** A designer's page: the designer and their themes come from the server; a download opens the theme's link. */
@RunWith(RobolectricTestRunner.class)
public class DesignerActivityTest {
    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards; its root is the data
     * directory the local server is started over.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private LocalApiServer server;

    @Before
    public void appStart() throws Exception {
        // The server has to be running before the activity is built, because the screen's designer
        // and theme data come from it.
        server = LocalServers.startForApp(data.getRoot());
        AnalyticsManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        LocalServers.stopForApp(server);
    }

    @Test
    public void showsTheDesignerAndTheirThemes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DesignerActivity activity = Robolectric.buildActivity(DesignerActivity.class,
                DesignerActivity.newIntent(app, "lumi")).setup().visible().get();
        RecyclerView list = ((UltimateRecyclerView) activity.findViewById(R.id.recycler_view)).getRecyclerView();
        TextView title = activity.findViewById(R.id.text_title);
        // Polls for up to 10 seconds, sleeping 10 ms and then idling the main looper so results
        // posted from loading can run. It stops once the title is non-empty and at least two items
        // are listed; on timeout the assertions below fail.
        long end = System.currentTimeMillis() + 10000;
        while ((list.getAdapter().getItemCount() < 2 || title.getText().length() == 0)
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Lumi Studio", title.getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());

        // An exact 1080x2000 measure and layout makes the RecyclerView create and bind rows, so
        // findViewHolderForAdapterPosition(1) finds the second card.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        View card = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Neon Night", ((TextView) card.findViewById(R.id.text_name)).getText().toString());
        card.findViewById(R.id.button_download).performClick();
        // The shadow application records the intent that the click started. Only the path suffix
        // is compared, so the server's address part of the URL does not matter.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString().endsWith("files/themes/neon_night.zip"));
    }
}
