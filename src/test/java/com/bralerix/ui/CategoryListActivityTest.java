/*
 * Checks the category list and category themes screens against the local server. Their lists load
 * from the server's JSON, taps open the next screen with the expected extras, and a theme's
 * Download opens its store page or, when it has no package, its download address. Each test starts
 * a new server over a temporary folder and initialises the app singletons and request clients.
 * Lists fill asynchronously, so waitForItems polls the adapter first. The RecyclerView is then
 * measured and laid out by hand, because view holders exist by position only after a layout pass.
 */
package com.bralerix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import core.AnalyticsManager;
import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import localserver.LocalApiServer;
import localserver.LocalServers;

/** The category screens as intents start them, with their lists from the local server. */
@RunWith(RobolectricTestRunner.class)
public class CategoryListActivityTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private LocalApiServer server;

    @Before
    public void appStart() throws IOException {
        server = LocalServers.start(data.getRoot());
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.getInstance().init(app);
        AnalyticsManager.getInstance().init(app);
        RequestManager.getInstance().init(app);
    }

    @After
    public void stop() {
        // RequestManager is a singleton that outlives the test, so its clients are closed along
        // with the server.
        RequestManager.getInstance().closeClients();
        server.stop();
    }

    /**
     * Returns once an adapter exists and holds at least count items, or after 10 s without
     * failing; the caller's count assertion then reports the shortfall.
     */
    private static void waitForItems(RecyclerView list, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while ((list.getAdapter() == null || list.getAdapter().getItemCount() < count)
                && System.currentTimeMillis() < end) {
            // Sleeping before each idle gives the network thread time to post its result to the
            // main looper.
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void listsTheCategoriesFromTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The source "home" is passed through the intent; the title shown is the category title
        // string.
        CategoryListActivity activity = Robolectric.buildActivity(CategoryListActivity.class,
                CategoryListActivity.createBySource(app, "home")).setup().get();
        assertEquals(app.getString(R.string.title_category),
                ((TextView) activity.findViewById(R.id.name)).getText().toString());

        RecyclerView list = activity.findViewById(R.id.contentContainer);
        waitForItems(list, 5);
        // one row of colour groups, then the four category cards of the two type-18 layouts
        assertEquals(5, list.getAdapter().getItemCount());
        // Position 0 is the colour-group row, whose view type differs from the card rows after it.
        assertTrue(list.getAdapter().getItemViewType(0) != list.getAdapter().getItemViewType(1));
        list.measure(0, 0);
        // A 1080 by 4000 pixel layout binds the visible rows, so findViewHolderForAdapterPosition
        // returns holders for them instead of null.
        list.layout(0, 0, 1080, 4000);
        TextView firstCard = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.content);
        assertEquals("Cute", firstCard.getText().toString());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryThemesActivity.class.getName(), next.getComponent().getClassName());
        // The card reads "Cute", but the extra carries the key "cute".
        assertEquals("cute", next.getStringExtra("key_category_key"));
    }

    @Test
    public void categoryThemesListsTheThemesOfTheCategory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The arguments are the category key, its title, the type 18 of the category layouts, and
        // the source.
        CategoryThemesActivity activity = Robolectric.buildActivity(CategoryThemesActivity.class,
                CategoryThemesActivity.newIntent(app, "cute", "Cute", 18, "category")).setup().get();

        RecyclerView list = activity.findViewById(R.id.contentContainer);
        waitForItems(list, 2);
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        TextView name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name);
        assertEquals("Pink Candy", name.getText().toString());
        // The screen title includes the category title from the intent.
        assertTrue(((TextView) activity.findViewById(R.id.name)).getText().toString().contains("Cute"));

        // a tap opens the theme's page; its Download opens the store page of the theme's package
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ThemeContentActivityTest.assertDownloadOpens(shadowOf(activity).getNextStartedActivity(), "Pink Candy",
                "market://details?id=com.ikeyboard.theme.pink_candy");
    }

    /** A store record without a package: the page's Download opens its download address. */
    @Test
    public void aThemeWithoutAPackageDownloadsFromItsAddress() throws Exception {
        Path themes = data.getRoot().toPath().resolve("themes.json");
        // Removing the package name from the server's themes.json before the screen starts means
        // the list arrives with no package for Pink Candy.
        Files.write(themes, new String(Files.readAllBytes(themes), StandardCharsets.UTF_8)
                .replace("com.ikeyboard.theme.pink_candy", "").getBytes(StandardCharsets.UTF_8));
        Application app = RuntimeEnvironment.getApplication();
        CategoryThemesActivity activity = Robolectric.buildActivity(CategoryThemesActivity.class,
                CategoryThemesActivity.newIntent(app, "cute", "Cute", 18, "category")).setup().get();
        RecyclerView list = activity.findViewById(R.id.contentContainer);
        waitForItems(list, 2);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Without a package, the Download target is the theme's zip under the server's base URL.
        ThemeContentActivityTest.assertDownloadOpens(shadowOf(activity).getNextStartedActivity(), "Pink Candy",
                server.baseUrl() + "files/themes/pink_candy.zip");
    }
}
