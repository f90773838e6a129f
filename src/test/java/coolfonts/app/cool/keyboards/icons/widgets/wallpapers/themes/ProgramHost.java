package coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes;

import android.app.Application;
import android.preference.PreferenceManager;

import com.bralerix.application.AppInitializer;
import com.bralerix.application.IMEApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the program in its host: Robolectric boots the Application the manifest names, then the
 * start work runs as the launcher runs it. Screens are drawn to target/ as they come in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramHost {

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
