/*
 * Holds one sound entry, which may have child entries in sound_list, and carries it through
 * LoganSquare JSON via the generated mapper, through an Android Parcel via CREATOR and
 * writeToParcel, and through Java serialization. equals identifies an entry by pkgName or name,
 * not by id. The isSelect flag exists only in memory: it is private, so LoganSquare JSON leaves it
 * out, and writeToParcel does not write it.
 */
package com.zalrara.kikaguide.moduleBussiness.sound.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)

public class Sound implements Parcelable, Serializable {

    public static final Creator<Sound> CREATOR = new Creator<Sound>() {
        @Override
        public Sound createFromParcel(Parcel in) {
            return new Sound(in);
        }

        @Override
        public Sound[] newArray(int size) {
            return new Sound[size];
        }
    };
    public ArrayList<Sound> sound_list;
    public int id;
    public String key;
    @JsonField
    public String name;
    /**
     * Starts as "" rather than null. Neither the Parcel constructor nor a JSON object without a
     * title key overwrites it.
     */
    public String title="";
    public String description;
    public int priority;
    public String icon;
    public String url;
    /**
     * SerializedName is read by Gson and JsonField by LoganSquare; both map this Java field to the
     * snake_case key pkg_name.
     */
    @SerializedName("pkg_name")
    @JsonField(name = "pkg_name")
    public String pkgName;
    @JsonField
    public int type;
    @SerializedName("detail_icon")
    @JsonField(name = "detail_icon")
    public String detailIcon;
    @JsonField
    public String preview;
    @JsonField
    public String download_url;
    @JsonField
    public int vip_status;
    public boolean isDownloading;
    private boolean isSelect = false;
    public int progress;

    public Sound(int type) {
        this.type = type;
    }

    public Sound() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing the order on one
     * side and not the other shifts every later value. title is not in the Parcel, so it stays "".
     */
    protected Sound(Parcel in) {
        sound_list = in.createTypedArrayList(Sound.CREATOR);
        id = in.readInt();
        key = in.readString();
        name = in.readString();
        description = in.readString();
        priority = in.readInt();
        icon = in.readString();
        url = in.readString();
        pkgName = in.readString();
        type = in.readInt();
        detailIcon = in.readString();
        preview = in.readString();
        download_url = in.readString();
        vip_status = in.readInt();
        // isDownloading is stored as one byte: 1 for true and 0 for false.
        isDownloading = in.readByte() != 0;
        progress = in.readInt();
    }



    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Sound)) {
            return false;
        }
        Sound theme = (Sound) obj;
        // Two Sounds are equal when their pkgNames are non-empty and equal, or else when their
        // names are non-empty and equal; id is ignored. For example, pkgName "" and name "Default"
        // on both sides gives true. A Sound whose pkgName and name are both null or empty is
        // unequal even to itself.
        return (!TextUtils.isEmpty(pkgName) && pkgName.equals(theme.pkgName)) || (!TextUtils.isEmpty(name) && name.equals(theme.name));
    }

    /**
     * 是否有免费音效
     */
    public boolean hasFreeSound(){
        // TextUtils.equals accepts null, so a Sound without a name returns false. The match is
        // exact and case-sensitive.
        if(TextUtils.equals(name,"Sound Off") || TextUtils.equals(name,"Default")){
            return true;
        }else {
            return false;
        }
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String toJSONObject(){
        try {
            // LoganSquare finds the generated Sound mapper. If writing throws IOException, the
            // method returns an empty string instead of throwing.
            return LoganSquare.serialize(this);
        } catch (IOException e) {
        }
        return "";
    }

    @Override
    public String toString() {
        return "Sound{" +
                "sound_list=" + sound_list +
                ", id=" + id +
                ", key='" + key + '\'' +
                ", name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", priority=" + priority +
                ", icon='" + icon + '\'' +
                ", url='" + url + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", type=" + type +
                ", detailIcon='" + detailIcon + '\'' +
                ", preview='" + preview + '\'' +
                ", download_url='" + download_url + '\'' +
                ", vip_status=" + vip_status +
                ", isDownloading=" + isDownloading +
                ", isSelect=" + isSelect +
                ", progress=" + progress +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay in step with the Parcel constructor. A null sound_list is
        // written as a marker, and createTypedArrayList reads it back as null.
        dest.writeTypedList(sound_list);
        dest.writeInt(id);
        dest.writeString(key);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeInt(priority);
        dest.writeString(icon);
        dest.writeString(url);
        dest.writeString(pkgName);
        dest.writeInt(type);
        dest.writeString(detailIcon);
        dest.writeString(preview);
        dest.writeString(download_url);
        dest.writeInt(vip_status);
        dest.writeByte((byte) (isDownloading ? 1 : 0));
        dest.writeInt(progress);
    }
}
