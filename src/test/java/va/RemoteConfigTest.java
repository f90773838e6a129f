/*
 * Starts the local API server on a temporary folder and edits its config.json so that
 * search_engine_timeout differs from the code's default. It then launches NavigationActivity
 * through the launch intent and polls RemoteConfig until the fetched value shows up. The test
 * checks both the string and int reads and that a feature_config file was written to the app's
 * files folder.
 */
package va;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bralerix.ikeyboarduirestruct.NavigationActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import localserver.LocalApiServer;
import localserver.LocalServers;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void launchLoadsTheValuesOfTheLocalServersConfigFile() throws Exception {
        // TemporaryFolder is removed after the test, so each run starts from a fresh copy of the
        // server data.
        File data = tmp.newFolder("server");
        LocalApiServer server = LocalServers.startForApp(data);
        try {
            // the server's file gives a value other than the code's default (5000)
            File config = new File(data, "config.json");
            String text = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
            // The replace matches this exact text, spacing included; if config.json is laid out
            // otherwise, nothing changes and the loop below waits out its 10 s before the assert
            // fails.
            Files.write(config.toPath(), text.replace("\"search_engine_timeout\": \"5000\"",
                    "\"search_engine_timeout\": \"3000\"").getBytes(StandardCharsets.UTF_8));
            Application app = RuntimeEnvironment.getApplication();
            // The file is edited before launch so the first fetch already sees 3000.
            Robolectric.buildActivity(NavigationActivity.class,
                    app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();

            long end = System.currentTimeMillis() + 10000;
            // The default "5000" makes a not-yet-loaded value read as 5000. Each pass idles the
            // main looper, where answers may be posted, then sleeps 20 ms, for at most 10 s.
            while (!"3000".equals(RemoteConfig.getInstance().getString("search_engine_timeout", "5000"))
                    && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals("3000", RemoteConfig.getInstance().getString("search_engine_timeout", "5000"));
            // getInt reads the same stored string, so "3000" parses to 3000 rather than the
            // default 5000.
            assertEquals(3000, RemoteConfig.getInstance().getInt("search_engine_timeout", 5000));
            // kept for the next start, which reads it before asking the server again
            assertTrue(new File(app.getFilesDir(), "feature_config").isFile());
        } finally {
            // In finally, so the app's API clients and the server are closed even when an
            // assertion throws.
            LocalServers.stopForApp(server);
        }
    }
}
