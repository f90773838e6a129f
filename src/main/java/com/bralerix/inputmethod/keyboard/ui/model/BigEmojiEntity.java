package com.bralerix.inputmethod.keyboard.ui.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * The big emoji the server finds for a word: each an emoji with its large image.
 */
@JsonObject
public class BigEmojiEntity {
    @JsonField(name = "data")
    public List<BigEmojiData> data;

    public List<BigEmojiData> getData() {
        return data;
    }

    @JsonObject
    public static class BigEmojiData {
        @JsonField(name = "emoji")
        public String emoji;
        @JsonField(name = "url")
        public String url;
    }
}
