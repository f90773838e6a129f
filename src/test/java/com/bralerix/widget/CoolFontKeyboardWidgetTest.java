/*
 * Adds the widget through Robolectric's AppWidgetManager shadow and checks the pending intent the
 * widget registered for its icon. It finds that intent with FLAG_NO_CREATE, which returns an
 * existing PendingIntent only when one matches the given intent under Intent.filterEquals,
 * ignoring extras. The saved intent then shows the target activity and the widget source extra.
 */
package com.bralerix.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import com.bralerix.app.splash.LaunchIntents;
import com.bralerix.app.splash.LaunchParams;
import com.bralerix.ikeyboarduirestruct.NavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

/** The home-screen widget: its icon opens the app's launcher screen, telling it the widget opened it. */
@RunWith(RobolectricTestRunner.class)
public class CoolFontKeyboardWidgetTest {

    @Test
    public void iconOpensTheLauncherFromTheWidget() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(CoolFontKeyboardWidget.class, R.layout.widget);

        // the widget's pending intent, found by an intent for the same screen
        Intent same = LaunchIntents.create(app, new LaunchParams("any", "any")).setClass(app, NavigationActivity.class);
        PendingIntent pending = PendingIntent.getActivity(app, 0, same,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        assertNotNull(pending);
        Intent opened = shadowOf(pending).getSavedIntent();
        assertEquals(NavigationActivity.class.getName(), opened.getComponent().getClassName());
        // The extra is read from the widget's own saved intent, not the lookup intent, so it shows
        // the source the widget set.
        assertEquals("widget", opened.getStringExtra("key_source"));
    }
}
