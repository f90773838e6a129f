/*
 * An empty Parcelable that LoganSquare can also map from JSON: it holds no fields, so parceling
 * writes nothing and CREATOR rebuilds a fresh empty instance.
 */
package com.bralerix.inputmethod.keyboard.ui.module.extra.extrathemerecommendmodule;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class ThemeConfig implements Parcelable {

    public ThemeConfig() {
    }

    /**
     * Reads nothing, matching writeToParcel, which writes nothing; any field added later must be
     * written and read in the same order in both.
     */
    protected ThemeConfig(Parcel in) {
    }

    public static final Creator<ThemeConfig> CREATOR = new Creator<ThemeConfig>() {
        @Override
        public ThemeConfig createFromParcel(Parcel in) {
            return new ThemeConfig(in);
        }

        @Override
        public ThemeConfig[] newArray(int size) {
            return new ThemeConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
