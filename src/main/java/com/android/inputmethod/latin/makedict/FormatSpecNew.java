package com.android.inputmethod.latin.makedict;

import java.util.HashMap;

/**
 * The format of a dictionary file: its options and the attributes of its header.
 */
public final class FormatSpecNew {

    private FormatSpecNew() {
    }

    /**
     * The header attributes of a dictionary.
     */
    public static final class DictionaryOptions {
        public final HashMap<String, String> mAttributes;

        public DictionaryOptions(final HashMap<String, String> attributes) {
            mAttributes = attributes;
        }
    }

    /**
     * The format version, and whether entries carry their history (timestamps and counts).
     */
    public static final class FormatOptions {
        public final int mVersion;
        public final boolean mHasTimestamp;

        public FormatOptions(final int version, final boolean hasTimestamp) {
            mVersion = version;
            mHasTimestamp = hasTimestamp;
        }
    }
}
