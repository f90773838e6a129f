/*
 * Starts the upload screen with one picture path in the intent extra the picker uses, fills in the
 * sticker and creator names and presses submit against a local server. The server writes what it
 * receives to uploads/configs.json in its data folder. The test polls until that file exists and
 * the notify dialog fragment has been added, then checks the JSON holds the author and group and
 * the dialog shows the success title. Setup starts the server and initialises RequestManager;
 * teardown closes the clients and stops the server.
 */
package com.bralerix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.bralerix.application.AppHolder;
import com.bralerix.request.RequestManager;
import com.bralerix.ui.dialogfragment.Sticker2NotifyDialogAttrFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import core.AnalyticsManager;
import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import localserver.LocalApiServer;
import localserver.LocalServers;

/** The upload screen as the album picker's intent starts it: sends the files and their details. */
@RunWith(RobolectricTestRunner.class)
public class Sticker2UploadStickerActivityTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    /**
     * A separate folder keeps the picture being uploaded out of the server's data folder, where
     * the upload result is read.
     */
    @Rule
    public TemporaryFolder pictures = new TemporaryFolder();

    private LocalApiServer server;

    @Before
    public void appStart() throws IOException {
        server = LocalServers.start(data.getRoot());
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.getInstance().init(app);
        AnalyticsManager.getInstance().init(app);
        RequestManager.getInstance().init(app);
    }

    @After
    public void stop() {
        RequestManager.getInstance().closeClients();
        server.stop();
    }

    @Test
    public void submitUploadsTheStickersAndTheirDetails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File picture = pictures.newFile("smile.png");
        // The file only needs to exist with some content, because the assertions read the details
        // sent rather than the image.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        ArrayList<String> uris = new ArrayList<>();
        uris.add(picture.getAbsolutePath());
        // The path goes in as a plain absolute path under the extra key the screen reads.
        Intent intent = Sticker2UploadStickerActivity.newIntent(app).putStringArrayListExtra("selected_image_uris", uris);
        Sticker2UploadStickerActivity activity = Robolectric.buildActivity(Sticker2UploadStickerActivity.class, intent)
                .setup().get();

        ((EditText) activity.findViewById(R.id.sticker_name)).setText("Smiles");
        ((EditText) activity.findViewById(R.id.creator_name)).setText("Ann");
        activity.findViewById(R.id.submit).performClick();

        File configs = new File(data.getRoot(), "uploads/configs.json");
        Fragment notice = null;
        long end = System.currentTimeMillis() + 10000;
        // The loop ends only when both the tagged dialog fragment is found and the server has
        // written the file, because the two can finish in either order.
        while ((notice == null || !configs.isFile()) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            notice = activity.getSupportFragmentManager().findFragmentByTag("notify_dialog_attr_fragment");
        }
        assertNotNull(notice);
        assertTrue(notice instanceof Sticker2NotifyDialogAttrFragment);
        String stored = new String(Files.readAllBytes(configs.toPath()), StandardCharsets.UTF_8);
        // The stored text is the failure message, so a mismatch prints the whole JSON.
        assertTrue(stored, stored.contains("\"author\":\"Ann\"") && stored.contains("\"group\":\"Smiles\""));
        assertEquals(app.getString(R.string.sticker2_store_submit_successful),
                ((android.widget.TextView) notice.requireView().findViewById(R.id.title)).getText().toString());
    }
}
