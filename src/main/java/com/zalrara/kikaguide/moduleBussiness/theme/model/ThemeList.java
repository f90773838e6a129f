/*
 * Holds one theme list: the themes, a guess-you-like flag kept as an int and a json_source string.
 * The LoganSquare and Gson annotations give both libraries the same JSON keys.
 */
package com.zalrara.kikaguide.moduleBussiness.theme.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class ThemeList implements Serializable {
    @JsonField(name = "theme_list")
    @SerializedName("theme_list")
    public List<Theme> themeList;
    @JsonField(name = "guess_you_like")
    @SerializedName("guess_you_like")
    public int themeGuessLike = 0;
    @JsonField(name = "json_source")
    @SerializedName("json_source")
    public String jsonSource;

    /**
     * Only exactly 1 counts as set; 0, 2 or -1 all give false.
     */
    public boolean isThemeGuessLike() {
        return themeGuessLike == 1;
    }

    @Override
    public String toString() {
        // Only the list is printed; the flag and json_source are left out.
        return "ThemeList{" +
                "themeList=" + themeList +
                '}';
    }
}
