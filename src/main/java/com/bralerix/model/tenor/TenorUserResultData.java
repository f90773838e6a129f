/*
 * Holder for the anonymous id read from the anon_id key by its generated JSON mapper.
 */
package com.bralerix.model.tenor;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class TenorUserResultData {

    @JsonField(name = "anon_id")
    public String anonId;
}
