/*
 * A single instance, made eagerly, hands out SubtypeContainer's active subtypes. It keeps no list
 * of its own, so each call reads the container afresh.
 */
package com.android.inputmethod.latin;

import com.bralerix.subtype.Subtype;
import com.bralerix.subtype.SubtypeContainer;

import java.util.List;

/**
 * The keyboard's active languages, in switching order.
 */
public final class SubtypeListManager {

    private static final SubtypeListManager sInstance = new SubtypeListManager();

    private SubtypeListManager() {
    }

    public static SubtypeListManager getInstance() {
        return sInstance;
    }

    public List<Subtype> getSubtypes() {
        return SubtypeContainer.getInstance().getActiveSubtypes();
    }
}
