/*
 * Adapts BaseModule.provideOAuthtoken to a Dagger Factory, which hands out the token string stored
 * in the module's ApplicationScope.
 */
package com.zendesk.sdk.network.impl;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public final class BaseModule_ProvideOAuthtokenFactory implements Factory<String> {
    private final BaseModule module;

    public BaseModule_ProvideOAuthtokenFactory(BaseModule module) {
        this.module = module;
    }

    @Override
    public String get() {
        // Only null is rejected, with a NullPointerException. Any non-null token string is passed
        // through unchanged.
        return Preconditions.checkNotNull(module.provideOAuthtoken(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<String> create(BaseModule module) {
        return new BaseModule_ProvideOAuthtokenFactory(module);
    }

    /**
     * Calls the module directly, without passing the result through Preconditions.checkNotNull.
     */
    public static String proxyProvideOAuthtoken(BaseModule instance) {
        return instance.provideOAuthtoken();
    }
}
