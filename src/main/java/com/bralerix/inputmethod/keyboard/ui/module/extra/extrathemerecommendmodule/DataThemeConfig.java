/*
 * Holds a theme configuration paired with a timeused string, readable from JSON through
 * LoganSquare and passable between Android components as a Parcelable. The non-private field
 * policy picks up both public fields for JSON; only timeUsed is renamed, to "timeused".
 */
package com.bralerix.inputmethod.keyboard.ui.module.extra.extrathemerecommendmodule;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class DataThemeConfig implements Parcelable {
    public ThemeConfig themeConfig;
    @JsonField(name = "timeused")
    public String timeUsed;

    public DataThemeConfig() {
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them, parcelable first and string
     * second; changing one order without the other corrupts the restored object.
     */
    protected DataThemeConfig(Parcel in) {
        themeConfig = in.readParcelable(ThemeConfig.class.getClassLoader());
        timeUsed = in.readString();
    }

    public static final Creator<DataThemeConfig> CREATOR = new Creator<DataThemeConfig>() {
        @Override
        public DataThemeConfig createFromParcel(Parcel in) {
            return new DataThemeConfig(in);
        }

        @Override
        public DataThemeConfig[] newArray(int size) {
            return new DataThemeConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.themeConfig, flags);
        dest.writeString(this.timeUsed);
    }
}
