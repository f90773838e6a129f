/*
 * Sticker category model with preview and title plus whatever BaseCategory declares. A nested
 * CategoriesList wrapper holds a JSON list of categories. Equality depends on title alone.
 */
package com.bralerix.model.keyboard.sticker;

import androidx.annotation.Nullable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;
import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class StickerCategory extends BaseCategory {

    public String preview;

    public String title;

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class CategoriesList {
        @Nullable
        public List<StickerCategory> categories = new ArrayList<>();

        @Override
        public String toString() {
            return "CategoriesList{" +
                    "categories=" + categories +
                    '}';
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StickerCategory)) {
            return false;
        }
        // Categories with equal titles are equal whatever their other fields hold. A category
        // whose title is null equals nothing, itself included.
        return title != null && title.equals(((StickerCategory)o).title);
    }

    @Override
    public String toString() {
        return "StickerCategory{" +
                "name=" + name +
                ", title='" + title + '\'' +
                ", preview='" + preview + '\'' +
                '}';
    }
}
