package com.bralerix.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * One sticker of the sticker store; the nested classes are its group and the upload answers.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Sticker2 {
    public String key;
    public String name;
    public int type;
    public Image image;
    public Image preview;

    /**
     * Stickers are the same sticker when their keys match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Sticker2)) {
            return false;
        }
        return TextUtils.equals(key, ((Sticker2) o).key);
    }

    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class Image {
        public String url;
        public String preview;
        public int width;
        public int height;

        /**
         * The url to show as a thumbnail: the preview when it has one, else the image itself.
         */
        public String getValidPreview() {
            return !TextUtils.isEmpty(preview) ? preview : url;
        }
    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class StickerGroup implements Parcelable {
        public static final int TYPE_GIF = 1;

        public String key;
        public String name;
        public String icon;
        public String description;
        public int type;

        public StickerGroup() {
        }

        protected StickerGroup(Parcel in) {
            key = in.readString();
            name = in.readString();
            icon = in.readString();
            description = in.readString();
            type = in.readInt();
        }

        public boolean isGifType() {
            return type == TYPE_GIF;
        }

        public static final Creator<StickerGroup> CREATOR = new Creator<StickerGroup>() {
            @Override
            public StickerGroup createFromParcel(Parcel in) {
                return new StickerGroup(in);
            }

            @Override
            public StickerGroup[] newArray(int size) {
                return new StickerGroup[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(key);
            dest.writeString(name);
            dest.writeString(icon);
            dest.writeString(description);
            dest.writeInt(type);
        }
    }

    /** A page of the sticker store's groups. */
    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class StickerGroups {
        public List<StickerGroup> groups;
    }

    /** The stickers of one group, as the server lists them. */
    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class Stickers {
        public List<Sticker2> stickers;
    }

    /**
     * A sticker file the server took, with what it measured of it.
     */
    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class UploadStickerInfo {
        public String url;
        public long size;
        public int width;
        public int height;
        public String md5;
    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class UploadStickers {
        public List<UploadStickerInfo> uploadStickerInfos;
    }

    /**
     * The answer to the sticker config upload; it carries nothing the app reads.
     */
    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class UploadStickersConfig {
    }
}
