/*
 * Lists three billing connection states as int constants (-1 disconnected, 0 initial, 1 ready),
 * mirrored on a singleton Companion reached through COMPANION.
 */
package com.bralerix.billing;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention means the annotation is dropped at compile time, so it only guides source
 * tooling.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface BillingState {
    int STATE_DISCONNECTED = -1;
    int STATE_INITIAL = 0;
    int STATE_READY = 1;
    Companion COMPANION = Companion.INSTANCE;

    final static class Companion {
        public static final int STATE_DISCONNECTED = -1;
        public static final int STATE_INITIAL = 0;
        public static final int STATE_READY = 1;

        static final Companion INSTANCE = new Companion();

        private Companion() {}
    }
}
