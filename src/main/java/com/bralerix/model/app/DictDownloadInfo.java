package com.bralerix.model.app;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A dictionary file the server offers: where to fetch it and what it is.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class DictDownloadInfo {
    public String locale;
    public int engineType;
    public int dictType;
    public int version;
    public long size;
    public String downloadUrl;
}
