package com.android.inputmethod.latin.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The tip over the system settings, with the extras the setup screens pass: shows, then closes itself. */
@RunWith(RobolectricTestRunner.class)
public class SetupFloatTipsActivityTest {

    @Test
    public void tipShowsThenClosesItself() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, SetupFloatTipsActivity.class)
                .putExtra("package_name", app.getPackageName())
                .putExtra("theme_resource_name", SetupFloatTipsActivity.THEME_BACKGROUND_RESOURCE);
        SetupFloatTipsActivity tip = Robolectric.buildActivity(SetupFloatTipsActivity.class, intent).setup().get();

        TextView privacy = tip.findViewById(R.id.privacy_text);
        assertEquals(app.getString(R.string.setup_wizard_privacy_tips), privacy.getText().toString());
        // (the host's animation frames move its clock on, so the 5 s may already be over here)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertTrue(tip.isFinishing());
    }
}
