/*
 * Runs the pop-up setting screen under Robolectric and checks that its switch both reflects and
 * updates the enabled flag held by the InputManager singleton. The test first clears the flag, so
 * the first check does not depend on the flag's earlier value. It then builds the screen and
 * toggles the switch both ways, reading the flag back after each change.
 */
package com.bralerix.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.appcompat.widget.SwitchCompat;

import com.bralerix.application.AppHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import core.AnalyticsManager;
import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import ti.InputManager;

/** The sticker pop-up switch: shows the stored setting and writes the user's change. */
@RunWith(RobolectricTestRunner.class)
public class Sticker2PopupSettingActivityTest {

    @Before
    public void appStart() {
        Application app = RuntimeEnvironment.getApplication();
        // The app context and analytics singletons get the application before any activity is
        // built in the test.
        AppHolder.getInstance().setAppContext(app);
        AnalyticsManager.getInstance().init(app);
    }

    @Test
    public void switchShowsAndWritesTheSetting() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the activity is built, so the unchecked switch shows the value read during
        // setup rather than a default.
        InputManager.getInstance().getPopupSetting().setEnabled(false);
        Sticker2PopupSettingActivity activity = Robolectric.buildActivity(Sticker2PopupSettingActivity.class,
                Sticker2PopupSettingActivity.newIntent(app)).setup().get();

        SwitchCompat popupSwitch = activity.findViewById(R.id.pop_up_switch);
        assertFalse(popupSwitch.isChecked());
        // Each setChecked is followed straight away by a read of the singleton with no looper
        // idling, so the write has to happen synchronously in the switch's change handling.
        popupSwitch.setChecked(true);
        assertTrue(InputManager.getInstance().getPopupSetting().isEnabled());
        popupSwitch.setChecked(false);
        assertFalse(InputManager.getInstance().getPopupSetting().isEnabled());
    }
}
