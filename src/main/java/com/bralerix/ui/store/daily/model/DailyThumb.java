package com.bralerix.ui.store.daily.model;

/**
 * One daily theme card: the theme's key, name and package, its cover and download url, and
 * whether the user likes it.
 */
public class DailyThumb {
    private String mKey;
    private String mName;
    private String mCover;
    private String mDownloadUrl;
    private String mPackageName;
    private boolean mLiked;

    public DailyThumb(String key, String name, String cover, String downloadUrl, String packageName,
            boolean liked) {
        mKey = key;
        mName = name;
        mCover = cover;
        mDownloadUrl = downloadUrl;
        mPackageName = packageName;
        mLiked = liked;
    }

    public String getKey() {
        return mKey;
    }

    public String getName() {
        return mName;
    }

    public String getCover() {
        return mCover;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public boolean isLiked() {
        return mLiked;
    }

    public void setLiked(boolean liked) {
        mLiked = liked;
    }
}
