/*
 * Stateless marker item with one shared instance; the private constructor blocks any other
 * instance.
 */
package com.bralerix.handwriting.model.editor;

import com.bralerix.app.data.model.common.Item;

public final class EditItemDone implements Item {
    public static final EditItemDone INSTANCE = new EditItemDone();
    private EditItemDone() {}
}
