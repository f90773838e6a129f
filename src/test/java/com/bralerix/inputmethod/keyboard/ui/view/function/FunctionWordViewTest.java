/*
 * Tests that a word the dictionary lacks, added by tapping the strip's hint, is still suggested
 * after the service restarts, while a word that is only tapped is not added. Each test types the
 * word, taps it, stops the host and builds a new one before typing a prefix.
 */
package com.bralerix.inputmethod.keyboard.ui.view.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

/** A typed word the dictionary lacks can be added from the strip's hint and is offered later. */
@RunWith(RobolectricTestRunner.class)
public class FunctionWordViewTest {
    private StripHost host;

    @After
    public void stop() {
        if (host != null) {
            host.stop();
        }
    }

    /**
     * Returns the first shown strip word whose text equals word, or null.
     */
    private TextView shown(String word) {
        for (TextView view : host.shownWords()) {
            if (view.getText().toString().equals(word)) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void addedWordIsSuggestedAfterTheServiceRestarts() {
        host = new StripHost();
        host.type("zorbly");
        shown("zorbly").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("zorbly ", host.text());

        // After an unknown word is committed, the strip shows the add-to-dictionary hint in its
        // place.
        String hint = host.strip().getResources().getString(R.string.hint_add_to_dictionary);
        TextView hintView = shown(hint);
        hintView.performClick();
        ShadowLooper.idleMainLooper();
        host.stop();

        // A new host means a new service, so the suggestion can only come from the stored
        // dictionary.
        host = new StripHost();
        host.type("zorb");
        assertTrue(host.shownTexts().toString(), host.shownTexts().contains("zorbly"));
    }

    @Test
    public void wordWithoutHintTapStaysOutOfTheDictionary() {
        host = new StripHost();
        host.type("quxxo");
        shown("quxxo").performClick();
        ShadowLooper.idleMainLooper();
        host.stop();

        host = new StripHost();
        host.type("quxx");
        assertFalse(host.shownTexts().contains("quxxo"));
    }
}
