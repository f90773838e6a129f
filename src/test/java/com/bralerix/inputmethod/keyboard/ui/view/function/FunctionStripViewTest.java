package com.bralerix.inputmethod.keyboard.ui.view.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The strip offers the dictionary's words for the word being typed. */
@RunWith(RobolectricTestRunner.class)
public class FunctionStripViewTest {
    private StripHost host;

    @Before
    public void start() {
        host = new StripHost();
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void typedPrefixShowsDictionaryWordsAndATapCommitsOne() {
        host.type("th");

        List<String> shown = host.shownTexts();
        assertTrue(shown.toString(), shown.size() > 1);
        TextView pick = null;
        for (TextView view : host.shownWords()) {
            String word = view.getText().toString();
            if (!word.equals("th")) {
                assertTrue(word, word.startsWith("th"));
                pick = view;
            }
        }
        pick.performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(pick.getText() + " ", host.text());
    }
}
