/*
 * Holds one search word with its locale and its type, stored as the ordinal of SearchWordType. The
 * @JsonField names are the keys that SearchWord$$JsonObjectMapper reads and writes. The class is
 * also Serializable.
 */
package com.bralerix.inputmethod.keyboard.search;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

@JsonObject
public class SearchWord implements Serializable {

    @JsonField(name = "locale")
    private String locale;

    @JsonField(name = "word")
    private String word;

    @JsonField(name = "wordType")
    private int wordType;

    /**
     * The JSON mapper builds instances here, so a missing "word" or "wordType" key keeps "" and
     * LOCAL (0).
     */
    public SearchWord() {
        word = "";
        wordType = SearchWordType.LOCAL.ordinal();
    }

    public SearchWord(String word, int wordType, String locale) {
        this.word = word;
        this.wordType = wordType;
        this.locale = locale;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public int getWordType() {
        return wordType;
    }

    public SearchWordType getType() {
        // Indexes values() directly, so only 0 (LOCAL) and 1 (USER) map; any other stored number
        // throws ArrayIndexOutOfBoundsException.
        return SearchWordType.values()[wordType];
    }

    public void setWordType(int wordType) {
        this.wordType = wordType;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    @Override
    public String toString() {
        return "SearchWord{" +
                "word='" + word + '\'' +
                ", wordType=" + wordType +
                ", locale='" + locale + '\'' +
                '}';
    }
}
