/*
 * Checks that broadcasts sent to the application reach CombineBroadcastReceiver as declared in the
 * manifest, and that each handled action posts its FunEvent on the default EventBus. The test
 * class registers itself with the bus before each test and unregisters after it, recording event
 * types in arrival order.
 */
package com.bralerix.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import event.FunEvent;

@RunWith(RobolectricTestRunner.class)
public class CombineBroadcastReceiverTest {
    /**
     * Events are kept in arrival order, so the assertion also checks their sequence.
     */
    private final List<FunEvent.EventType> received = new ArrayList<>();

    @Subscribe
    public void onEvent(FunEvent event) {
        received.add(event.type);
    }

    @Before
    public void listen() {
        // Unregistering in stop() keeps this instance from receiving events posted by later tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void manifestReceiverDispatchesEachActionToItsHandler() {
        Application app = RuntimeEnvironment.getApplication();
        // Each send is followed by draining the main looper so delivery keeps the send order. The
        // font action yields REFRESH_FONT, the emoji-font action yields KEYBOARD_REFRESH, and the
        // unrelated action yields nothing.
        app.sendBroadcast(new Intent("CHANGE_FONT_cNnogFgEw559ScbmyaoY"));
        ShadowLooper.idleMainLooper();
        app.sendBroadcast(new Intent("android.intent.qisi.action.EMOJI_FONT_SETTING"));
        ShadowLooper.idleMainLooper();
        app.sendBroadcast(new Intent("some.other.ACTION"));
        ShadowLooper.idleMainLooper();

        List<FunEvent.EventType> expected = new ArrayList<>();
        expected.add(FunEvent.EventType.REFRESH_FONT);
        expected.add(FunEvent.EventType.KEYBOARD_REFRESH);
        assertEquals(expected, received);
    }
}
