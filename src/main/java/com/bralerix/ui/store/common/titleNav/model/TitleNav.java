/*
 * Immutable value object for a titled navigation row: the title, optional action text, key, URL
 * and type are set once in the constructor and only read through getters.
 */
package com.bralerix.ui.store.common.titleNav.model;

public class TitleNav {
    private String mTitle;
    private String mAction;
    private String mKey;
    private String mUrl;
    private int mType;

    public TitleNav(String title, String action, String key, String url, int type) {

        mTitle = title;
        mAction = action;
        mKey = key;
        mUrl = url;
        mType = type;
    }

    public String getAction() {
        return mAction;
    }

    public String getKey() {
        return mKey;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }
}
