/*
 * Robolectric tests start the app from the launcher intent the manifest declares and follow it
 * from the splash, NavigationActivity, to the home screen, NavigationActivityNew. Robolectric only
 * records started activities, so the launch helper builds each next screen itself from the
 * recorded intent and drains the main looper between steps. The fragment and click helpers find
 * tab pages by a class-name tag and idle after each tap. setUp marks the keyboard as enabled and
 * selected, so the setup routes only appear in tests that undo this. Other tests cover tab
 * switching, extras naming a page, recreation, the floating buttons, the sticker guide, pushed
 * themes and the remote-config theme pop-up; the last group runs against a local app server and a
 * config file, which they reset in finally blocks.
 */
package com.bralerix.ikeyboarduirestruct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.view.inputmethod.InputMethodManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.inputmethod.latin.setup.ImeSystem;
import com.android.inputmethod.latin.setup.SetupKeyboardActivity;
import com.android.inputmethod.latin.setup.SetupWizardDialogActivity;
import com.bralerix.application.AppHolder;
import com.bralerix.request.RequestManager;
import com.bralerix.ui.HowToUseActivity;
import com.bralerix.ui.ThemeContentActivity;
import com.bralerix.ui.ThemeContentActivityTest;
import com.bralerix.ui.themedetailpop.ThemeDetailPopManager;
import com.bralerix.ui.MyDownloadsActivity;
import com.bralerix.ui.fragment.StickerStoreFragment;
import com.bralerix.ui.fragment.StoreFragment;
import com.bralerix.ui.fragment.UserMineFragment;
import com.bralerix.widget.bubble.BubbleLayout;

import core.AnalyticsManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

import localserver.LocalApiServer;
import localserver.LocalServers;
import okhttp3.OkHttpClient;
import remoteconfig.ConfigProvider;
import va.RemoteConfig;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

