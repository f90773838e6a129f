/*
 * Top-level data of the category answer: the page's blocks in order.
 */
package com.bralerix.model.app;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class LayoutList {
    public List<LayoutItem> layoutList;
}
