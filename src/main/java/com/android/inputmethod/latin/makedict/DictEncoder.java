package com.android.inputmethod.latin.makedict;

import java.io.IOException;

/**
 * Writes a dictionary built in memory to a dictionary file.
 */
public interface DictEncoder {
    void writeDictionary(FusionDictionary dict, FormatSpecNew.FormatOptions formatOptions)
            throws IOException, UnsupportedFormatException;
}
