/*
 * Adapts BaseModule.provideConnectionSpec to a Dagger Factory, which hands out the OkHttp
 * connection specs found in the scope's SdkOptions service options.
 */
package com.zendesk.sdk.network.impl;

import dagger.internal.Factory;

import java.util.List;

import dagger.internal.Preconditions;

import okhttp3.ConnectionSpec;

public final class BaseModule_ProvideConnectionSpecFactory implements Factory<List<ConnectionSpec>> {
    private final BaseModule module;

    public BaseModule_ProvideConnectionSpecFactory(BaseModule module) {
        this.module = module;
    }

    @Override
    public List<ConnectionSpec> get() {
        // A null list is rejected with a NullPointerException. An empty list passes, because only
        // null is checked.
        return Preconditions.checkNotNull(module.provideConnectionSpec(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<List<ConnectionSpec>> create(BaseModule module) {
        return new BaseModule_ProvideConnectionSpecFactory(module);
    }

    /**
     * Calls the module directly, without passing the result through Preconditions.checkNotNull.
     */
    public static List<ConnectionSpec> proxyProvideConnectionSpec(BaseModule instance) {
        return instance.provideConnectionSpec();
    }
}
