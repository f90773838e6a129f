package com.android.inputmethod.latin.makedict;

/**
 * The header of an open dictionary: its size in bytes, attributes and format.
 */
public final class DictionaryHeader {

    public final int mHeaderSize;
    public final FormatSpecNew.DictionaryOptions mDictionaryOptions;
    public final FormatSpecNew.FormatOptions mFormatOptions;

    public DictionaryHeader(final int headerSize,
            final FormatSpecNew.DictionaryOptions dictionaryOptions,
            final FormatSpecNew.FormatOptions formatOptions) {
        mHeaderSize = headerSize;
        mDictionaryOptions = dictionaryOptions;
        mFormatOptions = formatOptions;
    }
}
