/*
 * Wraps a color-group list as one row item; the list is stored and returned as given, not copied.
 */
package com.bralerix.ui.store.category.model;

import java.util.List;

public class ColorGroupHorizontalContainer {
    private List<ColorGroup> mGroups;

    public ColorGroupHorizontalContainer(List<ColorGroup> groups) {
        this.mGroups = groups;
    }

    public List<ColorGroup> getGroups() {
        return mGroups;
    }
}
