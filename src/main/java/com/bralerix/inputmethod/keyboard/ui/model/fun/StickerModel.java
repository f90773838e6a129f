package com.bralerix.inputmethod.keyboard.ui.model.fun;

/**
 * The sticker panel: the sticker groups saved on the device, their stickers from the server.
 */
public class StickerModel extends LocalGroupModel {
    public StickerModel() {
        super(false, 4, "keyboard_sticker");
    }
}
