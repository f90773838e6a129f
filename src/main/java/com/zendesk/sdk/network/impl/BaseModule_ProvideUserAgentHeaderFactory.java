/*
 * Adapts BaseModule.provideUserAgentHeader to a Dagger Factory, which hands out the User-Agent
 * value stored in the module's ApplicationScope.
 */
package com.zendesk.sdk.network.impl;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public final class BaseModule_ProvideUserAgentHeaderFactory implements Factory<String> {
    private final BaseModule module;

    public BaseModule_ProvideUserAgentHeaderFactory(BaseModule module) {
        this.module = module;
    }

    @Override
    public String get() {
        // Only null is rejected. Any string passes through, including one left at the scope
        // builder's default.
        return Preconditions.checkNotNull(module.provideUserAgentHeader(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<String> create(BaseModule module) {
        return new BaseModule_ProvideUserAgentHeaderFactory(module);
    }

    /**
     * Calls the module directly, without passing the result through Preconditions.checkNotNull.
     */
    public static String proxyProvideUserAgentHeader(BaseModule instance) {
        return instance.provideUserAgentHeader();
    }
}
