package com.bralerix.app.data.model.common;

/**
 * How a resource is unlocked: type 0 is free (the default), 1 is VIP.
 */
public final class Lock {
    public static final Companion Companion = new Companion();

    private static final Lock DEFAULT = new Lock(0);

    private final int type;

    public Lock(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static final class Companion {
        private Companion() {
        }

        public Lock getDEFAULT() {
            return DEFAULT;
        }
    }
}
