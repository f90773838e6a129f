package com.bralerix.model.app;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * One block of the category page: type 17 is a row of colour groups, 18 a grid of categories.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class LayoutItem {
    public int type;
    public List<Item> items;
}
