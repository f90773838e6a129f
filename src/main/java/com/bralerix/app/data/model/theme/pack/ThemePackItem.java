package com.bralerix.app.data.model.theme.pack;

import com.bralerix.app.data.model.common.Item;

/**
 * A theme pack row of the recommend list, shown by its thumbnail.
 */
public final class ThemePackItem implements Item {
    private final String thumbUrl;

    public ThemePackItem(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
