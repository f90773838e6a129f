package com.zendesk.sdk.network.impl;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendesk.logger.Logger;
import com.zendesk.sdk.model.request.CustomField;
import com.zendesk.sdk.network.SdkOptions;
import com.zendesk.sdk.util.StageDetectionUtil;
import com.zendesk.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Class to store/manage objects used throughout the life of the application.
 */
public class ApplicationScope {

    /**
     * Immutable once built: every field is final and set only from a Builder. To change a value,
     * call newBuilder(), adjust it and build a new scope.
     */
    private static final String LOG_TAG = "ApplicationScope";
    private final Context applicationContext;
    private final String appId;
    private final List<CustomField> customFields;
    private final Locale locale;
    private final String oAuthToken;
    private final SdkOptions sdkOptions;
    private final Long ticketFormId;
    private final String url;
    private final boolean developmentMode;
    private final boolean coppaEnabled;
    private final String userAgentHeader;

    /**
     * Copies the builder's values without validation, so the non-null getters depend on what the
     * four-argument Builder constructor received.
     */
    private ApplicationScope(Builder builder) {
        applicationContext = builder.applicationContext;
        url = builder.url;
        appId = builder.appId;
        oAuthToken = builder.oAuthToken;
        locale = builder.locale;
        coppaEnabled = builder.coppaEnabled;
        developmentMode = builder.developmentMode;
        sdkOptions = builder.sdkOptions;
        ticketFormId = builder.ticketFormId;
        customFields = builder.customFields;
        userAgentHeader = builder.userAgentHeader;
    }

    @NonNull
    public String getAppId() {
        return appId;
    }

    @NonNull
    public Context getApplicationContext() {
        return applicationContext;
    }

    @NonNull
    public List<CustomField> getCustomFields() {
        // Returns the result of CollectionUtils.copyOf rather than the stored list.
        return CollectionUtils.copyOf(customFields);
    }

    @NonNull
    public Locale getLocale() {
        return locale;
    }

    @NonNull
    public String getOAuthToken() {
        return oAuthToken;
    }

    @NonNull
    public SdkOptions getSdkOptions() {
        return sdkOptions;
    }

    /**
     * Null unless ticketFormId() was called, because a fresh Builder starts with null.
     */
    @Nullable
    public Long getTicketFormId() {
        return ticketFormId;
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    /**
     * Returns the User-Agent header string.
     */
    @NonNull
    public String getUserAgentHeader() {
        return userAgentHeader;
    }

    public boolean isCoppaEnabled() {
        return coppaEnabled;
    }

    public boolean isDevelopmentMode() {
        return developmentMode;
    }

    /**
     * Seeds a Builder with this scope's current values, so fields left untouched carry over into
     * the rebuilt scope.
     */
    @NonNull
    public Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * Context, url, appId, oAuthToken and developmentMode are fixed when the builder is created.
     * The other fields can be overridden before build().
     */
    static class Builder {
        private final Context applicationContext;
        private final String appId;
        private final String oAuthToken;
        private final String url;
        private final boolean developmentMode;
        private List<CustomField> customFields;
        private Locale locale;
        private boolean coppaEnabled;
        private SdkOptions sdkOptions;
        private Long ticketFormId;
        private String userAgentHeader;

        Builder(Context applicationContext, String url, String appId, String oAuthToken) {
            this.applicationContext = applicationContext;
            this.url = url;
            this.appId = appId;
            this.oAuthToken = oAuthToken;

            // If stage detection throws, the failure is logged and development mode is assumed, so
            // the builder can still be created.
            boolean developmentMode;
            try {
                developmentMode = StageDetectionUtil.isDebug(applicationContext);
            } catch (Exception e) {
                Logger.d(LOG_TAG, "Unable to detect stage");
                developmentMode = true;
            }
            this.developmentMode = developmentMode;

            // Defaults are the device locale at this moment, COPPA off, DefaultSdkOptions, no
            // ticket form, an empty custom field list and an empty User-Agent string.
            locale = Locale.getDefault();
            coppaEnabled = false;
            sdkOptions = new DefaultSdkOptions();
            ticketFormId = null;
            customFields = new ArrayList<>();
            this.userAgentHeader = "";
        }

        /**
         * Copies the supplied {@link ApplicationScope} into the {@link Builder}
         *
         * @param applicationScope to copy
         */
        Builder(ApplicationScope applicationScope) {
            this.applicationContext = applicationScope.getApplicationContext();
            this.url = applicationScope.getUrl();
            this.appId = applicationScope.getAppId();
            this.oAuthToken = applicationScope.getOAuthToken();
            // Copied rather than detected again, so a rebuilt scope keeps the original stage
            // result.
            this.developmentMode = applicationScope.isDevelopmentMode();
            this.locale = applicationScope.getLocale();
            // Reads the field directly, which gives the same value as isCoppaEnabled().
            this.coppaEnabled = applicationScope.coppaEnabled;
            this.sdkOptions = applicationScope.getSdkOptions();
            this.ticketFormId = applicationScope.getTicketFormId();
            this.customFields = applicationScope.getCustomFields();
            this.userAgentHeader = applicationScope.getUserAgentHeader();
        }

        /**
         * Builds the new {@link ApplicationScope} from the supplied configuration
         *
         * @return a new {@link ApplicationScope}
         */
        @NonNull
        ApplicationScope build() {
            return new ApplicationScope(this);
        }

        @NonNull
        Builder coppa(boolean coppaEnabled) {
            this.coppaEnabled = coppaEnabled;
            return this;
        }

        /**
         * Sets the custom fields to use in the SDK session.
         *
         * @param customFields to attach to a created request
         * @return the builder being modified
         */
        @NonNull
        Builder customFields(@NonNull List<CustomField> customFields) {
            this.customFields = CollectionUtils.ensureEmpty(customFields);
            return this;
        }

        /**
         * Sets the locale to be used in the SDK session, defaults to the devices default locale
         *
         * @param locale to use in API interactions
         * @return the builder being modified
         */
        @NonNull
        Builder locale(@NonNull Locale locale) {
            this.locale = locale;
            return this;
        }

        /**
         * Sets the sdk options for this session.
         *
         * @param sdkOptions the options to use in this SDK session.
         * @return the builder being modified
         */
        @NonNull
        Builder sdkOptions(@NonNull SdkOptions sdkOptions) {
            this.sdkOptions = sdkOptions;
            return this;
        }

        /**
         * Sets the ticket form id to be used in this SDK session
         *
         * @param ticketFormId to use in this SDK session
         * @return the builder being modified
         */
        @NonNull
        Builder ticketFormId(@NonNull Long ticketFormId) {
            this.ticketFormId = ticketFormId;
            return this;
        }

        /**
         * Sets the user agent header
         *
         * @param userAgentHeader to use in this SDK session
         * @return the builder being modified
         */
        @NonNull
        Builder userAgentHeader(@NonNull String userAgentHeader) {
            this.userAgentHeader = userAgentHeader;
            return this;
        }
    }
}
