package com.bralerix.inputmethod.keyboard;

import com.bralerix.model.Sticker2;

import java.util.List;

/**
 * The end of a sticker group load: the groups read, or a failure when none could be read.
 */
public interface LoadCallback {

    void onSuccessful(List<Sticker2.StickerGroup> groups);

    void onFailure();
}
