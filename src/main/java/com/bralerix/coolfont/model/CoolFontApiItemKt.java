/*
 * Turns API items into CoolFontResouce objects and list items. An item is rejected (null) when its
 * title or key is blank or its content is missing. The 26-letter glyph arrays are reordered from
 * alphabetical to keyboard order. A missing case array is filled from the other one. Items are
 * marked VIP unless their lock has type 0.
 */
package com.bralerix.coolfont.model;

import com.bralerix.app.data.model.common.Lock;

import kotlin.text.StringsKt;

public final class CoolFontApiItemKt {
    public final static CoolFontResourceItem toCoolFontResourceItem(CoolFontApiItem item) {
        CoolFontResouce resouce = toCoolFontResource(item);
        // Null marks a rejected item, which the section converters skip.
        if (resouce == null) return null;
        return new CoolFontResourceItem(resouce, item == null ? null : item.getLock(), item == null ? null : item.getIconTag());
    }

    // Maps the 26 letters from alphabetical order to keyboard order
    private final static Integer[] kbOrder = new Integer[]{16, 22, 4, 17, 19, 24, 20, 8, 14, 15, 0, 18, 3, 5, 6, 7, 9, 10, 11, 25, 23, 2, 21, 1, 13, 12};

    public final static CoolFontResouce toCoolFontResource(CoolFontApiItem item) {
        CoolFontResouce resource = null;
        if (item != null) {
            if ((item.getTitle() == null || StringsKt.isBlank(item.getTitle()))
                    || (item.getKey() == null || StringsKt.isBlank(item.getKey()))
                    || item.getCoolfontContent() == null) {
                return null;
            }
            String[] lowerCaseArray = toKbOrder(item.getCoolfontContent().getLowerCase());
            String[] upperCaseArray = toKbOrder(item.getCoolfontContent().getUpperCase());
            boolean hasLowerCase = lowerCaseArray != null;
            boolean hasUpperCase = upperCaseArray != null;
            // At least one case must supply exactly 26 entries, since toKbOrder returns null
            // otherwise.
            if (!hasLowerCase && !hasUpperCase) return null;
            resource = new CoolFontResouce(item.getKey(), item.getTitle(), hasLowerCase, hasUpperCase);
            // A font with one case only reuses that array for the other case, so both arrays are
            // set.
            resource.setLowCaseArray(hasLowerCase ? lowerCaseArray : upperCaseArray);
            resource.setUpperCaseArray(hasUpperCase ? upperCaseArray : lowerCaseArray);
            Lock temp = item.getLock();
            // A null lock counts as VIP; only a present lock with type 0 makes the font free.
            resource.setVip(!(temp != null && temp.getType() == 0));
        }
        return resource;
    }

    public final static String[] toKbOrder(String[] items) {
        // Null or any length other than 26 yields null, which makes that case count as missing.
        if (items == null || items.length != 26) return null;
        String[] out = new String[26];
        for (int i = 0; i < 26; i++) {
            // Position i takes alphabet index kbOrder[i]: position 0 gets index 16 (q), position 1
            // gets index 22 (w).
            out[i] = items[kbOrder[i]];
        }
        return out;
    }
}
