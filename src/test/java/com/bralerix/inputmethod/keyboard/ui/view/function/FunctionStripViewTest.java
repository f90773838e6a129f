package com.bralerix.inputmethod.keyboard.ui.view.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.widget.TextView;

import jh.KeyboardSizeUtils;
import kh.ServiceLocator;
import kh.ServiceType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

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

    @Test
    public void spaceCorrectsAMistypedWordWhileAutoCorrectionIsOn() {
        int autoCorrectField = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT;
        host = new StripHost(autoCorrectField);
        host.type("thw ");
        assertEquals("the ", host.text());
        host.stop();

        ((KeyboardSizeUtils) ServiceLocator.getService(ServiceType.SERVICE_SETTING))
                .setAutoCorrectOn(false);
        host = new StripHost(autoCorrectField);
        host.type("thw ");
        assertEquals("thw ", host.text());
    }
}
