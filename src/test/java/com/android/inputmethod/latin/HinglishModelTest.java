package com.android.inputmethod.latin;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Configuration;
import android.os.LocaleList;

import com.bralerix.inputmethod.keyboard.ui.view.function.StripHost;
import com.bralerix.subtype.Subtype;
import com.bralerix.subtype.SubtypeContainer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Locale;

/** Typing Hinglish shows the Hinglish model's Hindi words in the strip. */
@RunWith(RobolectricTestRunner.class)
public class HinglishModelTest {
    private StripHost host;
    private Subtype hinglish;
    private Subtype before;

    @After
    public void stop() {
        if (host != null) {
            host.stop();
        }
        // The language list outlives the test: the keyboard goes back to its language.
        SubtypeContainer.getInstance().removeActiveSubtype(hinglish);
        SubtypeContainer.getInstance().setCurrentSubtype(before);
    }

    @Test
    public void romanHindiGivesTheModelsWords() {
        Application app = RuntimeEnvironment.getApplication();
        Configuration config = new Configuration(app.getResources().getConfiguration());
        config.setLocales(new LocaleList(new Locale("hi", "HINGLISH")));
        app.getResources().updateConfiguration(config, app.getResources().getDisplayMetrics());
        before = SubtypeContainer.getInstance().getCurrentSubtype();
        hinglish = new Subtype("hi_HINGLISH", "qwerty", true, 0, "");
        SubtypeContainer.getInstance().addActiveSubtypeAndSave(hinglish);
        SubtypeContainer.getInstance().setCurrentSubtype(hinglish);

        host = new StripHost();
        host.type("kya");

        List<String> shown = host.shownTexts();
        assertTrue(shown.toString(), shown.contains("\u0915\u094d\u092f\u093e"));
    }
}
