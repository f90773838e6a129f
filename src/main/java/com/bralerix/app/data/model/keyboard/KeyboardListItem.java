package com.bralerix.app.data.model.keyboard;

/**
 * A keyboard theme recommended in a list: its key, name and preview image.
 */
public class KeyboardListItem {
    public final String key;
    public final String name;
    public final String previewUrl;

    public KeyboardListItem(String key, String name, String previewUrl) {
        this.key = key;
        this.name = name;
        this.previewUrl = previewUrl;
    }
}
