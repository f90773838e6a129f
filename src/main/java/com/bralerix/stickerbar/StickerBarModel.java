/*
 * Plain data holder for one sticker-bar entry. It holds an icon string, which the adapter loads as
 * an image, and a package name, both mapped under the JSON keys icon and packageName.
 */
package com.bralerix.stickerbar;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class StickerBarModel {
    @JsonField(name = {"icon"})
    private String icon;
    @JsonField(name = {"packageName"})
    private String packageName;

    public String getIcon() {
        return this.icon;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
