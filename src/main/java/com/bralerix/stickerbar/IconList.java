/*
 * Response envelope for a sticker-bar icon request: a list of StickerBarModel entries plus an
 * error code and message, filled by its JSON mapper.
 */
package com.bralerix.stickerbar;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class IconList {
    @JsonField
    public List<StickerBarModel> data;
    @JsonField
    public int errorCode;
    @JsonField
    public String errorMsg;
}
