package com.bralerix.inputmethod.keyboard.ui.model.fun;

/**
 * The GIF panel: the GIF groups saved on the device, their GIFs from the server.
 */
public class GifModel extends LocalGroupModel {
    public GifModel() {
        super(true, 2, "keyboard_gif");
    }
}
