/*
 * Supplies the network layer's configuration from one ApplicationScope held for the module's life.
 * Each provide method either returns a value read from that scope or builds a fresh helper object
 * on every call. The generated BaseModule_*Factory classes call these methods and add the null
 * checks, so this class does no validation of its own.
 */
package com.zendesk.sdk.network.impl;

import android.content.Context;

import com.google.gson.Gson;

import java.util.List;
import java.util.Locale;

import okhttp3.ConnectionSpec;

class BaseModule {

    static final String APP_ID = "appId";
    static final String ZENDESK_URL = "zendeskUrl";
    static final String OAUTH_CLIENT_ID = "oauthClientId";
    static final String ZENDESK_LOCALE_TAG = "zendeskLocaleTag";
    static final String USER_AGENT_HEADER = "userAgentHeader";
    static final String BASE_64_SERIALIZER = "base_64_serializer";

    private ApplicationScope applicationScope;

    BaseModule(ApplicationScope applicationScope) {
        this.applicationScope = applicationScope;
    }

    String provideAppId() {
        return applicationScope.getAppId();
    }

    Context provideApplicationContext() {
        return applicationScope.getApplicationContext();
    }

    /**
     * Wraps whatever serializer it is given, so the argument decides the underlying encoding. A
     * new wrapper is created on each call.
     */
    Serializer provideBase64Serializer(final Serializer serializer) {
        return new ZendeskBase64Serializer(serializer);
    }

    /**
     * Reaches through the scope's SdkOptions to their service options. This method makes no copy
     * of the list, so callers get whatever list those options return.
     */
    List<ConnectionSpec> provideConnectionSpec() {
        return applicationScope.getSdkOptions().getServiceOptions().getConnectionSpecs();
    }

    /**
     * A new DeviceInfo is built from the application context on every call. Nothing is cached
     * here.
     */
    DeviceInfo provideDeviceInfo() {
        return new DeviceInfo(applicationScope.getApplicationContext());
    }

    Locale provideLocale() {
        return applicationScope.getLocale();
    }

    String provideOAuthtoken() {
        return applicationScope.getOAuthToken();
    }

    Serializer provideSerializer(Gson gson) {
        return new GsonSerializer(gson);
    }

    String provideUrl() {
        return applicationScope.getUrl();
    }

    String provideUserAgentHeader() {
        return applicationScope.getUserAgentHeader();
    }

    ZendeskLocaleConverter provideZendeskLocaleConverter() {
        return new ZendeskLocaleConverter();
    }

    /**
     * Converts the locale it is passed rather than reading the scope directly, so the caller
     * chooses which locale becomes the tag. In the generated factory, both the converter and the
     * locale come from other providers.
     */
    String provideZendeskLocaleTag(ZendeskLocaleConverter converter, Locale locale) {
        return converter.toZendeskLocaleString(locale);
    }

}
