/*
 * Adapts BaseModule.provideSerializer to a Dagger Factory. It joins the module to a Gson provider
 * so that a GsonSerializer can be built on demand.
 */
package com.zendesk.sdk.network.impl;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class BaseModule_ProvideSerializerFactory implements Factory<Serializer> {
    private final BaseModule module;
    /**
     * Kept as a Provider rather than a Gson instance, so the Gson used is resolved at the time of
     * each get.
     */
    private final Provider<Gson> gsonProvider;

    public BaseModule_ProvideSerializerFactory(BaseModule module, Provider<Gson> gsonProvider) {
        this.module = module;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public Serializer get() {
        // The Gson provider is queried first, on every get, and its result is passed to the
        // module. The serializer therefore wraps whatever Gson that provider hands out at that
        // moment.
        return Preconditions.checkNotNull(module.provideSerializer(gsonProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Serializer> create(BaseModule module, Provider<Gson> gsonProvider) {
        return new BaseModule_ProvideSerializerFactory(module, gsonProvider);
    }

    /**
     * Takes a ready Gson instance, so neither the provider nor Preconditions.checkNotNull is involved.
     */
    public static Serializer proxyProvideSerializer(BaseModule instance, Gson gson) {
        return instance.provideSerializer(gson);
    }
}
