package com.bralerix.model.app;

import android.text.TextUtils;

/**
 * A text the user copied, offered on the suggestion strip.
 */
public class ClipBoardItem {
    private final String content;

    public ClipBoardItem(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(content);
    }
}
