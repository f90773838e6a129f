/*
 * Holds the page-view part of a blip payload: the navigator language, the page title and a
 * free-form map of values. It is built only through its Builder, which can also start from an
 * existing instance. Gson serializes the fields by name. Equality and hashing cover all three
 * fields, and each may be null.
 */
package com.zendesk.sdk.network.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import com.google.gson.annotations.SerializedName;

class BlipsPageView {

    @SerializedName("navigatorLanguage")
    private String navigatorLanguage;

    @SerializedName("pageTitle")
    private String pageTitle;

    private Map<String, Object> value;

    private BlipsPageView(Builder builder) {
        this.navigatorLanguage = builder.navigatorLanguage;
        this.pageTitle = builder.pageTitle;
        this.value = builder.value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        BlipsPageView that = (BlipsPageView) o;

        // Handles null on either side. Two nulls count as equal, while a null matched against a
        // non-null value makes the objects unequal.
        if (navigatorLanguage != null
                ? !navigatorLanguage.equals(that.navigatorLanguage)
                : that.navigatorLanguage != null) {
            return false;
        }
        if (pageTitle != null
                ? !pageTitle.equals(that.pageTitle)
                : that.pageTitle != null) {
            return false;
        }
        return value != null ? value.equals(that.value) : that.value == null;
    }

    @Nullable
    String getNavigatorLanguage() {
        return navigatorLanguage;
    }

    @Nullable
    String getPageTitle() {
        return pageTitle;
    }

    /**
     * Returns the stored map itself, so changes a caller makes to it are seen by this object and
     * by any other object sharing the map.
     */
    Map<String, Object> getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        // Null fields count as 0. For example, with all three fields null the hash is 0, and it
        // stays consistent with equals because both use the same three fields.
        int result = navigatorLanguage != null ? navigatorLanguage.hashCode() : 0;
        result = 31 * result + (pageTitle != null ? pageTitle.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }

    /**
     * Every field starts as null, so build() with no setters called gives a page view whose three
     * fields are all null.
     */
    static class Builder {
        private String navigatorLanguage;
        private String pageTitle;
        private Map<String, Object> value;

        @NonNull
        BlipsPageView build() {
            return new BlipsPageView(this);
        }

        /**
         * Copies the three references from the source. The new builder, and anything it builds,
         * shares the same value map as the source.
         */
        public Builder from(@NonNull BlipsPageView blipsPageView) {
            this.navigatorLanguage = blipsPageView.navigatorLanguage;
            this.pageTitle = blipsPageView.pageTitle;
            this.value = blipsPageView.value;
            return this;
        }

        @NonNull
        Builder withNavigatorLanguage(@Nullable final String navigatorLanguage) {
            this.navigatorLanguage = navigatorLanguage;
            return this;
        }

        @NonNull
        Builder withPageTitle(@Nullable final String pageTitle) {
            this.pageTitle = pageTitle;
            return this;
        }

        @NonNull
        Builder withValue(@Nullable final Map<String, Object> value) {
            this.value = value;
            return this;
        }
    }
}
