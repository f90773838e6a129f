/*
 * Drives the keyboard's menu board from its real entry point. A strip host's theme entry is
 * clicked, the module registered under BOARD_MENU is fetched, and its RecyclerView is measured and
 * laid out by hand so that rows exist to inspect and click. Setup starts a local server over a
 * temporary folder, initialises analytics, installs the test theme package, and enables and
 * selects the input method; teardown stops the server. One test finds the installed package's
 * tile, checks its label, and checks that a tap applies it and closes the board. The other waits
 * for store items to arrive and checks that a store tile opens the theme page.
 */
package com.bralerix.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.setup.ImeSystem;
import com.bralerix.app.data.model.keyboard.KeyboardListItem;
import com.bralerix.inputmethod.keyboard.ui.model.EntryModel;
import com.bralerix.inputmethod.keyboard.ui.view.function.StripHost;
import com.bralerix.ui.ThemeContentActivityTest;
import com.bralerix.ui.adapter.MenuThemePopAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import action.BoardAction;
import core.AnalyticsManager;
import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import helper.InputStateHelper;
import localserver.LocalApiServer;
import localserver.LocalServers;
import theme.TestThemePackage;
import theme.Theme2;
import theme.ThemeManager;

/** The keyboard's menu board, opened by the strip's theme entry: the installed theme package is listed, a tap applies it. */
@RunWith(RobolectricTestRunner.class)
public class MenuBoardModuleTest {
    /**
     * The local server is started over this folder, and JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private LocalApiServer server;

    @Before
    public void appStart() throws Exception {
        // The server comes up before anything else in setup, and stopping it in stop() keeps it
        // from outliving the test.
        server = LocalServers.startForApp(data.getRoot());
        Application app = RuntimeEnvironment.getApplication();
        AnalyticsManager.getInstance().init(app);
        // The package and the selected input method must be in place before a test builds its
        // StripHost, because the board lists what is installed when it opens.
        TestThemePackage.install(app);
        ImeSystem.enable(app);
        ImeSystem.select(app);
    }

    @After
    public void stop() {
        LocalServers.stopForApp(server);
    }

    @Test
    public void listsTheInstalledThemeAndATapAppliesIt() {
        StripHost host = new StripHost();
        // Clicking the view tagged ENTRY_THEME is what registers the board, so getModule below
        // would return null without this click.
        host.strip().findViewWithTag(EntryModel.EntryType.ENTRY_THEME).performClick();
        RecyclerView list = (RecyclerView) InputStateHelper.getModule(BoardAction.BOARD_MENU).getView();
        // The RecyclerView creates no child rows until it is measured and laid out, so
        // getChildCount would be 0 without these two calls.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 400);

        // Only the rows laid out in the 320×400 area are scanned; row stays null, and the
        // assertion fails, if the package's tile lies outside that area.
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each child is mapped back to its adapter position to get the item behind it, which
            // is a Theme2 for installed themes.
            Object item = ((MenuThemePopAdapter) list.getAdapter())
                    .getItem(list.getChildAdapterPosition(list.getChildAt(i)));
            if (item instanceof Theme2 && TestThemePackage.PACKAGE.equals(((Theme2) item).getName())) {
                row = list.getChildAt(i);
            }
        }
        assertNotNull(row);
        // no preview in the package: the tile shows its label
        assertEquals("Test Theme", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.performClick();
        // Draining the main looper runs the work the click posted, before the current theme is
        // read.
        ShadowLooper.idleMainLooper();

        assertEquals(TestThemePackage.PACKAGE, ThemeManager.getInstance().getCurrentTheme().getName());
        // The board module is gone once a theme has been applied.
        assertNull(InputStateHelper.getModule(BoardAction.BOARD_MENU));
    }

    /** A store theme's tile opens its page, whose Download opens the theme's store page. */
    @Test
    public void aStoreTileOpensTheThemesPage() throws Exception {
        StripHost host = new StripHost();
        host.strip().findViewWithTag(EntryModel.EntryType.ENTRY_THEME).performClick();
        RecyclerView list = (RecyclerView) InputStateHelper.getModule(BoardAction.BOARD_MENU).getView();
        MenuThemePopAdapter adapter = (MenuThemePopAdapter) list.getAdapter();
        // Store items arrive asynchronously, so position 3 is polled for up to 10 s, sleeping 10
        // ms and draining the main looper on each turn; if the deadline passes, the assertion
        // below fails.
        long end = System.currentTimeMillis() + 10000;
        while (!(adapter.getItem(3) instanceof KeyboardListItem) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // the default, the test package, Customize, then the store's themes
        assertEquals("pink_candy", ((KeyboardListItem) adapter.getItem(3)).key);
        // A 2000-pixel height lays out enough rows for position 3 to have a view holder;
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        list.findViewHolderForAdapterPosition(3).itemView.performClick();

        // The tap starts an activity; the application shadow records it, and the shared helper
        // checks its title and store link.
        ThemeContentActivityTest.assertDownloadOpens(
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), "Pink Candy",
                "market://details?id=com.ikeyboard.theme.pink_candy");
    }
}
