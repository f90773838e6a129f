/*
 * Immutable color-group entry. Its key and name are passed to the category screen when the tile is
 * tapped, and its cover is loaded as the tile image.
 */
package com.bralerix.ui.store.category.model;

public class ColorGroup {
    private String mKey;
    private String mName;
    private String mCover;
    private String mUrl;

    public ColorGroup(String key, String name, String cover, String url) {
        this.mKey = key;
        this.mName = name;
        this.mCover = cover;
        this.mUrl = url;
    }

    public String getCover() {
        return mCover;
    }

    public String getKey() {
        return mKey;
    }

    public String getName() {
        return mName;
    }

    public String getUrl() {
        return mUrl;
    }
}
