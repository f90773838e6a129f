package com.bralerix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.setup.ImeSystem;
import com.bralerix.application.AppHolder;
import com.bralerix.themetry.ui.TryoutKeyboardActivity;
import com.bralerix.ui.fragment.ThemeManagementFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import core.AnalyticsManager;
import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import theme.TestThemePackage;
import theme.ThemeManager;

/** A theme's detail page as My downloads opens it, for an installed theme package. */
@RunWith(RobolectricTestRunner.class)
public class ThemeContentActivityTest {
    private Application app;

    /**
     * The detail page a caller's intent starts, for a store theme not on the device: it shows the
     * theme's name and its preview (from the local server, also when the page looks the theme up by
     * its key), and its Download opens the address given.
     */
    public static void assertDownloadOpens(Intent pageIntent, String name, String address) throws Exception {
        assertEquals(ThemeContentActivity.class.getName(), pageIntent.getComponent().getClassName());
        ThemeContentActivity page = Robolectric.buildActivity(ThemeContentActivity.class, pageIntent).setup().get();
        ImageView preview = page.findViewById(R.id.theme_content_preview);
        long end = System.currentTimeMillis() + 10000;
        while (!(preview.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(preview.getDrawable() instanceof BitmapDrawable);
        assertEquals(name, ((TextView) page.findViewById(R.id.theme_content_name)).getText().toString());
        TextView action = page.findViewById(R.id.theme_content_action);
        assertEquals(page.getString(R.string.theme_content_download), action.getText().toString());
        action.performClick();
        assertTrue(shadowOf(page).getNextStartedActivity().getDataString().startsWith(address));
    }

    @Before
    public void appStart() {
        app = RuntimeEnvironment.getApplication();
        AppHolder.getInstance().setAppContext(app);
        AnalyticsManager.getInstance().init(app);
        TestThemePackage.install(app);
    }

    /**
     * My downloads' theme row opens the package's page, titled with its label. The keyboard is
     * enabled, not the default: apply goes through the picker, then the try screen opens.
     */
    @Test
    public void appliesThroughThePickerAndOpensTheTryScreen() {
        ImeSystem.enable(app);
        MyDownloadsActivity downloadsPage = Robolectric.buildActivity(MyDownloadsActivity.class,
                MyDownloadsActivity.newIntent(app, "theme")).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView rows = null;
        for (Fragment fragment : downloadsPage.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ThemeManagementFragment) {
                rows = fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 2000);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        ThemeContentActivity page = Robolectric.buildActivity(ThemeContentActivity.class,
                shadowOf(downloadsPage).getNextStartedActivity()).setup().get();
        assertEquals("Test Theme", ((TextView) page.findViewById(R.id.theme_content_name)).getText().toString());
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
