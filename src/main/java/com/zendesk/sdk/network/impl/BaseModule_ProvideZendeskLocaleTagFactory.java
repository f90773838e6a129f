/*
 * Adapts BaseModule.provideZendeskLocaleTag to a Dagger Factory. It takes a converter and a locale
 * from two other providers and asks the module to turn them into a tag string.
 */
package com.zendesk.sdk.network.impl;

import dagger.internal.Factory;

import java.util.Locale;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class BaseModule_ProvideZendeskLocaleTagFactory implements Factory<String> {
    private final BaseModule module;
    /**
     * Both inputs are held as Providers, so each get resolves the current converter and locale
     * rather than values fixed at construction.
     */
    private final Provider<ZendeskLocaleConverter> converterProvider;
    private final Provider<Locale> localeProvider;

    public BaseModule_ProvideZendeskLocaleTagFactory(BaseModule module,
            Provider<ZendeskLocaleConverter> converterProvider, Provider<Locale> localeProvider) {
        this.module = module;
        this.converterProvider = converterProvider;
        this.localeProvider = localeProvider;
    }

    @Override
    public String get() {
        // Java evaluates the arguments left to right, so the converter provider is called before
        // the locale provider. A null tag fails with a NullPointerException.
        return Preconditions.checkNotNull(module.provideZendeskLocaleTag(converterProvider.get(), localeProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<String> create(BaseModule module,
            Provider<ZendeskLocaleConverter> converterProvider, Provider<Locale> localeProvider) {
        return new BaseModule_ProvideZendeskLocaleTagFactory(module, converterProvider, localeProvider);
    }

    /**
     * The converter is typed Object and cast here. An argument that is not a
     * ZendeskLocaleConverter throws ClassCastException before the module runs.
     */
    public static String proxyProvideZendeskLocaleTag(BaseModule instance,
            Object converter, Locale locale) {
        return instance.provideZendeskLocaleTag((ZendeskLocaleConverter) converter, locale);
    }
}
