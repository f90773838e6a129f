/*
 * Converts one section's API items into list items or resources, keeping order and dropping items
 * the CoolFontApiItemKt converters reject. A null section or a null item list gives Kotlin's
 * read-only empty list.
 */
package com.bralerix.coolfont.model;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class CoolFontSectionKt {
    public final static List<CoolFontResourceItem> toCoolFontResourceItemList(CoolFontSection section) {
        if (section == null || section.getItems() == null) {
            return CollectionsKt.emptyList();
        }
        List<CoolFontResourceItem> list = new ArrayList<>();
        for (CoolFontApiItem item : section.getItems()) {
            CoolFontResourceItem resourceItem = CoolFontApiItemKt.toCoolFontResourceItem(item);
            // A null item passes through toCoolFontResource as null and is skipped here, as are
            // items with a blank title or key.
            if (resourceItem != null) {
                list.add(resourceItem);
            }
        }
        return list;
    }

    public final static List<CoolFontResouce> toCoolFontResourceList(CoolFontSection section) {
        if (section == null || section.getItems() == null) {
            return CollectionsKt.emptyList();
        }
        List<CoolFontResouce> list = new ArrayList<>();
        for (CoolFontApiItem item : section.getItems()) {
            CoolFontResouce resouce = CoolFontApiItemKt.toCoolFontResource(item);
            // Items without a 26-entry case array come back null and are left out.
            if (resouce != null) {
                list.add(resouce);
            }
        }
        return list;
    }
}
