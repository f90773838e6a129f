/*
 * Adapts TryoutKeyboardActivity.acceptsClipItem to the androidx Predicate interface through one
 * shared instance, so callers can filter ClipData items with it. The and, negate and or overrides
 * just defer to the interface's default methods.
 */
package com.bralerix.themetry.ui;

import android.content.ClipData;

import androidx.core.util.Predicate;

/**
 * Filters clipboard items through the tryout keyboard screen.
 */
public final class ClipItemPredicate implements Predicate {
    public static final ClipItemPredicate instance = new ClipItemPredicate();

    private ClipItemPredicate() {
    }

    @Override // androidx.core.util.Predicate
    public final boolean test(Object obj) {
        // The cast is unchecked, so passing anything other than a ClipData.Item throws
        // ClassCastException.
        return TryoutKeyboardActivity.acceptsClipItem((ClipData.Item) obj);
    }

    @Override // androidx.core.util.Predicate
    public Predicate and(Predicate predicate) {
        return Predicate.super.and(predicate);
    }

    @Override // androidx.core.util.Predicate
    public Predicate negate() {
        return Predicate.super.negate();
    }

    @Override // androidx.core.util.Predicate
    public Predicate or(Predicate predicate) {
        return Predicate.super.or(predicate);
    }
}
