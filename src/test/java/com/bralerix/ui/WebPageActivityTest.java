/*
 * Opens WebPageActivity for a pushed news page and checks the web view, the back key, external
 * links and the script bridge. There is no @Before, so each test builds the screen through
 * openNews, which initialises AppHolder itself. Back with no history finishes the screen and
 * starts the launcher with source web_page; with two history entries the screen stays open. A link
 * to another host becomes a VIEW intent while the page keeps its URL. An alert sent through the
 * JavaScript interface named Android shows an AlertDialog once the main looper runs.
 */
package com.bralerix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bralerix.application.AppHolder;
import com.bralerix.ikeyboarduirestruct.NavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

/** A pushed web page: it loads the page, and back goes through the launcher to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class WebPageActivityTest {

    @Test
    public void pushedPageLoadsAndBackGoesToTheLauncher() {
        WebPageActivity activity = openNews();
        WebView web = activity.findViewById(R.id.web_view);
        // getLastLoadedUrl is the shadow's record of the last loadUrl call, which shows that the
        // intent's URL was loaded during setup.
        assertEquals("https://www.example.com/news", shadowOf(web).getLastLoadedUrl());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("web_page", next.getStringExtra("key_source"));
    }

    @Test
    public void backAfterALinkGoesBackInThePage() {
        WebPageActivity activity = openNews();
        WebView web = activity.findViewById(R.id.web_view);
        // the page and then a link followed in it
        shadowOf(web).pushEntryToHistory("https://www.example.com/news");
        shadowOf(web).pushEntryToHistory("https://www.example.com/news/1");

        // Both onKeyDown and onBackPressed are sent; after both, the screen must still be open and
        // showing the first history entry.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.onBackPressed();

        assertFalse(activity.isFinishing());
        assertEquals("https://www.example.com/news", web.getUrl());
    }

    @Test
    public void aLinkToAnotherSiteOpensInTheBrowser() {
        WebPageActivity activity = openNews();
        WebView web = activity.findViewById(R.id.web_view);

        // A true result means the web view does not load the link itself, which is why the last
        // loaded URL stays on the news page below.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example.org/"));

        assertEquals("https://www.example.com/news", shadowOf(web).getLastLoadedUrl());
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://other.example.org/", browser.getDataString());
    }

    @Test
    public void anAlertFromThePageScriptShowsItsMessage() throws Exception {
        WebPageActivity activity = openNews();
        WebView web = activity.findViewById(R.id.web_view);
        WebPageActivity.WebAppInterface bridge =
                (WebPageActivity.WebAppInterface) shadowOf(web).getJavascriptInterface("Android");

        // the script bridge calls in on a thread of its own
        Thread script = new Thread(() -> bridge.alert("News", "Saved"));
        script.start();
        // join makes sure the bridge call has returned, and only the following idle of the main
        // looper runs what it queued there, so the dialog can be read after that.
        script.join();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Saved", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    private static WebPageActivity openNews() {
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.getInstance().init(app);
        Intent intent = WebPageActivity.newIntent(app, 7, "https://www.example.com/news", "News");
        WebPageActivity activity = Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();
        // Runs any work posted during setup before a test reads the web view state.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
