/*
 * Adapts BaseModule.provideLocale to a Dagger Factory, which hands out the locale stored in the
 * module's ApplicationScope.
 */
package com.zendesk.sdk.network.impl;

import dagger.internal.Factory;

import java.util.Locale;

import dagger.internal.Preconditions;

public final class BaseModule_ProvideLocaleFactory implements Factory<Locale> {
    private final BaseModule module;

    public BaseModule_ProvideLocaleFactory(BaseModule module) {
        this.module = module;
    }

    @Override
    public Locale get() {
        // Rejects a null locale with a NullPointerException. Each call asks the module again, with
        // no caching in this factory.
        return Preconditions.checkNotNull(module.provideLocale(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Locale> create(BaseModule module) {
        return new BaseModule_ProvideLocaleFactory(module);
    }

    /**
     * Calls the module directly, without passing the result through Preconditions.checkNotNull.
     */
    public static Locale proxyProvideLocale(BaseModule instance) {
        return instance.provideLocale();
    }
}
