/*
 * Tests of the function strip on a keyboard bound by StripHost: word suggestions for a typed
 * prefix, email endings and digits, the search bar and its page, and auto-correction. Each test
 * builds a StripHost, types through the keyboard view's listener, taps a strip view and idles the
 * main looper so the posted commit runs, then reads the editor's text. Tests that need two
 * configurations stop the first host before building the second; the field keeps the last host for
 * stop.
 */
package com.bralerix.inputmethod.keyboard.ui.view.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.widget.TextView;

import com.bralerix.inputmethod.keyboard.search.SearchActivity;
import com.bralerix.inputmethod.keyboard.search.SearchFragment;
import com.bralerix.inputmethod.keyboard.ui.model.EntryModel;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import jh.KeyboardSizeUtils;
import kh.ServiceLocator;
import kh.ServiceType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import stripview.SearchView;
import utils.PreferenceUtils;

/** The strip offers the dictionary's words for the word being typed. */
@RunWith(RobolectricTestRunner.class)
public class FunctionStripViewTest {
    private StripHost host;

    @After
    public void stop() {
        if (host != null) {
            host.stop();
        }
    }

    @Test
    public void typedPrefixShowsDictionaryWordsAndATapCommitsOne() {
        host = new StripHost();
        host.type("th");

        List<String> shown = host.shownTexts();
        // More than one text must show, so at least one word besides the typed "th" is offered.
        assertTrue(shown.toString(), shown.size() > 1);
        TextView pick = null;
        for (TextView view : host.shownWords()) {
            String word = view.getText().toString();
            // Each shown word other than the typed prefix must start with it; the last such word
            // becomes the one tapped.
            if (!word.equals("th")) {
                assertTrue(word, word.startsWith("th"));
                pick = view;
            }
        }
        pick.performClick();
        ShadowLooper.idleMainLooper();

        // The tapped word replaces the typed prefix and a space follows it.
        assertEquals(pick.getText() + " ", host.text());
    }

    @Test
    public void anEmailFieldShowsTheEndingsAndANumberFieldTheDigits() {
        host = new StripHost(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        host.type("jo");
        // The ending is added after the typed part, not in place of it.
        host.shownText("@gmail.com").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("jo@gmail.com", host.text());
        host.stop();

        // A number field offers digits before anything is typed.
        host = new StripHost(InputType.TYPE_CLASS_NUMBER);
        host.shownText("7").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("7", host.text());
    }

    @Test
    public void theSearchEntryOpensTheBarWhoseFieldTakesTheKeysAndASearchOpensThePage() {
        host = new StripHost();
        host.strip().findViewWithTag(EntryModel.EntryType.ENTRY_SEARCH).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(host.strip().isSearchVisible());
        // While the bar is open, the strip's word container shows entries such as "Weather".
        assertTrue(host.shownTexts().toString(), host.shownTexts().contains("Weather"));

        // The search field takes the keys, so the text and the newline that submits it go to the
        // search and the editor stays empty.
        host.type("weather paris\n");
        assertEquals("", host.text());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // resolveActivity checks that the started intent names an activity declared in the
        // manifest.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(started, 0));
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
        SearchFragment fragment = (SearchFragment) page.getSupportFragmentManager()
                .findFragmentByTag(SearchFragment.TAG);
        // The space in the query is encoded as %20 in the loaded URL.
        assertEquals("https://www.google.com/search?q=weather%20paris",
                shadowOf(fragment.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void theSearchPagesSendPutsItsTextIntoTheEditor() {
        host = new StripHost();
        SearchActivity.start(RuntimeEnvironment.getApplication(), "news");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
        page.findViewById(R.id.iv_send).performClick();
        ShadowLooper.idleMainLooper();

        // The page's text reaches the editor only when input starts again, as when the user
        // returns from the page.
        host.startInput();
        assertEquals("news https://www.google.com/search?q=news", host.text());
    }

    @Test
    public void theSearchBarShowsAgainAfterItClosedWithTheEntriesOnTop() {
        // the entry bar above the strip, as a stored entry mode chooses
        PreferenceUtils.putInt(RuntimeEnvironment.getApplication(), "pref_fun_entry_mode", 1);
        // The entry mode is stored before the host is built so the keyboard reads it while it is
        // created.
        host = new StripHost();
        host.strip().findViewWithTag(EntryModel.EntryType.ENTRY_SEARCH).performClick();
        ShadowLooper.idleMainLooper();
        // Tapping the view with this text closes the bar; after reopening it must be visible at an
        // alpha of exactly 1.
        host.shownText("\u2715").performClick();
        ShadowLooper.idleMainLooper();

        host.strip().findViewWithTag(EntryModel.EntryType.ENTRY_SEARCH).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(host.strip().isSearchVisible());
        assertEquals(1f, StripHost.find(host.strip(), SearchView.class, null).getAlpha(), 0f);
    }

    @Test
    public void theInputViewIsMadeAgainWhileTheSearchBarShows() {
        host = new StripHost();
        host.strip().findViewWithTag(EntryModel.EntryType.ENTRY_SEARCH).performClick();
        ShadowLooper.idleMainLooper();
        // The service is destroyed while the bar is open; the next host must start with the bar
        // hidden and keys going to the editor.
        host.stop();

        host = new StripHost();
        assertFalse(host.strip().isSearchVisible());
        host.type("th");
        assertEquals("th", host.text());
    }

    @Test
    public void spaceCorrectsAMistypedWordWhileAutoCorrectionIsOn() {
        int autoCorrectField = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT;
        host = new StripHost(autoCorrectField);
        // With the auto-correct flag on the field, the space turns "thw" into "the ".
        host.type("thw ");
        assertEquals("the ", host.text());
        host.stop();

        ((KeyboardSizeUtils) ServiceLocator.getService(ServiceType.SERVICE_SETTING))
                .setAutoCorrectOn(false);
        // Auto-correction is switched off through the settings service between the two hosts, so
        // the same keys are kept as typed.
        host = new StripHost(autoCorrectField);
        host.type("thw ");
        assertEquals("thw ", host.text());
    }
}
