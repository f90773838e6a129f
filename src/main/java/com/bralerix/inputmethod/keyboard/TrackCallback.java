package com.bralerix.inputmethod.keyboard;

import android.view.View;

import com.bralerix.model.Sticker2;

/**
 * Told by a sticker page when the user acted on one of its stickers (category, action), so the
 * panel can log it for the page's group.
 */
public interface TrackCallback {
    void onTrack(View view, Sticker2.StickerGroup group, String category, String action);
}
