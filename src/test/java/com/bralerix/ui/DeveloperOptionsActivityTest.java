/*
 * Checks the developer options screen in two steps that must run in this order. First, a switch
 * click has to store its boolean preference. Then ten clicks on the version row have to produce a
 * backup in the external cache whose shared_prefs contain that preference key. The row helper
 * finds rows by their displayed title among the list's laid-out children. Backup completion is
 * detected by polling for a toast.
 */
package com.bralerix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.application.AppHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import core.AnalyticsManager;
import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

/** Developer options: a switch writes its setting, and ten quick taps on the version back up the app's data. */
@RunWith(RobolectricTestRunner.class)
public class DeveloperOptionsActivityTest {

    /**
     * The app context and analytics are set before any activity is built, since the screen is
     * created against them.
     */
    @Before
    public void appStart() {
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.getInstance().setAppContext(app);
        AnalyticsManager.getInstance().init(app);
    }

    /**
     * Looks only at children that are currently attached, so a row that is not laid out yields
     * null. A row can be a bare TextView or a view holding text_title. contentEquals compares the
     * title with the CharSequence without converting it to a String first.
     */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView text = child instanceof TextView ? (TextView) child : child.findViewById(R.id.text_title);
            if (title.contentEquals(text.getText())) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void switchIsSavedAndTenVersionTapsBackItUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeveloperOptionsActivity activity = Robolectric.buildActivity(DeveloperOptionsActivity.class,
                DeveloperOptionsActivity.newIntent(app)).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // A 6000 px tall exact layout is meant to attach every row at once, so that row() can
        // reach both the switch row and the version row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);

        // The switch click has to store dp_magic_text as true. The backup check at the end relies
        // on this key already being written.
        row(list, "Enable Magic Text").findViewById(R.id.switchWidget).performClick();
        assertTrue(utils.PreferenceUtils.getBoolean(app, "dp_magic_text", false));

        // The version row is looked up by the exact text it shows.
        View version = row(list, "151(ba00d66)");
        assertNotNull(version);
        // performClick runs synchronously, so the ten taps happen back to back, as fast taps.
        for (int i = 0; i < 10; i++) {
            version.performClick();
        }
        // Waits up to 15 seconds for a toast whose text starts with "Backup successful". The
        // assert inside the loop fails with its message on timeout instead of letting the loop run
        // forever.
        long end = System.currentTimeMillis() + 15000;
        while (ShadowToast.getTextOfLatestToast() == null
                || !ShadowToast.getTextOfLatestToast().startsWith("Backup successful")) {
            assertTrue("backup did not finish", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        // The backup is read from a "backup" folder in the last external cache directory, which
        // must hold exactly one backup directory.
        File[] caches = ContextCompat.getExternalCacheDirs(app);
        File[] backups = new File(caches[caches.length - 1], "backup").listFiles();
        assertEquals(1, backups.length);
        File[] prefs = new File(backups[0], "shared_prefs").listFiles();
        assertNotNull(prefs);
        boolean found = false;
        for (File pref : prefs) {
            // The |= keeps found true once any preference file contains the key.
            found |= new String(Files.readAllBytes(pref.toPath()), StandardCharsets.UTF_8).contains("dp_magic_text");
        }
        assertTrue(found);
    }
}
