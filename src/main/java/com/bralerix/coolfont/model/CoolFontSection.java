/*
 * One section of the cool font API response, grouping its items.
 */
package com.bralerix.coolfont.model;

import java.util.List;

public class CoolFontSection {
    private List<CoolFontApiItem> items;

    public List<CoolFontApiItem> getItems() {
        return items;
    }
}
