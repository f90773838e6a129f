/*
 * Carries a single push count that LoganSquare can parse from JSON and that can pass between
 * Android components as a Parcelable. The parcel constructor reads exactly the one int that
 * writeToParcel writes.
 */
package com.bralerix.model.keyboard;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class StickerPushCount implements Parcelable {

    public int pushCount;

    /**
     * The JSON mapper needs this no-arg constructor, because it creates the instance before
     * filling its fields.
     */
    public StickerPushCount() {

    }

    protected StickerPushCount(Parcel in) {
        pushCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pushCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android reads this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<StickerPushCount> CREATOR = new Creator<StickerPushCount>() {
        @Override
        public StickerPushCount createFromParcel(Parcel in) {
            return new StickerPushCount(in);
        }

        @Override
        public StickerPushCount[] newArray(int size) {
            return new StickerPushCount[size];
        }
    };

    @Override
    public String toString() {
        return "Sound{" +
                "pushCount='" + pushCount + '\'' +
                '}';
    }
}
