/*
 * Runs the keyboard under an en-US configuration, with the IME enabled and selected and Spanish
 * enabled and applied before each test. One test finds a Spanish dictionary already in the files
 * folder. The other has a local server supply it, then waits for the install broadcast and checks
 * that the same running host suggests from it. forgetLanguages runs before and after each test,
 * stopping the host and server and restarting the subtype state.
 */
package com.android.inputmethod.latin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.android.inputmethod.latin.setup.ImeSystem;
import com.bralerix.application.AppHolder;
import com.bralerix.inputmethod.keyboard.ui.view.function.StripHost;
import com.bralerix.subtype.DictDownloadManager;
import com.bralerix.subtype.Subtype;
import com.bralerix.subtype.SubtypeContainer;
import com.bralerix.subtype.SubtypeContainerTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import localserver.LocalApiServer;
import localserver.LocalServers;

/** The keyboard on an English device, with Spanish added and made its language. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class KeyboardLanguageTest {
    /**
     * Its root is handed to the local server, which reads files/dicts under it.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private Application app;
    private StripHost host;
    private LocalApiServer server;

    @Before
    public void spanishMadeCurrent() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppHolder.getInstance().init(app);
        // Called here as well, so a test starts from the device's language even if earlier state
        // remains; host and server are still null at this point.
        forgetLanguages();
        ImeSystem.enable(app);
        ImeSystem.select(app);
        SubtypeContainer container = SubtypeContainer.getInstance();
        // Spanish is enabled and then applied, making it the current keyboard language.
        Subtype spanish = container.findSubtypeByLocale("es");
        container.enableSubtype(spanish);
        container.applySubtype(spanish);
    }

    /** The next test starts from the device's language again. */
    @After
    public void forgetLanguages() throws Exception {
        if (host != null) {
            host.stop();
        }
        if (server != null) {
            LocalServers.stopForApp(server);
        }
        SubtypeContainerTest.restart();
    }

    /** A Spanish dictionary of the engine's format, padded with a comment to size bytes. */
    public static void writeSpanish(File file, int size) throws Exception {
        // The trailing '#' starts a comment line that the spaces pad; a file of the requested size
        // can then be written.
        byte[] words = "SDICT\t1\nH\tlocale\tes\nW\tgracias\t220\nW\tgrande\t180\n#"
                .getBytes(StandardCharsets.UTF_8);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(words);
            // Spaces fill up to size - 1 bytes and the newline makes size bytes; for size 100 with
            // a header of L bytes, that is 99 - L spaces. A size of L or less gives L + 1 bytes.
            for (int i = words.length; i < size - 1; i++) {
                out.write(' ');
            }
            out.write('\n');
        }
    }

    @Test
    public void aNewKeyboardTypesInTheCurrentLanguage() throws Exception {
        // A 100-byte main dictionary placed in the files folder before the host starts.
        writeSpanish(new File(app.getFilesDir(), "dicts/main_es.dict"), 100);

        host = new StripHost();
        host.type("gra");

        assertTrue(host.shownTexts().toString(), host.shownTexts().contains("gracias"));
    }

    @Test
    public void anInstalledDictionaryServesTheNextWordWithoutARestart() throws Exception {
        // the server holds version 2 of the Spanish dictionary (its dicts.json), 2048 bytes
        writeSpanish(new File(data.getRoot(), "files/dicts/es_2.dict"), 2048);
        // Serves the files under the temporary folder's root.
        server = LocalServers.startForApp(data.getRoot());
        host = new StripHost();
        host.type("gra");
        // Before the install, the running keyboard has no Spanish words.
        assertFalse(host.shownTexts().contains("gracias"));

        // Starts fetching the Spanish dictionary's info from the local server.
        DictDownloadManager.getInstance().requestDictInfo(1, 0, "es", null);
        // installed, it is announced with the dictionary pack's broadcast
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s for the first broadcast, idling the main looper so work posted
        // there by the download runs.
        while (shadowOf(app).getBroadcastIntents().isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // One more idle delivers that broadcast to its receivers before typing.
        ShadowLooper.idleMainLooper();
        // The leading space ends the earlier "gra" so a new word is typed.
        host.type(" gra");

        assertTrue(host.shownTexts().toString(), host.shownTexts().contains("gracias"));
    }
}
