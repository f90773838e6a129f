package com.bralerix.model.keyboard;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class SupportAppContent implements Parcelable {
    public String key;
    @JsonField(name = "cover_url")
    public String coverUrl;
    @JsonField(name = "open_url")
    public String openUrl;
    @JsonField(name = "share_url")
    public String shareUrl;
    public String type;

    /**
     * Reads the five strings in the exact order writeToParcel writes them. Changing one order
     * without the other shifts values into the wrong fields.
     */
    protected SupportAppContent(Parcel in) {
        key = in.readString();
        coverUrl = in.readString();
        openUrl = in.readString();
        shareUrl = in.readString();
        type = in.readString();
    }

    public SupportAppContent() {
    }

    public static final Creator<SupportAppContent> CREATOR
            = new Creator<SupportAppContent>() {
        @Override
        public SupportAppContent createFromParcel(Parcel in) {
            return new SupportAppContent(in);
        }

        @Override
        public SupportAppContent[] newArray(int size) {
            return new SupportAppContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCover() {
        // Falls back to openUrl when coverUrl is null or empty. For example, coverUrl "" with
        // openUrl "x" returns "x", and if both are missing, openUrl's null is returned.
        if (!TextUtils.isEmpty(coverUrl)) {
            return coverUrl;
        }

        return openUrl;
    }

    @Override
    public String toString() {
        return "SupportAppContent{" +
                "key='" + key + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", openUrl='" + openUrl + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(coverUrl);
        dest.writeString(openUrl);
        dest.writeString(shareUrl);
        dest.writeString(type);
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface TypeDef {
    }

    /**
     * Constant strings for the type field. Nothing in this class limits type to these values.
     */
    public interface Type {
        String IMAGE = "image";
        String VIDEO = "video";
        String GIF = "gif";
    }
}
