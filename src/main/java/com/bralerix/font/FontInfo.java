/*
 * Moves a font choice between components as a Parcelable and stores it as JSON under the keys
 * name, package_name and path. The parcel constructor must read the three strings in the same
 * order writeToParcel writes them. CREATOR is the hook Android uses to rebuild an instance from a
 * parcel.
 */
package com.bralerix.font;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A keyboard font: its name, the package of a font apk that ships it, and the font file's path.
 * The default font has no name and no path.
 */
public class FontInfo implements Parcelable {
    public static final Creator<FontInfo> CREATOR = new Creator<FontInfo>() {
        @Override
        public FontInfo createFromParcel(Parcel in) {
            return new FontInfo(in);
        }

        @Override
        public FontInfo[] newArray(int size) {
            return new FontInfo[size];
        }
    };

    public String name;
    public String packageName;
    public String path;

    public FontInfo(String name, String packageName, String path) {
        this.name = name;
        this.packageName = packageName;
        this.path = path;
    }

    protected FontInfo(Parcel in) {
        name = in.readString();
        packageName = in.readString();
        path = in.readString();
    }

    public static FontInfo fromJson(JSONObject json) {
        // A null fallback keeps missing keys null rather than empty; isDefault treats both the
        // same.
        return new FontInfo(json.optString("name", null), json.optString("package_name", null),
                json.optString("path", null));
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // A null value removes the key from the JSONObject, so null fields are left out and come
        // back as null from fromJson.
        json.put("name", name);
        json.put("package_name", packageName);
        json.put("path", path);
        return json;
    }

    public boolean isDefault() {
        // The font counts as default only when both name and path are empty or null; packageName
        // is not checked.
        return TextUtils.isEmpty(name) && TextUtils.isEmpty(path);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(packageName);
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "FontInfo{name=" + name + ", packageName=" + packageName + ", path=" + path + "}";
    }
}
