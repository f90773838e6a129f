/*
 * Checks the keyboard picker screen as the setup flow uses it. It is opened with a theme bundle
 * and driven through the window-focus changes that happen while the system picker is up. It must
 * post KEYBOARD_ACTIVED carrying that bundle, return RESULT_OK and finish. The test subscribes to
 * FunEvent on the default EventBus to catch the event.
 */
package com.bralerix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.inputmethod.latin.setup.ImeSystem;
import com.bralerix.application.AppHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import core.AnalyticsManager;
import event.FunEvent;

/** The picker as the setup opens it: shows the system picker, then posts KEYBOARD_ACTIVED. */
@RunWith(RobolectricTestRunner.class)
public class ChooseKeyboardActivityTest {
    /**
     * Holds only the latest FunEvent, so any event posted after KEYBOARD_ACTIVED would replace the
     * one checked.
     */
    private FunEvent received;

    @Subscribe
    public void onEvent(FunEvent event) {
        received = event;
    }

    @Before
    public void appStart() {
        Application app = RuntimeEnvironment.getApplication();
        // Only the application context is set here, not the full AppHolder init the other screen
        // tests use.
        AppHolder.getInstance().setAppContext(app);
        AnalyticsManager.getInstance().init(app);
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void pickerPostsKeyboardActivated() {
        Application app = RuntimeEnvironment.getApplication();
        // The keyboard is enabled before the screen starts; it is selected later, while the picker
        // has focus.
        ImeSystem.enable(app);
        Bundle theme = new Bundle();
        theme.putString("package_name", "com.example.theme");
        // The theme bundle travels in extra_theme_bundle and comes back as the event's data.
        Intent intent = ChooseKeyboardActivity.newIntent(app, "yellowbar").putExtra("extra_theme_bundle", theme);
        ActivityController<ChooseKeyboardActivity> controller =
                Robolectric.buildActivity(ChooseKeyboardActivity.class, intent).setup();
        ChooseKeyboardActivity activity = controller.get();

        controller.windowFocusChanged(true);
        // Lets main-looper work posted with a delay of up to 60 ms after the first focus gain run
        // before focus is lost.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        // the system picker takes the focus; the user selects this keyboard; focus comes back
        controller.windowFocusChanged(false);
        ImeSystem.select(app);
        // The second focus gain, with the keyboard now selected, is what leads the screen to post
        // the event and finish.
        controller.windowFocusChanged(true);

        assertNotNull(received);
        assertEquals(FunEvent.EventType.KEYBOARD_ACTIVED, received.type);
        assertEquals("com.example.theme", ((Bundle) received.data).getString("package_name"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
