package com.bralerix.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.android.inputmethod.latin.setup.ImeSystem;
import com.bralerix.application.AppHolder;
import com.bralerix.themetry.ui.TryoutKeyboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import core.AnalyticsManager;
import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import theme.TestThemePackage;
import theme.ThemeManager;

/** A theme's detail page as My downloads opens it, for an installed theme package. */
@RunWith(RobolectricTestRunner.class)
public class ThemeContentActivityTest {
    private Application app;

    @Before
    public void appStart() {
        app = RuntimeEnvironment.getApplication();
        AppHolder.getInstance().setAppContext(app);
        AnalyticsManager.getInstance().init(app);
        TestThemePackage.install(app);
    }

    /** The keyboard is enabled, not the default: apply goes through the picker, then the try screen opens. */
    @Test
    public void appliesThroughThePickerAndOpensTheTryScreen() {
        ImeSystem.enable(app);
        ThemeContentActivity page = Robolectric.buildActivity(ThemeContentActivity.class,
                ThemeContentActivity.Companion.newIntent(app, "my_downloads", false, "test",
                        TestThemePackage.PACKAGE, false)).setup().get();
        page.findViewById(R.id.theme_content_action).performClick();

        // My downloads opens under the picker, which it starts itself
        Intent downloads = shadowOf(page).getNextStartedActivity();
        ActivityController<MyDownloadsActivity> under =
                Robolectric.buildActivity(MyDownloadsActivity.class, downloads).setup();
        Intent pickerIntent = shadowOf(under.get()).getNextStartedActivity();
        ActivityController<ChooseKeyboardActivity> picker =
                Robolectric.buildActivity(ChooseKeyboardActivity.class, pickerIntent).setup();
        picker.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        // the system picker takes the focus; the user picks this keyboard; focus comes back
        picker.windowFocusChanged(false);
        ImeSystem.select(app);
        picker.windowFocusChanged(true);

        assertEquals(TestThemePackage.PACKAGE, ThemeManager.getInstance().getCurrentTheme().getName());
        Intent tryout = shadowOf(under.get()).getNextStartedActivity();
        assertEquals(TryoutKeyboardActivity.class.getName(), tryout.getComponent().getClassName());
    }
}
