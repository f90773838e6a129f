/*
 * Checks the language chooser on an en-US device whose keyboard is enabled and selected. The
 * subtype container is restarted before and after each test, so each test starts with one active
 * subtype. A local server serves a Spanish dictionary file written into the temporary data root.
 * The search helper opens the search field, types into it, and waits until the filtered result
 * count settles. The tests use that helper to check filtering, adding Spanish along with its
 * dictionary download, and picking Hinglish, which changes the words offered on the suggestion
 * strip.
 */
package com.bralerix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.KeyboardLanguageTest;
import com.android.inputmethod.latin.setup.ImeSystem;
import com.bralerix.inputmethod.keyboard.ui.view.function.StripHost;
import com.bralerix.subtype.Subtype;
import com.bralerix.subtype.SubtypeContainer;
import com.bralerix.subtype.SubtypeContainerTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Locale;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import dict.DictStorage;
import localserver.LocalApiServer;
import localserver.LocalServers;

/** The language screen as the keyboard's guide opens it, on a set-up keyboard with English only. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class LanguageChooserActivityTest {
    /**
     * The root of this folder is where the Spanish dictionary file is written and what the local
     * server serves from.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private LocalApiServer server;
    private Application app;
    private StripHost host;

    @Before
    public void setUp() throws Exception {
        // the server holds version 2 of the Spanish dictionary (its dicts.json), 2048 bytes
        KeyboardLanguageTest.writeSpanish(new File(data.getRoot(), "files/dicts/es_2.dict"), 2048);
        // The server starts only after the dictionary file exists under its root.
        server = LocalServers.startForApp(data.getRoot());
        app = RuntimeEnvironment.getApplication();
        // Restarting the subtype container brings back the device's single language, which the
        // one-active-subtype assertion depends on.
        SubtypeContainerTest.restart();
        // Enabling and then selecting the input method makes the keyboard count as set up for the
        // screen.
        ImeSystem.enable(app);
        ImeSystem.select(app);
    }

    /** The next test starts from the device's language again. */
    @After
    public void tearDown() throws Exception {
        // Only the Hinglish test creates a host, so other tests leave this null.
        if (host != null) {
            host.stop();
        }
        LocalServers.stopForApp(server);
        SubtypeContainerTest.restart();
    }

    /**
     * Builds the screen through its own newIntent and takes it through the standard setup
     * lifecycle.
     */
    private LanguageChooserActivity open() {
        return Robolectric.buildActivity(LanguageChooserActivity.class,
                LanguageChooserActivity.newIntent(app)).setup().get();
    }

    /** Types into the search field and waits for the filter's results. */
    private static RecyclerView search(LanguageChooserActivity activity, String text) throws InterruptedException {
        // The search icon is clicked first so the search field is active before text is set.
        activity.findViewById(R.id.iv_search_language).performClick();
        ((EditText) activity.findViewById(R.id.ev_search_language)).setText(text);
        RecyclerView results = activity.findViewById(R.id.rv_search_result);
        long end = System.currentTimeMillis() + 5000;
        // Starting at -1 means the first reading can never count as stable. For counts read as 0,
        // 1, 1, the loop breaks on the third reading. If nothing matches, it runs the full 5
        // seconds and returns anyway.
        int before = -1;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            int count = results.getAdapter().getItemCount();
            if (count > 0 && count == before) {
                break;
            }
            before = count;
            Thread.sleep(50);
        }
        // Laying out the results creates their rows, so getChildAt(0) returns a bound row.
        results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 1080, 1920);
        return results;
    }

    @Test
    public void searchFiltersTheLanguages() throws Exception {
        LanguageChooserActivity activity = open();

        RecyclerView results = search(activity, "germ");

        // A search shows the results list and hides the full list. "germ" must match exactly one
        // language, German.
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.list_view).getVisibility());
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("German", ((android.widget.TextView) results.getChildAt(0).findViewById(R.id.tv_name))
                .getText().toString());
    }

    @Test
    public void addingALanguageMakesItTheKeyboardsAndDownloadsItsDictionary() throws Exception {
        LanguageChooserActivity activity = open();
        // Only one subtype is active at the start, thanks to the restart in setUp.
        assertEquals(1, SubtypeContainer.getInstance().getActiveSubtypes().size());

        RecyclerView results = search(activity, "Spanish");
        // The add button on the first result must activate Spanish and make it the current
        // subtype, bringing the active count from one to two.
        results.getChildAt(0).findViewById(R.id.iv_add).performClick();

        SubtypeContainer container = SubtypeContainer.getInstance();
        assertEquals(2, container.getActiveSubtypes().size());
        Subtype current = container.getCurrentSubtype();
        assertEquals("es", current.getLocale());
        assertTrue(container.getAddedLocaleStrings().contains("es"));

        // the dictionary download the screen started installs the Spanish dictionary
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 seconds until the dictionary storage reports the Spanish dictionary
        // as downloaded.
        while (!DictStorage.getInstance(app).isDictDownloaded(new Locale("es"), 1)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(DictStorage.getInstance(app).isDictDownloaded(new Locale("es"), 1));

        // cleared, the search gives back the list, Spanish now among the added languages
        activity.findViewById(R.id.iv_search_language_close).performClick();
        // Idling lets the close click's posted work run before the list's visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_view).getVisibility());
        // Adding a language leaves the screen open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void hinglishPickedHereGivesTheKeyboardDevanagariWords() throws Exception {
        LanguageChooserActivity activity = open();

        RecyclerView results = search(activity, "Hinglish");
        results.getChildAt(0).findViewById(R.id.iv_add).performClick();

        // The strip host is created only after Hinglish is picked. It is kept in the field so that
        // tearDown stops it.
        host = new StripHost();
        host.type("kya");
        // On failure, the message lists every text the strip showed.
        assertTrue(host.shownTexts().toString(), host.shownTexts().contains("\u0915\u094d\u092f\u093e"));
    }
}
