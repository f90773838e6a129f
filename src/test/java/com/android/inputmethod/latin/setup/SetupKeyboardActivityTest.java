/*
 * Walks the setup screen, opened as the launcher opens it, through both of its steps. Each step
 * shows a BottomSetUpDialogFragment whose button starts other screens. While the activity is
 * stopped, the test plays the user's part with ImeSystem, then restarts the controller so the
 * activity looks at the keyboard's state again. Started screens are popped from the activity's
 * shadow, or from the application's shadow for the main screen. A second test opens the screen
 * with the keyboard already enabled and selected and expects it to finish.
 */
package com.android.inputmethod.latin.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.bralerix.application.AppHolder;
import com.bralerix.ui.ChooseKeyboardActivity;
import com.bralerix.ui.dialog.setup.BottomSetUpDialogFragment;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import utils.PreferenceUtils;

/** Setup A as the launcher opens it (keyboard not yet enabled): enable, then select. */
@RunWith(RobolectricTestRunner.class)
public class SetupKeyboardActivityTest {
    private Application app;

    @Before
    public void appStart() {
        app = RuntimeEnvironment.getApplication();
        // AppHolder is given the application before any activity is built.
        AppHolder.getInstance().setAppContext(app);
    }

    private BottomSetUpDialogFragment dialog(SetupKeyboardActivity activity) {
        // Idles first, so a dialog committed through a fragment transaction is attached before it
        // is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (BottomSetUpDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BottomSetUpDialog");
    }

    @Test
    public void stepOneThenStepTwoThenDone() {
        Bundle theme = new Bundle();
        // The theme bundle names this app's package and travels inside the start intent as an
        // extra.
        theme.putString(SetupKeyboardActivity.KEY_THEME_PACKAGE, app.getPackageName());
        Intent start = SetupKeyboardActivity.newIntent(app, new Bundle())
                .putExtra(SetupKeyboardActivity.KEY_EXTRA_THEME_BUNDLE, theme);
        ActivityController<SetupKeyboardActivity> controller =
                Robolectric.buildActivity(SetupKeyboardActivity.class, start).setup();
        SetupKeyboardActivity activity = controller.get();

        // step 1: enable
        BottomSetUpDialogFragment step1 = dialog(activity);
        assertTrue(step1.isDialogShowing());
        TextView title = step1.getDialog().findViewById(R.id.setup_title);
        assertEquals(app.getString(R.string.setup_step1_title), title.getText().toString());
        // Step 1's button starts both the system input settings and the tip over them.
        step1.getDialog().findViewById(R.id.setup_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // started last (over the settings), so it comes first off the stack of started screens
        Intent tip = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetupFloatTipsActivity.class.getName(), tip.getComponent().getClassName());
        assertEquals(app.getPackageName(), tip.getStringExtra("package_name"));
        // The second pop returns the settings intent, which was started before the tip.
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNotNull(tip.getStringExtra("theme_resource_name"));
        // Stopping the activity mirrors the settings screen covering it.
        controller.pause().stop();

        // the user enables the keyboard in the system settings; the polling brings setup back
        ImeSystem.enable(app);
        // Within 250 ms of looper time, the polling sees the keyboard enabled and starts setup
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetupKeyboardActivity.class.getName(), back.getComponent().getClassName());
        // Restarting and resuming brings the same activity back, and it now shows step 2.
        controller.restart().resume();

        // step 2: select
        BottomSetUpDialogFragment step2 = dialog(activity);
        assertTrue(step2.isDialogShowing());
        title = step2.getDialog().findViewById(R.id.setup_title);
        assertEquals(app.getString(R.string.setup_step2_title), title.getText().toString());
        step2.getDialog().findViewById(R.id.setup_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Step 2's button opens the keyboard picker, and setup stays open waiting for the result.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseKeyboardActivity.class.getName(), picker.getComponent().getClassName());
        assertFalse(activity.isFinishing());
        controller.pause().stop();

        // the user picks this keyboard: setup is done and the app opens
        ImeSystem.select(app);
        // Returning with the keyboard selected makes setup finish, store the done time and open
        // the main screen.
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(PreferenceUtils.getLong(app, setupstats.SetupStats.PREF_SETUP_DONE_TIME, 0) > 0);
        // The main screen is started on the application, so its intent is read from the
        // application's shadow rather than the activity's.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals("com.bralerix.ikeyboarduirestruct.NavigationActivity", home.getComponent().getClassName());
        assertEquals("setup", home.getStringExtra("key_source"));
    }

    @Test
    public void openedWithTheKeyboardAlreadySetUpItCloses() {
        // Both steps are done before the activity is built.
        ImeSystem.enable(app);
        ImeSystem.select(app);
        SetupKeyboardActivity activity = Robolectric.buildActivity(SetupKeyboardActivity.class,
                SetupKeyboardActivity.newIntent(app, new Bundle())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
