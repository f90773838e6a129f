/*
 * Carries a theme category's key across processes in a Parcel, writing and reading its single key
 * string in matching order.
 */
package com.bralerix.model.app;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A theme category, handed to CategoryThemesActivity as an intent extra.
 */
public class Category implements Parcelable {
    public String key;

    public Category() {
    }

    /**
     * Must read fields in the same order writeToParcel writes them; a null key written by
     * writeString comes back as null.
     */
    protected Category(Parcel in) {
        key = in.readString();
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
    }
}
