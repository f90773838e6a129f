package com.bralerix.inputmethod.keyboard;

import com.bralerix.model.Sticker2;

import java.util.List;

/**
 * The user changed the sticker group list (moved or removed a group); the whole new order.
 */
public interface UpdateCallback {

    void onUpdated(List<Sticker2.StickerGroup> groups);
}
