package com.bralerix.inputmethod.keyboard.search;

/**
 * Type of search word.
 */
public enum SearchWordType {
    /**
     * Ordinals are stored in SearchWord.wordType, so reordering or inserting constants changes
     * what stored values mean.
     */
    LOCAL, USER
}
