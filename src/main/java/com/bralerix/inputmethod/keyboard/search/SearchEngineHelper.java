/*
 * Picks the URL template for the search page and fills it with a query. A remote config flag
 * decides between the fixed default template and an alternative one. Each choice is logged as a
 * search page entry event, and buildSearchUrl replaces the single %s with the encoded query.
 */
package com.bralerix.inputmethod.keyboard.search;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bralerix.application.AppHolder;
import com.bralerix.event.app.EventTracker;


import va.RemoteConfig;

/**
 * Helper to provide search engine.
 */
class SearchEngineHelper {

    /**
     * SearchFragment compares its current template with this one to decide whether a switch back
     * to the default is still possible.
     */
    @NonNull
    public static String getDefaultUrlTemplate() {
        return "https://www.google.com/search?q=%s";
    }

    @NonNull
    static String getSearchUrlTemplate(Context context) {
        String searchUrl = "https://www.google.com/search?q=%s";
        String engine = "google";
        // Any value but "1", including the "0" fallback, keeps the default template.
        boolean hitStart = "1".equals(RemoteConfig.getInstance()
                .getString("toolbar_search_engine", "0"));
        if (hitStart) {
            searchUrl = "https://web.start.fyi/search?rtag=kka&q=%s";
            engine = "searchturbo";
        }
        logEngineEvent(engine);
        return searchUrl;
    }

    static String buildSearchUrl(@NonNull String template, @NonNull String query) {
        // Uri.encode escapes reserved characters before substitution, so "a b&c" becomes
        // "a%20b%26c".
        return String.format(template, Uri.encode(query));
    }

    private static void logEngineEvent(String value) {
        EventTracker.ExtraBundle bundle = EventTracker.createExtras();
        bundle.put("searchEngine", value);
        EventTracker.logEventWithExtras(AppHolder.getInstance().getContext(),"search_page","enter","page",bundle);
        EventTracker.getInstance().track("search_page_enter", bundle.getBundle(), 2);
    }
}
