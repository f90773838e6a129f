/*
 * Adapts BaseModule.provideZendeskLocaleConverter to a Dagger Factory. The locale tag factory can
 * then take the converter through a Provider.
 */
package com.zendesk.sdk.network.impl;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public final class BaseModule_ProvideZendeskLocaleConverterFactory implements Factory<ZendeskLocaleConverter> {
    private final BaseModule module;

    public BaseModule_ProvideZendeskLocaleConverterFactory(BaseModule module) {
        this.module = module;
    }

    @Override
    public ZendeskLocaleConverter get() {
        // The module creates a new converter on each call, so this factory returns a fresh
        // instance every time unless the graph adds caching around it.
        return Preconditions.checkNotNull(module.provideZendeskLocaleConverter(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ZendeskLocaleConverter> create(BaseModule module) {
        return new BaseModule_ProvideZendeskLocaleConverterFactory(module);
    }

    /**
     * Calls the module directly, without passing the result through Preconditions.checkNotNull.
     */
    public static ZendeskLocaleConverter proxyProvideZendeskLocaleConverter(BaseModule instance) {
        return instance.provideZendeskLocaleConverter();
    }
}
