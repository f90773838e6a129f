/*
 * Adapts BaseModule.provideAppId to Dagger's Factory interface, so the dependency graph can ask
 * for the app id on demand.
 */
package com.zendesk.sdk.network.impl;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public final class BaseModule_ProvideAppIdFactory implements Factory<String> {
    private final BaseModule module;

    public BaseModule_ProvideAppIdFactory(BaseModule module) {
        this.module = module;
    }

    @Override
    public String get() {
        // Each call goes back to the module. A null app id fails here with a NullPointerException
        // carrying the message below, so it never reaches the consumer.
        return Preconditions.checkNotNull(module.provideAppId(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<String> create(BaseModule module) {
        return new BaseModule_ProvideAppIdFactory(module);
    }

    /**
     * Calls the module directly, without passing the result through Preconditions.checkNotNull as get() does.
     */
    public static String proxyProvideAppId(BaseModule instance) {
        return instance.provideAppId();
    }
}
