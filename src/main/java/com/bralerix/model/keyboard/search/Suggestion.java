/*
 * Holds the suggestion strings read from a JSON object's suggestions key. The annotation makes
 * LoganSquare map non-private fields without per-field annotations.
 */
package com.bralerix.model.keyboard.search;

import androidx.annotation.Nullable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Suggestion {

    @Nullable
    public List<String> suggestions;

    @Override
    public String toString() {
        return "InputSuggestion{" +
                "suggestions='" + suggestions + '\'' +
                '}';
    }
}
