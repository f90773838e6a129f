/*
 * Holds a fixed set of strings and flags passed in one constructor call, exposed through getters.
 * Only the liked flag and the position type can change afterwards, through their setters.
 */
package com.zalrara.kikaguide.moduleBussiness.theme.model;

public class ThemeThumb {
    private String mAction;
    private String mCategory;
    private String mCover;
    private String mDownloadUrl;
    private String mKey;
    private String mName;
    private String mPackageName;
    private String mReportSource;
    /**
     * The constructor does not set this, so it stays 0 until setPositionType is called.
     */
    private int positionType;
    private boolean mIsLiked;
    private boolean isLocalData;

    private boolean mLeft;

    /**
     * Arguments are positional and eight of them are Strings, in an order that differs from the
     * field declarations (cover, action, reportSource, category, then the rest). Two swapped
     * strings still compile, so check the order at each call site.
     */
    public ThemeThumb(String cover, String action, String reportSource, String category, String downloadUrl, String key, String name, String packageName, boolean left, boolean isLocalData, boolean isLiked) {
        mCover = cover;
        mAction = action;
        mReportSource = reportSource;
        mCategory = category;
        mDownloadUrl = downloadUrl;
        mKey = key;
        mName = name;
        mPackageName = packageName;
        mLeft = left;
        this.isLocalData = isLocalData;
        this.mIsLiked = isLiked;
    }

    public String getAction() {
        return mAction;
    }

    public String getCategory() {
        return mCategory;
    }

    public String getCover() {
        return mCover;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public String getKey() {
        return mKey;
    }

    public String getName() {
        return mName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public int getPositionType() {
        return positionType;
    }

    public String getReportSource() {
        return mReportSource;
    }

    public boolean isLeft() {
        return mLeft;
    }

    public boolean isLiked() {
        return mIsLiked;
    }

    public boolean isLocalData() {
        return isLocalData;
    }

    public void setLiked(boolean isLiked) {
        this.mIsLiked = isLiked;
    }

    public void setPositionType(int positionType) {
        this.positionType = positionType;
    }
}
