/*
 * Checks the liked themes screen against FavoriteManager's stored likes. Each test starts from a
 * reloaded manager with one flushed like for pink_candy. In edit mode, a row's delete removes the
 * like, the empty text appears, and the removal survives a reload. The manager's private callback
 * list has to be the same size after a screen closes as before. A remove followed by sync must
 * also stay removed after a reload.
 */
package com.bralerix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.application.AppHolder;

import favorite.FavoriteManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

/** The liked themes screen lists the stored likes; in edit mode a like is deleted for good. */
@RunWith(RobolectricTestRunner.class)
public class LikedThemesActivityTest {

    /**
     * Reloading first discards leftover state from an earlier test, and the flush writes the new
     * like to storage, so the screen sees exactly one like.
     */
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.getInstance().init(app);
        FavoriteManager.getInstance().reload();
        FavoriteManager.getInstance().addLike("pink_candy", "com.ikeyboard.theme.pink_candy", null, 0);
        FavoriteManager.getInstance().flush();
    }

    @Test
    public void listsTheLikeAndDeletesItInEditMode() {
        LikedThemesActivity activity = Robolectric.buildActivity(LikedThemesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.themesRV);
        // Measuring with 0 (unspecified) and then laying out at 1080x1920 is enough to create the
        // rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.emptyLikesText).getVisibility());

        MenuItem edit = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.edit);
        assertTrue(edit.isVisible());
        // Returning true means the activity handled the edit item. Idling and laying out again
        // rebinds the rows so their delete button can be clicked.
        assertTrue(activity.onOptionsItemSelected(edit));
        shadowOf(Looper.getMainLooper()).idle();
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.liked_theme_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyLikesText).getVisibility());
        // onPause is called directly, and then the manager is reloaded. The deletion therefore has
        // to be in storage by then, not just in memory.
        activity.onPause();
        FavoriteManager.getInstance().reload();
        assertFalse(FavoriteManager.getInstance().isFavorite("pink_candy"));
    }

    @Test
    public void aClosedScreenLeavesNoCallbackBehind() {
        // The private callbacks list is read by reflection once. The later size check assumes the
        // manager keeps this same list object.
        List<?> callbacks = ReflectionHelpers.getField(FavoriteManager.getInstance(), "callbacks");
        int before = callbacks.size();

        ActivityController<LikedThemesActivity> screen = Robolectric.buildActivity(LikedThemesActivity.class).setup();
        // Back press, then pause, stop and destroy, so whatever the screen registered must be gone
        // by the end.
        screen.get().onBackPressed();
        screen.pause().stop().destroy();

        assertEquals(before, callbacks.size());
    }

    @Test
    public void aRemovedLikeStaysRemovedWhenSyncedBeforeTheFlush() {
        // The pink_candy like was flushed in setUp, so the reload here reads storage. The removal
        // must have been written by sync.
        FavoriteManager.getInstance().remove("pink_candy");
        FavoriteManager.getInstance().sync();
        assertFalse(FavoriteManager.getInstance().isFavorite("pink_candy"));
        FavoriteManager.getInstance().reload();
        assertFalse(FavoriteManager.getInstance().isFavorite("pink_candy"));
    }
}
