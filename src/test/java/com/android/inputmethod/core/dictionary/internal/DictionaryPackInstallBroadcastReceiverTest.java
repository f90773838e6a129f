/*
 * Checks that dictionary-pack broadcasts, whose actions start with the app's package, reach
 * AppSession's dictionary listener. A new-dict intent passes its type and old file path, and a
 * new-feature-dict intent passes its type. A new-dict intent without extras adds no call.
 */
package com.android.inputmethod.core.dictionary.internal;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import ah.AppSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DictionaryPackInstallBroadcastReceiverTest {

    /**
     * The prefix of the broadcast actions sent in the test.
     */
    private static final String PACKAGE = "coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes";

    @After
    public void clear() {
        // The listener lives in the AppSession singleton, so it is cleared to keep one test's
        // listener from hearing later broadcasts.
        AppSession.getInstance().setDictionaryListener(null);
    }

    @Test
    public void installedPackFileReachesTheDictionaryListener() {
        final List<String> calls = new ArrayList<>();
        AppSession.getInstance().setDictionaryListener(new AppSession.DictionaryListener() {
            @Override
            public void onDictionaryInstalled(String dictType, String oldDictFilePath) {
                // Each call is recorded as "type path" so the order and arguments can be compared
                // as strings.
                calls.add(dictType + " " + oldDictFilePath);
            }

            @Override
            public void onFeatureDictionaryInstalled(String dictType) {
                calls.add("feature " + dictType);
            }
        });
        Application app = RuntimeEnvironment.getApplication();

        app.sendBroadcast(new Intent(PACKAGE + ".dictionarypack.aosp.newdict")
                .putExtra("dict_type", "main").putExtra("old_dict_file_path", "/data/dicts/main_fr.dict.old"));
        app.sendBroadcast(new Intent(PACKAGE + ".dictionarypack.aosp.newfeaturedict").putExtra("dict_type", "emoji"));
        // Carries no extras, and the count of 2 below shows it reaches the listener with no call.
        app.sendBroadcast(new Intent(PACKAGE + ".dictionarypack.aosp.newdict"));
        // Under Robolectric, receivers run on the main looper, so idling it delivers all three
        // broadcasts before the checks.
        ShadowLooper.idleMainLooper();

        assertEquals(2, calls.size());
        assertEquals("main /data/dicts/main_fr.dict.old", calls.get(0));
        assertEquals("feature emoji", calls.get(1));
    }
}
