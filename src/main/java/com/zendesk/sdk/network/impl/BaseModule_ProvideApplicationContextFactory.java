/*
 * Adapts BaseModule.provideApplicationContext to a Dagger Factory, so the graph can ask for the
 * Context held by the module's ApplicationScope.
 */
package com.zendesk.sdk.network.impl;

import android.content.Context;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public final class BaseModule_ProvideApplicationContextFactory implements Factory<Context> {
    private final BaseModule module;

    public BaseModule_ProvideApplicationContextFactory(BaseModule module) {
        this.module = module;
    }

    @Override
    public Context get() {
        // The module is asked on every get. A null context is rejected here with a
        // NullPointerException.
        return Preconditions.checkNotNull(module.provideApplicationContext(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Only wraps the module. Nothing is read from it until get runs.
     */
    public static Factory<Context> create(BaseModule module) {
        return new BaseModule_ProvideApplicationContextFactory(module);
    }

    /**
     * Calls the module directly, without passing the result through Preconditions.checkNotNull as get() does.
     */
    public static Context proxyProvideApplicationContext(BaseModule instance) {
        return instance.provideApplicationContext();
    }
}
