/*
 * Holds one theme designer and carries it through LoganSquare JSON, an Android Parcel and Java
 * serialization. The Parcel constructor reads all seven fields in the same order that
 * writeToParcel writes them, and the generated mapper covers every non-private field.
 */
package com.zalrara.kikaguide.moduleBussiness.theme.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Designer implements Parcelable,Serializable {
    /**
     * Used by Parcel to rebuild Designer objects, including by the Parcel methods that take a
     * Creator.
     */
    public static final Creator<Designer> CREATOR = new Creator<Designer>() {
        @Override
        public Designer createFromParcel(Parcel in) {
            return new Designer(in);
        }

        @Override
        public Designer[] newArray(int size) {
            return new Designer[size];
        }
    };
    public int id;
    public String key;
    public String name;
    public String icon;
    public String description;
    /**
     * The explicit name is the same as the field name, so the JSON key is link either way.
     */
    @JsonField(name="link")
    public String link;
    public String cover;

    public Designer() {
    }

    /**
     * The field order here must match writeToParcel. A string written as null is read back as
     * null.
     */
    protected Designer(Parcel in) {
        id = in.readInt();
        key = in.readString();
        name = in.readString();
        icon = in.readString();
        description = in.readString();
        link = in.readString();
        cover = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "Designer{" +
                "id=" + id +
                ", key='" + key + '\'' +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", description='" + description + '\'' +
                ", link='" + link + '\'' +
                ", cover='" + cover + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(key);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(description);
        dest.writeString(link);
        dest.writeString(cover);
    }
}
