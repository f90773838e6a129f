/*
 * Builds the FAQ web screen from its newIntent with a title and a URL. It checks the title view,
 * the URL the web view loaded and the page name the activity reports. AppHolder and analytics get
 * the application in @Before so that the activity can be set up.
 */
package com.bralerix.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.bralerix.application.AppHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import core.AnalyticsManager;
import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

/** The FAQ web screen as its newIntent starts it: shows the title and loads the URL. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Before
    public void appStart() {
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.getInstance().setAppContext(app);
        AnalyticsManager.getInstance().init(app);
    }

    @Test
    public void loadsItsUrl() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = WebViewActivity.newIntent(app, "FAQ", "https://faq.example/keyboard.html");
        // setup takes the activity through create, start and resume, so the URL must already have
        // been handed to the web view when it returns.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        assertEquals("FAQ", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        WebView webView = activity.findViewById(R.id.web_view);
        assertEquals("https://faq.example/keyboard.html", shadowOf(webView).getLastLoadedUrl());
        // The page name matches the title given to newIntent, the same FAQ string that the header
        // shows.
        assertEquals("FAQ", activity.getPageName());
    }
}
