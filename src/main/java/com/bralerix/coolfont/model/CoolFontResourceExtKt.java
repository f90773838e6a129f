/*
 * Maps a resource to a Lock: VIP gets new Lock(1); null or non-VIP gets the default lock.
 */
package com.bralerix.coolfont.model;

import com.bralerix.app.data.model.common.Lock;

public final class CoolFontResourceExtKt {
    public final static Lock lock(CoolFontResouce receiver) {
        return receiver != null && receiver.isVip()
                ? new Lock(1)
                : Lock.Companion.getDEFAULT();
    }
}
