/*
 * Checks that DictDownloadManager, asked about the English (US) main dictionary while an older
 * version is recorded as installed, fetches the newer file from the local server. It must then
 * install the file, record the new version and notify AppSession's dictionary listener. Setup
 * writes a 2048-byte version 3 dictionary into the server's folder and initialises the request
 * clients. Teardown clears the listener, closes the clients and stops the server.
 */
package com.bralerix.subtype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralerix.application.AppHolder;
import com.bralerix.model.app.DictLocalInfo;
import com.bralerix.request.RequestManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import ah.AppSession;
import dict.DictStorage;
import dictinfo.DictionaryInfo;
import dictpack.DictionaryPackClient;
import localserver.LocalApiServer;
import localserver.LocalServers;

@RunWith(RobolectricTestRunner.class)
public class DictDownloadManagerTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private LocalApiServer server;
    private Application app;

    @Before
    public void startAsTheAppDoes() throws IOException {
        server = LocalServers.start(data.getRoot());
        // the server holds version 3 of the English (US) dictionary, 2048 bytes
        File dict = new File(data.getRoot(), "files/dicts/en_US_3.dict");
        dict.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(dict)) {
            // write(int) keeps only the low 8 bits, so the file holds the bytes 0 to 255 eight
            // times over, 2048 bytes in all.
            for (int i = 0; i < 2048; i++) {
                out.write(i);
            }
        }
        app = RuntimeEnvironment.getApplication();
        AppHolder.getInstance().init(app);
        RequestManager.getInstance().init(app);
    }

    @After
    public void stop() {
        // The listener is held by a singleton, so clearing it keeps this test's latch from being
        // reached by later work.
        AppSession.getInstance().setDictionaryListener(null);
        RequestManager.getInstance().closeClients();
        server.stop();
    }

    @Test
    public void newerDictionaryIsDownloadedInstalledAndAnnounced() throws Exception {
        DictLocalInfo installed = new DictLocalInfo();
        installed.usingLocale = "en_US";
        installed.version = 2;
        // Recording version 2 under the same keys the request uses (1, 0, "en_US") makes the
        // server's version 3 newer, which is what starts the download.
        DictStorage.saveLocalDictInfo(app, 1, 0, "en_US", installed);

        final CountDownLatch announced = new CountDownLatch(1);
        // The callback may run on another thread; the latch and AtomicReference make the reported
        // type visible once the wait returns.
        final AtomicReference<String> dictType = new AtomicReference<>();
        AppSession.getInstance().setDictionaryListener(new AppSession.DictionaryListener() {
            @Override
            public void onDictionaryInstalled(String type, String oldDictFilePath) {
                dictType.set(type);
                announced.countDown();
            }

            @Override
            public void onFeatureDictionaryInstalled(String type) {
            }
        });

        DictDownloadManager.getInstance().requestDictInfo(1, 0, "en_US", null);
        // Returns once the listener has been called, which is after the install is finished.
        LocalServers.await(announced);

        assertEquals("main", dictType.get());
        File file = new File(app.getFilesDir(), "dicts/main_en_US.dict");
        assertTrue(file.isFile());
        // The installed file is the full 2048 bytes served, stored as main_en_US.dict.
        assertEquals(2048, file.length());
        // The recorded version moves from 2 to 3.
        assertEquals(3, DictStorage.getLocalDictInfo(app, 1, 0, "en_US").version);
        assertTrue(DictStorage.getInstance(app).isDictDownloaded(Locale.US, 1));
        // the engine's dictionary lookup finds the installed file
        DictionaryInfo info = DictionaryPackClient.forContext(app).getDictionaryInfos(Locale.US).get(0);
        // The dictionary lookup for Locale.US resolves to the same file path that was installed.
        assertEquals(file.getAbsolutePath(), info.filename);
    }
}
