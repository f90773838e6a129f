package coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.InputMethodService;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.preference.PreferenceManager;

import com.android.inputmethod.latin.LatinIME;
import com.bralerix.application.AppInitializer;
import com.bralerix.application.IMEApplication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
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
    public void start() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("started: " + app.getClass().getName());

        AppInitializer.initOnServiceReady();
        // the delayed part of the start runs 10 s after the services
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        AppInitializer initializer = ((IMEApplication) app).getInitializer();
        System.out.println("first install: " + initializer.isFirstInstall()
                + ", upgraded: " + initializer.isUpgraded()
                + ", stored version: " + PreferenceManager.getDefaultSharedPreferences(app).getInt("PREF_APP_VERSIONCODE", 0));

        // The system binds the keyboard to an editor of an app.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText editText = new EditText(activity);
        activity.setContentView(editText);
        EditorInfo info = new EditorInfo();
        info.inputType = InputType.TYPE_CLASS_TEXT;
        LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
        View input = ime.onCreateInputView();
        ime.setInputView(input);
        ((InputMethodService.InputMethodImpl) ime.onCreateInputMethodInterface())
                .startInput(editText.onCreateInputConnection(info), info);
        ime.onStartInputView(info, false);
        ime.onWindowShown();
        draw(input, "keyboard");

        // The user taps the app's icon: the system starts the launcher activity the manifest
        // names, which hands over to the home screen.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(launcher);
        Intent home = splash == null ? null : shadowOf(splash).getNextStartedActivity();
        System.out.println("launcher " + launcher.getComponent().getShortClassName() + " started "
                + (home == null ? "nothing" : home.getComponent().getShortClassName()));
        Activity homeActivity = home == null ? null : start(home);
        if (homeActivity != null) {
            draw(homeActivity.getWindow().getDecorView(), "home");
        }
    }

    /**
     * Starts the activity an intent names, as the system does (the class found by its name); null
     * while that class is not yet in the build.
     */
    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) {
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            System.out.println("not in the build yet: " + intent.getComponent().getClassName());
            return null;
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Lays the view out at the screen's width and writes it to target/NAME.png. */
    private static void draw(View view, String name) throws IOException {
        ShadowLooper.idleMainLooper();
        int width = view.getResources().getDisplayMetrics().widthPixels;
        int height = view.getResources().getDisplayMetrics().heightPixels;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, width, view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("drawn: " + file);
    }
}
