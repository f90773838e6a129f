/*
 * Checks two parts of the theme tryout screen. One is the clipboard predicate that decides which
 * clip items are offered. The other is that opening the screen for a theme makes StateChecker
 * report active until the screen is closed and destroyed.
 */
package com.bralerix.themetry.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipData;
import android.content.Intent;

import com.bralerix.application.AppHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import core.AnalyticsManager;
import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import theme.Theme2;
import ti.StateChecker;

@RunWith(RobolectricTestRunner.class)
public class TryoutKeyboardActivityTest {
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.getInstance().init(app);
        // what the app start does before any screen (IMEApplication is not in the build yet)
        AnalyticsManager.getInstance().init(app);
    }

    @Test
    public void clipboardOffersOnlyTextItems() {
        // Non-empty text passes and empty text does not; negate() turns the answer around.
        assertTrue(ClipItemPredicate.instance.test(new ClipData.Item("hello")));
        assertFalse(ClipItemPredicate.instance.test(new ClipData.Item("")));
        assertFalse(ClipItemPredicate.instance.negate().test(new ClipData.Item("hello")));
    }

    @Test
    public void triesTheThemeAndCloses() {
        // "downloads" is the source passed along with the theme, which is built from a name and
        // Theme2.TYPE_DEFAULT.
        Intent intent = TryoutKeyboardActivity.newKeyboardThemeIntent(RuntimeEnvironment.getApplication(), "downloads",
                new Theme2("blue", Theme2.TYPE_DEFAULT));
        ActivityController<TryoutKeyboardActivity> controller =
                Robolectric.buildActivity(TryoutKeyboardActivity.class, intent).setup();
        // setup() takes the activity through resume, and by then StateChecker reports active.
        assertTrue(StateChecker.isActive());
        controller.get().findViewById(R.id.iv_tryout_keyboard_close).performClick();
        assertTrue(controller.get().isFinishing());
        // The close click only marks the activity finishing; the lifecycle has to run to destroy
        // before the state reads inactive.
        controller.pause().stop().destroy();
        assertFalse(StateChecker.isActive());
    }
}