/** The app started as the system starts it: the launcher intent the manifest declares. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Holds the remote config files and server folders that later tests create; it is removed
     * after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // What the Application's start readies for every screen (a no-op again once it ran).
        AppHolder.getInstance().init(app);
        AnalyticsManager.getInstance().init(app);
        // The keyboard is set up, so the home screen has no setup reminder to show.
        ImeSystem.enable(app);
        ImeSystem.select(app);
    }

    /** The launcher intent, with extras added; the splash hands over to the home screen. */
    private NavigationActivityNew launch(Intent extras) {
        // Resolved through the package manager, so it reflects the manifest; it is null when no
        // launcher activity is declared.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest declares a launcher activity", launcher);
        assertEquals(NavigationActivity.class.getName(), launcher.getComponent().getClassName());
        // Extras go on the launcher intent only. The tests that name a page this way rely on the
        // splash carrying them into the home intent.
        if (extras != null) {
            launcher.putExtras(extras);
        }
        NavigationActivity splash = Robolectric.buildActivity(NavigationActivity.class, launcher).setup().get();
        // Runs the splash's posted work before the activity it started is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records the next activity but does not start it, so the home screen is built
        // from this intent below.
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash starts the home screen", home);
        assertEquals(NavigationActivityNew.class.getName(), home.getComponent().getClassName());
        NavigationActivityNew activity = Robolectric.buildActivity(NavigationActivityNew.class, home).setup().get();
        // Lets fragment transactions and other posted work finish before the tests look at the
        // tabs.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static <T> T fragment(NavigationActivityNew activity, Class<T> type) {
        // Tab pages are found by a tag equal to their class name; the result is null when that
        // page was never added.
        return type.cast(activity.getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    private static void click(NavigationActivityNew activity, int id) {
        activity.findViewById(id).performClick();
        // Idles after the tap so the tab switch has taken effect before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherReachesHomeWithStoreTabSelected() {
        NavigationActivityNew activity = launch(null);

        // With no extras, the home screen opens on the store tab with the store's home page.
        assertTrue(activity.currentTabIsStore());
        assertTrue(activity.findViewById(R.id.store_tab_button).isSelected());
        assertFalse(activity.findViewById(R.id.content_tab_button).isSelected());
        StoreFragment store = fragment(activity, StoreFragment.class);
        assertTrue(store.isVisible());
        assertTrue(store.currentIsHomeTab());
    }

    @Test
    public void tappingEachTabShowsItsPage() {
        NavigationActivityNew activity = launch(null);

        // Both lookups still find their pages after a switch, so earlier pages stay in the
        // fragment manager and only the selected one is visible.
        click(activity, R.id.content_tab);
        assertTrue(activity.currentTabIsContentStore());
        assertTrue(fragment(activity, StickerStoreFragment.class).isVisible());
        assertFalse(fragment(activity, StoreFragment.class).isVisible());

        // The vip tab is checked only through its button and by every other page being hidden.
        click(activity, R.id.vip_tab);
        assertTrue(activity.findViewById(R.id.vip_tab_button).isSelected());
        assertFalse(fragment(activity, StickerStoreFragment.class).isVisible());
        assertFalse(fragment(activity, StoreFragment.class).isVisible());

        click(activity, R.id.user_tab);
        assertTrue(activity.currentTabIsUser());
        assertTrue(fragment(activity, UserMineFragment.class).isVisible());

        click(activity, R.id.store_tab);
        assertTrue(activity.currentTabIsStore());
        assertTrue(fragment(activity, StoreFragment.class).isVisible());
        assertFalse(fragment(activity, UserMineFragment.class).isVisible());
    }

    @Test
    public void intentNamingTheEmojiTabSelectsIt() {
        // The "currentFragment" extra names the page; "emoji" selects the content tab with its
        // emoji page.
        Intent extras = new Intent().putExtra("currentFragment", "emoji");
        NavigationActivityNew activity = launch(extras);

        assertTrue(activity.currentTabIsContentStore());
        StickerStoreFragment stickers = fragment(activity, StickerStoreFragment.class);
        assertTrue(stickers.isVisible());
        assertTrue(stickers.isTabEmoji());
    }

    @Test
    public void downloadButtonStartsMyDownloads() {
        NavigationActivityNew activity = launch(null);
        View download = activity.findViewById(R.id.fab_to_download);
        // The download button is visible on the store tab that the home screen opens with.
        assertEquals(View.VISIBLE, download.getVisibility());

        download.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MyDownloadsActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void stickerGuideShowsOnceAndNotAgain() {
        NavigationActivityNew activity = launch(null);
        BubbleLayout bubble = activity.findViewById(R.id.bubble_container);

        click(activity, R.id.content_tab);
        // The guide appears after a delay, so a second of looper time is run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue("the first visit of the content tab shows the sticker guide", bubble.isShowing());

        // Pressing back dismisses the guide while it is showing.
        activity.onBackPressed();
        assertFalse(bubble.isShowing());

        // Leaving and re-entering the content tab, with the same wait, must not bring the guide
        // back.
        click(activity, R.id.store_tab);
        click(activity, R.id.content_tab);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse("the guide does not show again", bubble.isShowing());
    }

    @Test
    public void launcherWithKeyboardEnabledButNotDefaultOpensSetup() {
        // setUp enabled and selected the keyboard; clearing only the default leaves it enabled but
        // not chosen.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, null);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

        NavigationActivity splash = Robolectric.buildActivity(NavigationActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(splash).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SetupKeyboardActivity.class.getName(), started.getComponent().getClassName());
        // The splash goes to keyboard setup instead of the home screen and finishes itself.
        assertTrue("the splash leaves straight away", splash.isFinishing());
    }

    @Test
    public void homeWithTheKeyboardNotEnabledOpensTheSetupReminder() {
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The empty enabled list and the cleared settings undo setUp, so the keyboard counts as
        // neither enabled nor default.
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.emptyList());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS, null);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, null);
        NavigationActivityNew activity = launch(null);
        // Nothing is started during launch, because the setup reminder is posted with a delay.
        assertNull("the reminder waits a moment", shadowOf(activity).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent setup = shadowOf(activity).getNextStartedActivity();
        assertNotNull(setup);
        assertEquals(SetupWizardDialogActivity.class.getName(), setup.getComponent().getClassName());
        // The reminder activity is built from the recorded intent to check that it shows a dialog.
        Robolectric.buildActivity(SetupWizardDialogActivity.class, setup).setup();
        assertTrue("setup B shows its reminder", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void intentNamingTheSoundStoreSelectsTheContentSoundTab() {
        // "sound_store" selects the content tab with its sound page.
        Intent extras = new Intent().putExtra("currentFragment", "sound_store");
        NavigationActivityNew activity = launch(extras);

        assertTrue(activity.currentTabIsContentStore());
        StickerStoreFragment stickers = fragment(activity, StickerStoreFragment.class);
        assertTrue(stickers.isVisible());
        assertTrue(stickers.isTabSound());
    }

    @Test
    public void newIntentNamingTheThemePageSelectsTheStoreThemeTab() {
        NavigationActivityNew activity = launch(null);
        // The test leaves the store tab first, so the new intent has to switch tabs.
        click(activity, R.id.user_tab);
        assertTrue(activity.currentTabIsUser());

        // Called directly on the running screen rather than through a new launch.
        activity.onNewIntent(new Intent(app, NavigationActivityNew.class).putExtra("currentFragment", "theme"));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.currentTabIsStore());
        StoreFragment store = fragment(activity, StoreFragment.class);
        assertTrue(store.isVisible());
        assertTrue(store.currentIsThemeTab());
    }

    @Test
    public void recreationComesBackOnTheStoreTabWithItsPage() {
        // The launch names the theme page; the user tab is then chosen by hand before the screen
        // is recreated.
        Intent extras = new Intent().putExtra("currentFragment", "theme");
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launcher.putExtras(extras);
        NavigationActivity splash = Robolectric.buildActivity(NavigationActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(splash).getNextStartedActivity();
        ActivityController<NavigationActivityNew> controller = Robolectric.buildActivity(NavigationActivityNew.class, home).setup();
        shadowOf(Looper.getMainLooper()).idle();
        click(controller.get(), R.id.user_tab);

        // After recreation the test expects the store tab with the theme page again, not the user
        // tab that was selected last.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        NavigationActivityNew activity = controller.get();
        assertTrue(activity.currentTabIsStore());
        assertTrue(activity.findViewById(R.id.store_tab_button).isSelected());
        StoreFragment store = fragment(activity, StoreFragment.class);
        assertTrue(store.isVisible());
        assertTrue("the store's own page survives", store.currentIsThemeTab());
    }

    @Test
    public void downloadButtonOnTheEmojiPageOpensMyDownloadsOnEmoji() {
        NavigationActivityNew activity = launch(new Intent().putExtra("currentFragment", "emoji"));

        activity.findViewById(R.id.fab_to_download).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyDownloadsActivity.class.getName(), started.getComponent().getClassName());
        // From the emoji page, MyDownloadsActivity receives "emoji" under its TAB extra.
        assertEquals("emoji", started.getStringExtra(MyDownloadsActivity.TAB));
    }

    @Test
    public void howToUseButtonOnTheStickerPageOpensHowToUse() {
        NavigationActivityNew activity = launch(null);
        // The how-to-use button is checked on the content tab.
        click(activity, R.id.content_tab);
        View howToUse = activity.findViewById(R.id.fab_how_to_use);
        assertEquals(View.VISIBLE, howToUse.getVisibility());

        howToUse.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(HowToUseActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void packedIntentGoesThroughSplashAndHomeToItsTarget() {
        // The HowToUseActivity intent, built with source "emoji", is packed inside the splash's
        // launch intent.
        Intent packed = NavigationActivity.newIntent(app, HowToUseActivity.newIntent(app, "emoji"));
        ActivityController<NavigationActivity> splash = Robolectric.buildActivity(NavigationActivity.class, packed).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(NavigationActivityNew.class.getName(), home.getComponent().getClassName());
        NavigationActivityNew activity = Robolectric.buildActivity(NavigationActivityNew.class, home).setup().get();

        // The home screen starts the packed target only after the splash has stopped and been
        // destroyed, so the target is read after this step.
        splash.stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        Intent target = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the home screen starts the packed intent once the splash is gone", target);
        assertEquals(HowToUseActivity.class.getName(), target.getComponent().getClassName());
        // The target keeps the extra it was built with.
        assertEquals("emoji", target.getStringExtra("source"));
    }

    @Test
    public void emojiEntryAskingForThemesOpensTheStoreThemeTab() {
        // openThemeFormEmojiEntry set to true opens the store tab on its theme page.
        NavigationActivityNew activity = launch(new Intent().putExtra("openThemeFormEmojiEntry", true));

        assertTrue(activity.currentTabIsStore());
        StoreFragment store = fragment(activity, StoreFragment.class);
        assertTrue(store.isVisible());
        assertTrue(store.currentIsThemeTab());
    }

    /** Loads the given remote config values ({"values": {...}}) as the app would read them. */
    private void remoteConfig(String json) throws IOException {
        // Each call uses a new temporary file, so each config load reads only the JSON given.
        final File file = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // The provider points RemoteConfig at that file, reports itself disabled, gives no HTTP
        // client and feature version 0. load() is called right after so the values are in place
        // before a screen reads them.
        RemoteConfig.getInstance().setConfigProvider(new ConfigProvider() {
            @Override
            public File getConfigFile() {
                return file;
            }

            @Override
            public OkHttpClient getHttpClient() {
                return null;
            }

            @Override
            public int getFeatureVersion() {
                return 0;
            }

            @Override
            public boolean isDisabled() {
                return true;
            }
        });
        RemoteConfig.getInstance().load();
    }

    @Test
    public void themeDetailPopShowsTheRecommendedThemeWhenReady() throws Exception {
        // Home screens that earlier tests left open (this process keeps them) hear no splash end.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // Serves the app's API from its own folder; the server is stopped in finally even if the
        // test fails.
        LocalApiServer server = LocalServers.startForApp(tmp.newFolder("server"));
        // Turns on the theme detail pop-up for this test only; the finally block writes {} back so
        // that later tests run without it.
        remoteConfig("{\"values\": {\"theme_detail_pop\": \"1\"}}");
        try {
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // Asks the splash for a recommended theme, which is what the pop-up shows.
            launcher.putExtra(NavigationActivity.EXTRA_BOOLEAN_NEED_RECOMMEND_THEME, true);
            ActivityController<NavigationActivity> splash = Robolectric.buildActivity(NavigationActivity.class, launcher).setup();
            shadowOf(Looper.getMainLooper()).idle();
            Intent home = shadowOf(splash.get()).getNextStartedActivity();
            ActivityController<NavigationActivityNew> controller = Robolectric.buildActivity(NavigationActivityNew.class, home).setup();
            // The splash goes away after the home screen is up, as the system ends a finished activity.
            splash.stop().destroy();
            ThemeDetailPopManager pop = ThemeDetailPopManager.getInstance();
            // The theme loads in the background. When it is there as the splash's end runs the
            // routing, that shows it; else the home screen's next resume does.
            long end = System.currentTimeMillis() + 10000;
            // Advances the looper 10 ms at a time for up to 10 seconds. The loop itself never
            // fails; the assertion after it reports a timeout.
            while (!pop.isShowing() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                if (pop.isReady() && !pop.isShowing()) {
                    // A pop-up that is ready but not shown gets the home-screen resume it waits
                    // for.
                    controller.pause().resume();
                }
            }

            // showDetail starts the theme's detail page, then marks the pop-up as shown.
            assertTrue("the store's first theme is shown once loaded", pop.isShowing());
            // Showing the pop-up uses up the loaded theme, so isReady is false afterwards.
            assertFalse("the loaded theme was shown", pop.isReady());
            // The page that was started must be the Pink Candy theme, whose download opens its
            // market link.
            ThemeContentActivityTest.assertDownloadOpens(shadowOf(app).getNextStartedActivity(), "Pink Candy",
                    "market://details?id=com.ikeyboard.theme.pink_candy");
        } finally {
            remoteConfig("{}");
            // Releases the pop-up singleton so its state does not carry into later tests.
            ThemeDetailPopManager.getInstance().release();
            LocalServers.stopForApp(server);
        }
    }

    /** A pushed theme (open_page 5 with its key) from the launcher: the page the home screen opens. */
    private Intent pushedThemePage(String key) {
        // Home screens that earlier tests left open (this process keeps them) hear no splash end.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The push extras are pub_id 9, open_page 5 and the theme key; they ride on the launcher
        // intent into the splash.
        launcher.putExtra("pub_id", 9).putExtra("open_page", 5).putExtra("theme_key", key);
        ActivityController<NavigationActivity> splash = Robolectric.buildActivity(NavigationActivity.class, launcher).setup();
        shadowOf(Looper.getMainLooper()).idle();
        NavigationActivityNew home = Robolectric.buildActivity(NavigationActivityNew.class,
                shadowOf(splash.get()).getNextStartedActivity()).setup().get();
        // The home screen starts the pushed page only once the splash is gone, as the
        // packed-intent test also shows.
        splash.stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the home screen started no page.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void pushedThemeShowsItsStoreRecordAndDownload() throws Exception {
        LocalApiServer server = LocalServers.startForApp(tmp.newFolder("server"));
        try {
            // For a key the store knows, the page shows the theme's name and a download that leads
            // to the market link.
            ThemeContentActivityTest.assertDownloadOpens(pushedThemePage("pink_candy"), "Pink Candy",
                    "market://details?id=com.ikeyboard.theme.pink_candy");
        } finally {
            LocalServers.stopForApp(server);
        }
    }

    @Test
    public void pushedThemeTheStoreDoesNotKnowKeepsItsKeyAndNoAction() throws Exception {
        LocalApiServer server = LocalServers.startForApp(tmp.newFolder("server"));
        try {
            // The pushed page is built from the intent the home screen started.
            ThemeContentActivity page = Robolectric.buildActivity(ThemeContentActivity.class,
                    pushedThemePage("no_such_theme")).setup().get();
            // the store's answer has come back once no call runs; its callback is then on the main looper
            long end = System.currentTimeMillis() + 10000;
            // The do-while waits at least 20 ms, then keeps waiting until the shared API client's
            // dispatcher runs no calls or 10 seconds pass.
            do {
                Thread.sleep(20);
            } while (RequestManager.getInstance().getApiClient().dispatcher().runningCallsCount() > 0
                    && System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            // An unknown key stays as the title, and the action is hidden.
            assertEquals("no_such_theme", ((TextView) page.findViewById(R.id.theme_content_name)).getText().toString());
            assertEquals(View.GONE, page.findViewById(R.id.theme_content_action).getVisibility());
        } finally {
            LocalServers.stopForApp(server);
        }
    }
}
