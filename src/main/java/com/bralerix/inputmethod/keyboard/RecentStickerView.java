package com.bralerix.inputmethod.keyboard;

import android.content.Context;

import com.bralerix.model.Sticker2;

import java.util.List;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import gk.ExecutorPool;
import ti.StickerManager;

/**
 * The sticker panel's recent page (group key "-1"): the stickers sent last, newest first.
 */
public class RecentStickerView extends StickerPageView {
    private final Sticker2.StickerGroup mGroup = new Sticker2.StickerGroup();
    private List<Sticker2> mRecent;

    public RecentStickerView(Context context) {
        super(context);
        mGroup.key = "-1";
        mGroup.name = "Recent";
    }

    /** Reads the recent stickers off the main thread and shows them. */
    public void fetchRecent() {
        ExecutorPool.THREAD_POOL.execute(new Runnable() {
            @Override
            public void run() {
                final List<Sticker2> recent = StickerManager.getInstance().getRecentStickers();
                post(new Runnable() {
                    @Override
                    public void run() {
                        mRecent = recent;
                        refresh();
                    }
                });
            }
        });
    }

    /** Shows the recent stickers read last; loading until the first read is done. */
    @Override
    public void refresh() {
        if (mRecent == null) {
            showLoading();
            return;
        }
        showStickers(mRecent, R.string.sticker2_recent_empty);
    }

    /** The recent page came into view: read again, so stickers sent on other pages show. */
    public void onRecentShown() {
        fetchRecent();
        track("keyboard_sticker_recent", "show");
    }

    @Override
    protected Sticker2.StickerGroup getTrackGroup() {
        return mGroup;
    }
}
