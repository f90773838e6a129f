/*
 * Flattens every section of a CoolFontData into one list of list items or resources, in section
 * order, through CoolFontSectionKt. Invalid items are already dropped per section. Null data or
 * missing or empty sections return Kotlin's read-only empty list, unlike the mutable ArrayList
 * returned otherwise.
 */
package com.bralerix.coolfont.model;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class CoolFontDataKt {
    public final static List<CoolFontResourceItem> toCoolFontResourceItemList(CoolFontData data) {
        if (data == null || data.getSections() == null || data.getSections().isEmpty()) {
            return CollectionsKt.emptyList();
        }
        ArrayList<CoolFontResourceItem> list = new ArrayList<>();
        for (CoolFontSection section : data.getSections()) {
            // Each section adds its converted entries in order; a null section adds nothing.
            CollectionsKt.addAll(list, CoolFontSectionKt.toCoolFontResourceItemList(section));
        }
        return list;
    }

    public final static List<CoolFontResouce> toCoolFontResourceList(CoolFontData data) {
        if (data == null || data.getSections() == null || data.getSections().isEmpty()) {
            return CollectionsKt.emptyList();
        }
        ArrayList<CoolFontResouce> list = new ArrayList<>();
        for (CoolFontSection section : data.getSections()) {
            CollectionsKt.addAll(list, CoolFontSectionKt.toCoolFontResourceList(section));
        }
        return list;
    }
}
