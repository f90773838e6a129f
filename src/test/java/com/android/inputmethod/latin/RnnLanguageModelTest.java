/*
 * Checks next-word suggestions from a language model on disk. install writes a model file and its
 * vocabulary into files/dicts and reports 512 MB of free memory; a StripHost then types a word and
 * a space, and the strip's shown texts are searched for the predicted word. The second test
 * rewrites both files at the same path, sends the new-dictionary broadcast for rnn_model, and
 * types the same words again. It expects the new word to appear. The After hook stops the host so
 * no keyboard outlives its test.
 */
package com.android.inputmethod.latin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.bralerix.inputmethod.keyboard.ui.view.function.StripHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/** After a word and a space the strip offers the next words of the installed language model. */
@RunWith(RobolectricTestRunner.class)
public class RnnLanguageModelTest {
    private StripHost host;

    @After
    public void stop() {
        // The host is null when a test failed before building one.
        if (host != null) {
            host.stop();
        }
    }

    private static void write(File file, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The model the dictionary pack installs: "good" (id 3) is followed by next (id 4). */
    private static File install(String next) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // The ActivityManager shadow reports 512 MB of free memory, so any memory check the loader
        // makes sees that amount.
        memory.availMem = 512L * 1024 * 1024;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setMemoryInfo(memory);
        File dir = new File(app.getFilesDir(), "dicts");
        dir.mkdirs();
        // The model line pairs ids 3 and 4. Ids count vocabulary lines from 0, so they are good
        // and the next word; the first three lines are the special tokens.
        write(new File(dir, "rnn_model"), "3 4 7\n");
        write(new File(dir, "rnn_model.vocab"), "<eos>\n<unk>\n<start>\ngood\n" + next + "\n");
        return dir;
    }

    @Test
    public void nextWordComesFromTheModelsPair() throws Exception {
        install("vibes");

        host = new StripHost();
        // The trailing space ends the word, which has the strip show words to follow it.
        host.type("good ");

        assertTrue(host.shownTexts().toString(), host.shownTexts().contains("vibes"));
    }

    @Test
    public void aModelInstalledAgainAtItsPathIsReadAgain() throws Exception {
        install("vibes");
        host = new StripHost();
        host.type("good ");

        install("times");
        // Announces a new dictionary of type rnn_model at the same path. The looper is idled just
        // after, so the receiver runs before typing resumes.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(
                RuntimeEnvironment.getApplication().getPackageName() + ".dictionarypack.aosp.newdict")
                .putExtra("dict_type", "rnn_model"));
        ShadowLooper.idleMainLooper();
        // the same words again: the new model's next word, not the last result of the first
        host.editor.setText("");
        host.type("good ");

        assertTrue(host.shownTexts().toString(), host.shownTexts().contains("times"));
    }
}
