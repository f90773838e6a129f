package com.bralerix.themetry.ui;

import android.content.ClipData;

import androidx.core.util.Predicate;

/**
 * Filters clipboard items through the tryout keyboard screen.
 */
public final class ClipItemPredicate implements Predicate {
    /**
     * Shared instance; the predicate holds no state.
     */
    public static final ClipItemPredicate instance = new ClipItemPredicate();

    private ClipItemPredicate() {
    }

    @Override // androidx.core.util.Predicate
    public final boolean test(Object obj) {
        // Throws ClassCastException if given anything other than a ClipData.Item.
        return TryoutKeyboardActivity.acceptsClipItem((ClipData.Item) obj);
    }

    @Override // androidx.core.util.Predicate
    public Predicate and(Predicate predicate) {
        return androidx.core.util.g_2.a(this, predicate);
    }

    @Override // androidx.core.util.Predicate
    public Predicate negate() {
        return androidx.core.util.g_2.b(this);
    }

    @Override // androidx.core.util.Predicate
    public Predicate or(Predicate predicate) {
        return androidx.core.util.g_2.c(this, predicate);
    }
}
