/*
 * Checks the sticker group management screen. Each test starts from three saved groups, a, b and
 * c, and every group is removed afterwards. waitFor idles the main looper until a condition holds.
 * savedKeys reads the group order back from groups.json in the sticker directory. The test drags a
 * below c and waits for b, c, a to be saved. It then enters edit mode and deletes c, waiting for
 * b, a to be saved and for the result intent to list c as the deleted group.
 */
package com.bralerix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bralerix.application.AppHolder;
import com.bralerix.model.Sticker2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import core.AnalyticsManager;
import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import ti.StickerManager;
import utils.ThemeFileUtils;

/** Managing sticker groups: a drag reorders them, a delete in edit mode removes one; both are saved. */
@RunWith(RobolectricTestRunner.class)
public class Sticker2ManagementActivityTest {

    /**
     * Saving the three groups before the screen is built means the screen loads a, b and c in that
     * order.
     */
    @Before
    public void appStart() {
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.getInstance().setAppContext(app);
        AnalyticsManager.getInstance().init(app);
        List<Sticker2.StickerGroup> groups = new ArrayList<>();
        for (String key : new String[] {"a", "b", "c"}) {
            Sticker2.StickerGroup group = new Sticker2.StickerGroup();
            group.key = key;
            group.name = "Group " + key;
            groups.add(group);
        }
        StickerManager.getInstance().saveGroups(app, groups);
    }

    @After
    public void stop() {
        StickerManager.getInstance().removeAllGroups(RuntimeEnvironment.getApplication());
    }

    /**
     * Polls for up to 10 seconds, sleeping 10 ms and then idling the main looper. On timeout it
     * returns without failing, so each caller asserts afterwards.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Any read failure, such as a missing or unparsable file, gives an empty list. A wait then
     * keeps polling instead of throwing.
     */
    private static List<String> savedKeys() {
        try {
            return readSavedKeys();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * The keys come back in the order they are stored in groups.json. try-with-resources closes
     * the stream even if parsing fails.
     */
    private static List<String> readSavedKeys() throws Exception {
        File file = new File(ThemeFileUtils.getStickerDir(RuntimeEnvironment.getApplication()), "groups.json");
        List<String> keys = new ArrayList<>();
        try (InputStream in = new FileInputStream(file)) {
            for (Sticker2.StickerGroup group : LoganSquare.parseList(in, Sticker2.StickerGroup.class)) {
                keys.add(group.key);
            }
        }
        return keys;
    }

    @Test
    public void reordersAndRemovesGroupsAndSavesThem() throws Exception {
        Sticker2ManagementActivity activity = Robolectric.buildActivity(Sticker2ManagementActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), Sticker2ManagementActivity.class))
                .setup().visible().get();
        // The test reaches the screen's recyclerView field directly.
        RecyclerView list = activity.recyclerView.getRecyclerView();
        // Waits until the adapter holds the three saved groups before laying out.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);

        // drag "a" below "c"
        activity.itemTouchHelperCallback.onMove(list, list.findViewHolderForAdapterPosition(0),
                list.findViewHolderForAdapterPosition(2));
        // Moving position 0 onto position 2 turns a, b, c into b, c, a. The wait covers a save
        // that is not immediate.
        waitFor(() -> savedKeys().equals(java.util.Arrays.asList("b", "c", "a")));
        assertEquals(java.util.Arrays.asList("b", "c", "a"), savedKeys());

        // edit mode, then the row's delete icon removes "c"
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        // The list is laid out again after edit mode is switched on, so the rows are rebound
        // before their delete icons are used.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        // After the move, position 1 holds c. The icon1 click in edit mode removes it.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.icon1).performClick();
        waitFor(() -> savedKeys().equals(java.util.Arrays.asList("b", "a")));
        // The wait ends when the result intent's "groups" list holds one entry. Before it is set,
        // the null check returns false.
        waitFor(() -> shadowOf(activity).getResultIntent() != null
                && shadowOf(activity).getResultIntent().getParcelableArrayListExtra("groups").size() == 1);

        assertEquals(java.util.Arrays.asList("b", "a"), savedKeys());
        // The result lists only the removed group, c.
        ArrayList<Sticker2.StickerGroup> deleted = shadowOf(activity).getResultIntent()
                .getParcelableArrayListExtra("groups");
        assertEquals(1, deleted.size());
        assertEquals("c", deleted.get(0).key);
        // The adapter keeps the two remaining groups, b and a.
        assertTrue(list.getAdapter().getItemCount() == 2);
    }
}
