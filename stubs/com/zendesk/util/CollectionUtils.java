// Stand-in for the Zendesk support SDK (com.zendesk:sdk / java-common, not served by any registry): list helpers.
package com.zendesk.util;

import java.util.ArrayList;
import java.util.List;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    /** A copy of the list; an empty list for null. */
    public static <T> List<T> copyOf(List<T> list) {
        return list == null ? new ArrayList<T>() : new ArrayList<>(list);
    }

    /** The list itself, or an empty list for null. */
    public static <T> List<T> ensureEmpty(List<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }
}
