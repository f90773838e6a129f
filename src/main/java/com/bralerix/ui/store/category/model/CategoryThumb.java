/*
 * Data for one category thumbnail: key and name used to open the category screen, a cover image
 * URL, a second URL, and a position type and left flag that the holder passes to layout
 * positioning. Only the position type and left flag can change after construction. The no-arg
 * constructor leaves the strings null, the left flag false and the position type 0.
 */
package com.bralerix.ui.store.category.model;

public class CategoryThumb {
    private String mKey;
    private String mName;
    private String mCover;
    private String mUrl;
    private boolean mLeft;
    private int positionType;

    public int getPositionType() {
        return positionType;
    }

    public boolean isLeft() {
        return mLeft;
    }

    public void setLeft(boolean left) {
        this.mLeft = left;
    }

    public void setPositionType(int positionType) {
        this.positionType = positionType;
    }

    public CategoryThumb() {
    }

    public CategoryThumb(String key, String name, String cover, String url) {
        mKey = key;
        mName = name;
        mCover = cover;
        mUrl = url;
    }

    public CategoryThumb(String key, String name, String cover, String url,boolean isLeft) {
        this.mKey = key;
        this.mName = name;
        this.mCover = cover;
        this.mUrl = url;
        this.mLeft = isLeft;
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
