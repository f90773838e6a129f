/*
 * Tests that applying a theme from ThemeContentActivity changes the look of a running keyboard
 * built by StripHost. appStart initialises the app holder and analytics, installs the test theme
 * package and enables and selects the input method, so the keyboard is the default. One test
 * applies the packaged theme and checks the background color and a changed drawing, then checks
 * that a fresh keyboard keeps the theme; the other writes a user theme's image files into its
 * folder and reads a pixel of the background. Native graphics mode lets draw produce real pixels,
 * so two drawings can be compared.
 */
package com.bralerix.inputmethod.keyboard.ui.view.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.android.inputmethod.latin.setup.ImeSystem;
import com.bralerix.application.AppHolder;
import com.bralerix.inputmethod.keyboard.ui.view.function.StripHost;
import com.bralerix.themetry.ui.TryoutKeyboardActivity;
import com.bralerix.ui.ThemeContentActivity;
import com.zalrara.kikaguide.moduleBussiness.theme.model.Theme;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import core.AnalyticsManager;
import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import theme.TestThemePackage;
import utils.ThemeFileUtils;

/** The keyboard shown while a theme is applied from its detail page takes the theme's look. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeLookTest {
    private Application app;

    @Before
    public void appStart() {
        app = RuntimeEnvironment.getApplication();
        AppHolder.getInstance().init(app);
        AnalyticsManager.getInstance().init(app);
        TestThemePackage.install(app);
        ImeSystem.enable(app);
        ImeSystem.select(app);
    }

    /**
     * Measures at screen width with an unspecified height so the view takes its own height, lays
     * it out and draws it into an ARGB bitmap of that size.
     */
    private static Bitmap draw(View view) {
        int width = view.getResources().getDisplayMetrics().widthPixels;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, width, view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Reads the background view's color; it throws ClassCastException if the background is not a
     * plain color.
     */
    private static int background(StripHost host) {
        return ((ColorDrawable) host.inputView.findViewById(R.id.keyboard_bg_imageview).getBackground()).getColor();
    }

    @Test
    public void appliedPackageIsDrawnAndKeptWhenTheKeyboardStartsAgain() {
        StripHost host = new StripHost();
        // This drawing is the baseline that the drawing after applying must differ from.
        Bitmap before = draw(host.inputView);

        // the keyboard is the default: apply needs no picker, the try screen opens
        Theme theme = new Theme();
        theme.key = "test";
        theme.name = "Test";
        theme.pkg_name = TestThemePackage.PACKAGE;
        ThemeContentActivity page = Robolectric.buildActivity(ThemeContentActivity.class,
                ThemeContentActivity.Companion.newThemeIntent(app, theme, "designer_page")).setup().get();
        // Since the keyboard is the default, applying needs no picker and the next started
        // activity is the try screen.
        page.findViewById(R.id.theme_content_action).performClick();
        assertEquals(TryoutKeyboardActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // Idling lets the applied theme reach the running keyboard before its background is read.
        ShadowLooper.idleMainLooper();

        assertEquals(TestThemePackage.BACKGROUND, background(host));
        assertFalse(before.sameAs(draw(host.inputView)));

        host.stop();
        // The first host is stopped, so the second one reads the stored theme while it is created.
        assertEquals(TestThemePackage.BACKGROUND, background(new StripHost()));
    }

    /** A theme the user made is drawn from the files of its folder (custom_themes/42/). */
    @Test
    public void customThemeIsDrawnFromItsFolder() throws Exception {
        // The folder name "42" matches the theme id passed to newIntent below, and both files
        // carry that id in their names.
        File folder = new File(ThemeFileUtils.getDirectory(app, "custom_themes"), "42");
        folder.mkdirs();
        Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xFF6A1B9A);
        // Both files get the same 4x4 fill; the data is PNG even though the names end in .jpg.
        for (String name : new String[] {"42_prev.jpg", "background_42.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        StripHost host = new StripHost();
        // as My downloads' page of the user's themes opens it
        ThemeContentActivity page = Robolectric.buildActivity(ThemeContentActivity.class,
                ThemeContentActivity.Companion.newIntent(app, "download_diy", false, "42", null, false)).setup().get();
        page.findViewById(R.id.theme_content_action).performClick();
        ShadowLooper.idleMainLooper();

        BitmapDrawable background = (BitmapDrawable) host.inputView.findViewById(R.id.keyboard_bg_imageview).getBackground();
        // Pixel (1, 1) lies inside the 4x4 image, so a match shows the background bitmap was
        // decoded from the folder's file.
        assertEquals(0xFF6A1B9A, background.getBitmap().getPixel(1, 1));
    }
}
