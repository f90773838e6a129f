/*
 * Generic category response with a locale string and a list of tags of type T. The JSON form of
 * each tag comes from the mapper chosen for T.
 */
package com.bralerix.model.tenor;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class TenorCategoryResultData<T> {

    @JsonField
    public String locale;

    @JsonField
    public List<T> tags;
}
