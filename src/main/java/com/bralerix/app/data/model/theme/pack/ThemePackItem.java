package com.bralerix.app.data.model.theme.pack;

import com.bralerix.app.data.model.common.Item;
import com.zalrara.kikaguide.moduleBussiness.theme.model.Theme;

/**
 * A theme pack row of the recommend list, shown by its thumbnail; it carries the store's theme
 * record its detail page shows.
 */
public final class ThemePackItem implements Item {
    private final String thumbUrl;
    private final Theme theme;

    public ThemePackItem(String thumbUrl, Theme theme) {
        this.thumbUrl = thumbUrl;
        this.theme = theme;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public Theme getTheme() {
        return theme;
    }
}
