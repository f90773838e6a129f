/*
 * Types a prefix into a StripHost, taps one of the shown suggestions and checks that the stored
 * selected-suggestion count goes from its default 0 to 1.
 */
package input.session;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.bralerix.inputmethod.keyboard.ui.view.function.StripHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import utils.PreferenceUtils;

/** A word taken from the strip is reported and counted as a selected suggestion. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionReporterTest {
    private StripHost host;

    /**
     * Runs even when the test fails, so the host is stopped; host stays null if its constructor
     * threw.
     */
    @After
    public void stop() {
        if (host != null) {
            host.stop();
        }
    }

    @Test
    public void tappedWordCountsAsSelected() {
        host = new StripHost();
        host.type("th");
        // Index 1 needs the strip to show at least two words for "th".
        TextView word = host.shownWords().get(1);
        word.performClick();
        // Work posted by the click runs only once the main looper idles, so the count is read
        // after this.
        ShadowLooper.idleMainLooper();

        assertEquals(1, PreferenceUtils.getInt(RuntimeEnvironment.getApplication(),
                "suggestion_selected_count", 0));
    }
}
