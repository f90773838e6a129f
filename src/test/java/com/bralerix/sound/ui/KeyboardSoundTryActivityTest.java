/*
 * Checks the key sound try screen. Its volume seek bar starts from, and writes back to, the sound
 * volume held by the settings service, and its close button finishes the screen, after which
 * KEYBOARD_EXIT_THEME_TRY is seen on the default EventBus. The test subscribes itself to FunEvent
 * for the length of each test and records event types in order of arrival.
 */
package com.bralerix.sound.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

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

import java.util.ArrayList;
import java.util.List;

import core.AnalyticsManager;
import event.FunEvent;
import jh.KeyboardSizeUtils;
import kh.ServiceLocator;
import kh.ServiceType;

@RunWith(RobolectricTestRunner.class)
public class KeyboardSoundTryActivityTest {
    /**
     * Filled by onEvent with the type of every FunEvent posted while this instance is registered.
     */
    private final List<FunEvent.EventType> events = new ArrayList<>();

    @Subscribe
    public void onEvent(FunEvent event) {
        events.add(event.type);
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.getInstance().init(app);
        // what the app start does before any screen (IMEApplication is not in the build yet)
        AnalyticsManager.getInstance().init(app);
        // Registering needs the @Subscribe method above; unregistering in tearDown keeps this
        // instance from collecting events posted by later tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void volumeBarSetsTheKeySoundVolumeAndCloseEndsTheTry() {
        KeyboardSizeUtils settings = (KeyboardSizeUtils) ServiceLocator.getService(ServiceType.SERVICE_SETTING);
        settings.setSoundVolume(0.2f);
        ActivityController<KeyboardSoundTryActivity> controller = Robolectric.buildActivity(
                KeyboardSoundTryActivity.class, KeyboardSoundTryActivity.newIntent(RuntimeEnvironment.getApplication())).setup();
        KeyboardSoundTryActivity activity = controller.get();
        // The bar works in percent: a stored volume of 0.2 shows as progress 20.
        assertEquals(20, activity.getBinding().sbKeyboardSoundVolume.getProgress());

        // Calls the listener directly, as a user drag would (fromUser true); progress 70 is stored
        // as 0.7.
        activity.onProgressChanged(activity.getBinding().sbKeyboardSoundVolume, 70, true);
        assertEquals(0.7f, settings.getSoundVolume(), 0.001f);

        assertEquals(View.VISIBLE, activity.getBinding().ivKeyboardSoundTryClose.getVisibility());
        activity.getBinding().ivKeyboardSoundTryClose.performClick();
        assertTrue(activity.isFinishing());
        // Running the rest of the lifecycle lets the exit event arrive whether the screen posts it
        // on the click or during teardown.
        controller.pause().stop().destroy();
        assertTrue(events.contains(FunEvent.EventType.KEYBOARD_EXIT_THEME_TRY));
    }
}
