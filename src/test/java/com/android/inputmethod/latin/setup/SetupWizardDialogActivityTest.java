/*
 * Follows the second setup route, which starts from KeyboardChecker.showSetupDialog called on
 * another activity. The intent it starts is used to build SetupWizardDialogActivity, whose
 * MaterialDialog leads into step 1. As in the launcher test, the user's actions are done with
 * ImeSystem while the activity is stopped, and a controller restart makes the activity look again.
 * Enabling leads straight to the picker, and selecting finishes the activity and marks setup done.
 */
package com.android.inputmethod.latin.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bralerix.application.AppHolder;
import com.bralerix.ui.ChooseKeyboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import ti.KeyboardChecker;

/** Setup B as the home screen's reminder opens it (KeyboardChecker.showSetupDialog). */
@RunWith(RobolectricTestRunner.class)
public class SetupWizardDialogActivityTest {
    private Application app;

    @Before
    public void appStart() {
        app = RuntimeEnvironment.getApplication();
        AppHolder.getInstance().setAppContext(app);
        // The checker is a shared singleton and is released here, so state left by an earlier test
        // does not carry over.
        KeyboardChecker.getInstance().release();
    }

    @Test
    public void reminderThenEnableThenSelect() {
        // A bare activity plays the home screen, and the reminder starts setup from it.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        KeyboardChecker.getInstance().showSetupDialog(home);
        Intent start = shadowOf(home).getNextStartedActivity();
        assertEquals(SetupWizardDialogActivity.class.getName(), start.getComponent().getClassName());

        ActivityController<SetupWizardDialogActivity> controller =
                Robolectric.buildActivity(SetupWizardDialogActivity.class, start).setup();
        SetupWizardDialogActivity activity = controller.get();
        // Building the setup activity marks step 1 as shown on the checker.
        assertTrue(KeyboardChecker.getInstance().step1Shown);

        // the reminder's button starts step 1: the system's input settings and the tip over them
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // POSITIVE is the dialog's confirming button.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The activity stays open after the click to wait for the user's return.
        assertFalse(activity.isFinishing());
        // started last (over the settings), so it comes first off the stack of started screens
        Intent tip = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetupFloatTipsActivity.class.getName(), tip.getComponent().getClassName());
        assertEquals(app.getPackageName(), tip.getStringExtra("package_name"));
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        controller.pause().stop();

        // enabled in the settings: polling brings the setup back, which opens the picker
        ImeSystem.enable(app);
        // Within 250 ms of looper time, the polling sees the keyboard enabled and starts this
        // setup again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(SetupWizardDialogActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.restart().resume();
        // On resume, with the keyboard enabled but not yet selected, the activity moves on to the
        // picker.
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseKeyboardActivity.class.getName(), picker.getComponent().getClassName());
        assertFalse(activity.isFinishing());
        controller.pause().stop();

        // selected in the picker: done
        ImeSystem.select(app);
        controller.restart().resume();
        // No idle is needed here, because the resume itself sees the selection and finishes the
        // activity.
        assertTrue(activity.isFinishing());
        assertTrue(KeyboardChecker.isSetupDone(app));
    }
}
