package com.bralerix.coolfont.model;

import com.bralerix.app.data.model.common.Item;
import com.bralerix.app.data.model.common.Lock;

/**
 * A cool font row of a list: the resource with the lock and icon tag its API item carried.
 */
public final class CoolFontResourceItem implements Item {
    public final CoolFontResouce resource;
    public final Lock lock;
    public final String iconTag;

    public CoolFontResourceItem(CoolFontResouce resource, Lock lock, String iconTag) {
        this.resource = resource;
        this.lock = lock;
        this.iconTag = iconTag;
    }
}
