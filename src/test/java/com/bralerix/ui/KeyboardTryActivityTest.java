/*
 * Checks the keyboard try screen's clear and close buttons. Typing into the field shows the clear
 * icon, and clicking it empties the field and hides the icon again. With the "sticker2" and false
 * intent arguments, the close button is checked after a pause and resume. With "theme" and true,
 * finishing is asserted right after the click.
 */
package com.bralerix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.bralerix.application.AppHolder;

import core.AnalyticsManager;
import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

/** Trying the keyboard: text typed can be cleared; the close button ends the screen. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTryActivityTest {

    /**
     * The app holder context and analytics must be set up before the activity is built.
     */
    @Before
    public void appStart() {
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.getInstance().setAppContext(app);
        AnalyticsManager.getInstance().init(app);
    }

    @Test
    public void clearsTypedTextAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<KeyboardTryActivity> controller = Robolectric.buildActivity(KeyboardTryActivity.class,
                KeyboardTryActivity.newIntent(app, "sticker2", false)).setup();
        KeyboardTryActivity activity = controller.get();
        EditText field = activity.findViewById(R.id.et_keyboard_try);
        View clear = activity.findViewById(R.id.iv_keyboard_try_clear);

        // Setting text on the field makes the clear icon visible. After the clear click, the field
        // is empty and the icon is GONE rather than INVISIBLE.
        field.setText("hello");
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", field.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());

        // For this intent, the screen goes through pause and resume after the close click, and
        // only then is finishing checked.
        activity.findViewById(R.id.iv_keyboard_try_close).performClick();
        controller.pause().resume();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeEndsTheScreenAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        KeyboardTryActivity activity = Robolectric.buildActivity(KeyboardTryActivity.class,
                KeyboardTryActivity.newIntent(app, "theme", true)).setup().get();

        // No lifecycle steps happen between this click and the check, so closing must finish the
        // screen at once.
        activity.findViewById(R.id.iv_keyboard_try_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
