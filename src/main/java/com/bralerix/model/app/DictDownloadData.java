package com.bralerix.model.app;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * The answer to a dictionary update check: needDown is 1 when dictInfo should be downloaded for
 * toDownLocale.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class DictDownloadData {
    public int needDown;
    public String toDownLocale;
    public DictDownloadInfo dictInfo;
}
