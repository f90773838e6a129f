package coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes;

import android.app.Application;
import android.preference.PreferenceManager;

import com.bralerix.application.AppInitializer;
import com.bralerix.application.IMEApplication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import localserver.LocalApiServer;
import localserver.LocalServers;

/**
 * Starts the program in its host: Robolectric boots the Application the manifest names, then the
 * start work runs as the launcher runs it. Screens are drawn to target/ as they come in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramHost {
    private static LocalApiServer server;

    /** The app's API answers from the stand-in server, on a copy of its data folder in target/. */
    @BeforeClass
    public static void startServer() throws IOException {
        server = LocalServers.start(new File("target/localserver-data"));
        System.out.println("API server: " + server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("started: " + app.getClass().getName());

        AppInitializer.initOnServiceReady();
        // the delayed part of the start runs 10 s after the services
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        AppInitializer initializer = ((IMEApplication) app).getServiceManagerTemp();
        System.out.println("first install: " + initializer.isFirstInstall()
                + ", upgraded: " + initializer.isUpgraded()
                + ", stored version: " + PreferenceManager.getDefaultSharedPreferences(app).getInt("PREF_APP_VERSIONCODE", 0));
    }
}
