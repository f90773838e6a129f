/*
 * A named sticker category read from and written to JSON.
 */
package com.bralerix.model.keyboard.sticker;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class BaseCategory {

    public String name;
}
