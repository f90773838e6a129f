/*
 * Builds swipe support for a RecyclerView. create checks the list, then attach wraps a
 * DefaultSwipeCallback in a SwipeHelper, attaches it and sets bit 2 of flags. setItemSlideType
 * forwards a type to that helper. isReady throws if bit 2 is absent, so a builder made with the
 * plain constructor instead of create fails on its first setter.
 */
package com.bralerix.widget.swipe;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

public class SwipeBuilder {

    private final String logTag = "Swipe";
    private final int version = 1;

    private SwipeHelper swipeHelper;
    private int initialFlags = 0;
    private int flags;

    public static SwipeBuilder create(RecyclerView recyclerView) {
        Objects.requireNonNull(recyclerView, "Swipe : RecyclerView cannot be null !");
        return new SwipeBuilder().attach(recyclerView);
    }

    private boolean isReady() {
        if ((flags & 2) == 0) {
            throw new NullPointerException("Swipe : An unexpected error occurred in the init process !");
        }
        return swipeHelper != null;
    }

    private SwipeBuilder attach(RecyclerView recyclerView) {
        flags = initialFlags;
        SwipeHelper.Callback callback = new DefaultSwipeCallback();
        swipeHelper = new SwipeHelper(callback);
        swipeHelper.attachToRecyclerView(recyclerView);
        // bit 2 marks the init as complete
        flags |= 2;
        return this;
    }

    public boolean isFlowingEnabled() {
        return (flags & 8) != 0;
    }

    public SwipeBuilder setItemSlideType(int type) {
        if (!isReady()) {
            return this;
        }
        // A type is accepted if it shares any bit with either constant; otherwise it is dropped,
        // with an error log only when bit 8 of flags is set.
        if ((type & (SwipeHelper.SWIPE_ITEM_TYPE_DEFAULT
                | SwipeHelper.SWIPE_ITEM_TYPE_FLOWING)) != 0) {
            swipeHelper.setItemSlideType(type);
        } else if (isFlowingEnabled()) {
            Log.e(logTag,
                    "Please choose the right type: SWIPE_ITEM_TYPE_DEFAULT Or SWIPE_ITEM_TYPE_FLOWING .");
        }
        return this;
    }

}
