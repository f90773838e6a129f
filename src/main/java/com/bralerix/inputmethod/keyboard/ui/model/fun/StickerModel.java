package com.bralerix.inputmethod.keyboard.ui.model.fun;

/**
 * The sticker panel: the sticker groups saved on the device, each with its downloaded stickers.
 */
public class StickerModel extends LocalGroupModel {
    public StickerModel() {
        super(false, 4, "keyboard_sticker");
    }
}
