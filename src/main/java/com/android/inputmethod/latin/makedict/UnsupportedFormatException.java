package com.android.inputmethod.latin.makedict;

/**
 * A dictionary file in a format the engine cannot read or write.
 */
public final class UnsupportedFormatException extends Exception {
    public UnsupportedFormatException(final String description) {
        super(description);
    }
}
