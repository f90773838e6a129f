/*
 * Holds one theme entry: its designer, artwork and download URLs, sizes and flags. LoganSquare
 * maps every non-private field through the generated mapper, and vip carries a Gson adapter for
 * when Gson handles the class. The like state is kept privately as an int and is exposed only
 * through isLiked and setIsLiked.
 */
package com.zalrara.kikaguide.moduleBussiness.theme.model;

import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.zalrara.kikaguide.moduleCore.BooleanTypeAdapter;

import java.io.Serializable;

import com.google.gson.annotations.JsonAdapter;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Theme implements Serializable {

    public int id;
    public String key;
    public String name;
    public Designer author;
    public String size;
    public String description;
    public String icon;
    public String carousel_icon;
    public int priority;
    public float start_num;
    public String preview;
    public String previewCompress;
    public String url;
    public String download_url;
    public String pkg_name;
    public String pushIcon;
    public String pushBanner;
    public String extra_image_googleplay1;
    public String extra_image_googleplay2;
    public String extra_image_googleplay3;
    public String extra_image_googleplay4;
    public String android_raw_zip_url;
    public long noadZipSize;
    /**
     * Defaults to false. Because it is not private, the mapper both reads it from JSON and writes
     * it to JSON.
     */
    public boolean isLocalData = false;
    /**
     * JsonAdapter is a Gson annotation, so BooleanTypeAdapter applies only when Gson handles this
     * class; the LoganSquare mapper reads vip with its own boolean conversion.
     */
    @JsonAdapter(BooleanTypeAdapter.class)
    public boolean vip;
    /**
     * Stored as an int: setIsLiked writes 1 or 0, and isLiked() is true only for exactly 1, so any
     * other stored value, such as 2, reads as not liked.
     */
    private int isLiked;

    public boolean isLiked() {
        return isLiked == 1;
    }

    public boolean isVIP() {
        return vip;
    }

    public void setIsLiked(boolean liked) {
        isLiked = liked ? 1 : 0;
    }

    @Override
    public String toString() {
        return "Theme{" +
                "id=" + id +
                ", key='" + key + '\'' +
                ", name='" + name + '\'' +
                ", author=" + author +
                ", size='" + size + '\'' +
                ", description='" + description + '\'' +
                ", icon='" + icon + '\'' +
                ", priority=" + priority +
                ", start_num=" + start_num +
                ", preview='" + preview + '\'' +
                ", previewCompress='" + previewCompress + '\'' +
                ", url='" + url + '\'' +
                ", download_url='" + download_url + '\'' +
                ", pkg_name='" + pkg_name + '\'' +
                ", pushIcon='" + pushIcon + '\'' +
                ", pushBanner='" + pushBanner + '\'' +
                ", extra_image_googleplay1='" + extra_image_googleplay1 + '\'' +
                ", extra_image_googleplay2='" + extra_image_googleplay2 + '\'' +
                ", extra_image_googleplay3='" + extra_image_googleplay3 + '\'' +
                ", extra_image_googleplay4='" + extra_image_googleplay4 + '\'' +
                ", android_raw_zip_url='" + android_raw_zip_url + '\'' +
                ", vip='" + vip + '\'' +
                ", isLiked='" + isLiked + '\'' +
                '}';
    }
}
