/*
 * Holds one online sticker: small and large images, a preview string, a source, tags and a
 * position index. It also declares the Stickers wrapper list and the Image url and size holder.
 * LoganSquare maps each non-private field under its own name through the mapper classes alongside.
 * As a FunItemModel.DataItem, the sticker offers its preview as the item's string.
 */
package com.bralerix.model.keyboard;

import androidx.annotation.Nullable;

import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunItemModel;

import java.util.ArrayList;
import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class OnlineStickerObject implements FunItemModel.DataItem {

    public Image small;
    public Image large;
    public int index;
    public String id;
    public String source;
    public String preview;
    @Nullable
    public List<String> tags = new ArrayList<>();

    @Override
    public String toString() {
        return "OnlineStickerObject{" +
                "small=" + small +
                ", large=" + large +
                ", index='" + index + '\'' +
                ", id='" + id + '\'' +
                ", source='" + source + '\'' +
                ", preview='" + preview + '\'' +
                ", tags=" + tags +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        // Equality depends only on id: the other object's id must be non-null and equal. Two
        // stickers with different images but the same id therefore count as equal.
        if (!(obj instanceof OnlineStickerObject)) return false;
        OnlineStickerObject item = (OnlineStickerObject) obj;
        return item.id != null && item.id.equals(id);
    }

    @Override
    public String getString() {
        return preview;
    }

    @Override
    public int getInt() {
        // Always -1, since a sticker carries no integer for this interface.
        return -1;
    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class Stickers {
        @Nullable
        public List<OnlineStickerObject> stickers = new ArrayList<>();

        @Override
        public String toString() {
            return "Stickers{" +
                    "stickers=" + stickers +
                    '}';
        }
    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class Image {
        public String url;
        public int width;
        public int height;

        @Override
        public String toString() {
            return "Image{" +
                    "url='" + url + '\'' +
                    ", width=" + width +
                    ", height=" + height +
                    '}';
        }
    }
}
