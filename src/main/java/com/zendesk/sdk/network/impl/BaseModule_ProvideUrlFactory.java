/*
 * Adapts BaseModule.provideUrl to a Dagger Factory, which hands out the URL stored in the module's
 * ApplicationScope.
 */
package com.zendesk.sdk.network.impl;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public final class BaseModule_ProvideUrlFactory implements Factory<String> {
    private final BaseModule module;

    public BaseModule_ProvideUrlFactory(BaseModule module) {
        this.module = module;
    }

    @Override
    public String get() {
        // Each get asks the module again. A null URL is rejected here with a NullPointerException.
        return Preconditions.checkNotNull(module.provideUrl(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<String> create(BaseModule module) {
        return new BaseModule_ProvideUrlFactory(module);
    }

    /**
     * Calls the module directly, without passing the result through Preconditions.checkNotNull.
     */
    public static String proxyProvideUrl(BaseModule instance) {
        return instance.provideUrl();
    }
}
