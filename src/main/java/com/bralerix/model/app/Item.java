/*
 * Holds five strings that are read from JSON through its mapper and written to and read from an
 * Android Parcel, so an Item can be put into a Bundle or Intent.
 */
package com.bralerix.model.app;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * One entry of a store layout (a theme, a colour group or a category), passed on to its detail
 * page.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Item implements Parcelable {
    public String key;
    public String name;
    public String image;
    public String url;
    public String pkgName;

    public Item() {
    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them; a Parcel carries no field
     * names, so changing one order without the other shifts every value into the wrong field.
     */
    protected Item(Parcel in) {
        key = in.readString();
        name = in.readString();
        image = in.readString();
        url = in.readString();
        pkgName = in.readString();
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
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
        dest.writeString(image);
        dest.writeString(url);
        dest.writeString(pkgName);
    }
}
