/*
 * Checks a sticker group's page against a local API server over a temporary folder. Stored sticker
 * groups are cleared before and after each test. openCuteCats opens the page for "cute_cats" and
 * waits until its five stickers are listed. One test downloads the group, checks the result code
 * and the apply button, and applies it, which opens the keyboard try screen and finishes the page.
 * The other test swaps in five stickers without images and checks that a long press on a reused
 * row shows no preview card.
 */
package com.bralerix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.model.Sticker2;
import com.bralerix.ui.adapter.Sticker2ContentAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import core.AnalyticsManager;
import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import localserver.LocalApiServer;
import localserver.LocalServers;
import ti.StickerManager;

/** A sticker group's page: its stickers from the server; download adds the group, apply opens the keyboard try. */
@RunWith(RobolectricTestRunner.class)
public class Sticker2ContentActivityTest {
    /**
     * The root of this folder is the data directory the local server serves from.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private LocalApiServer server;

    @Before
    public void appStart() throws Exception {
        server = LocalServers.startForApp(data.getRoot());
        AnalyticsManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Removing every group first means the later loadGroup can only find the group this test
        // downloaded.
        StickerManager.getInstance().removeAllGroups(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        StickerManager.getInstance().removeAllGroups(RuntimeEnvironment.getApplication());
        LocalServers.stopForApp(server);
    }

    @Test
    public void showsStickersDownloadsAndApplies() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Sticker2ContentActivity activity = openCuteCats();
        RecyclerView list = activity.findViewById(R.id.rv_sticker2_content);
        // The server's cute_cats group has to supply exactly five stickers.
        assertEquals(5, list.getAdapter().getItemCount());

        // The download click saves the group and shows the apply button. It must also set 32768 as
        // the activity's result code.
        activity.findViewById(R.id.tv_sticker2_download).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(StickerManager.getInstance().loadGroup(app, "cute_cats"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_sticker2_apply).getVisibility());
        assertEquals(32768, shadowOf(activity).getResultCode());

        // Applying must start KeyboardTryActivity and finish this page.
        activity.findViewById(R.id.tv_sticker2_apply).performClick();
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(KeyboardTryActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** Rows reused for stickers without an image: a long press shows no earlier sticker's preview. */
    @Test
    public void reusedRowsOfStickersWithoutImageShowNoPreview() throws Exception {
        Sticker2ContentActivity activity = openCuteCats();
        RecyclerView list = activity.findViewById(R.id.rv_sticker2_content);
        // This first layout binds the rows to the server's stickers, so the later layout reuses
        // those row views.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);

        // These stickers have only a key set, with no image.
        List<Sticker2> noImages = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            Sticker2 sticker = new Sticker2();
            sticker.key = "no_image_" + i;
            noImages.add(sticker);
        }
        ((Sticker2ContentAdapter) list.getAdapter()).setData(noImages);
        // Laying out again after setData rebinds the rows that had shown images to the imageless
        // stickers.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ShadowLooper.idleMainLooper();
        // The preview card has to stay GONE, so nothing from an earlier binding is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.card_sticker_preview).getVisibility());
    }

    /** The cute_cats group's screen, once its five stickers have loaded. */
    private static Sticker2ContentActivity openCuteCats() throws Exception {
        // Only the group's key and name are set; the stickers come from the server.
        Sticker2.StickerGroup group = new Sticker2.StickerGroup();
        group.key = "cute_cats";
        group.name = "Cute Cats";
        Sticker2ContentActivity activity = Robolectric.buildActivity(Sticker2ContentActivity.class,
                Sticker2ContentActivity.newIntent(RuntimeEnvironment.getApplication(), group, false))
                .setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.rv_sticker2_content);
        // Polls for up to 10 seconds for five items. On timeout it returns anyway, and the
        // callers' assertions catch it.
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getItemCount() < 5 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }
}
