package com.zendesk.sdk.network.impl;

import dagger.internal.Factory;

import java.util.List;

import ul.b_2;

import zn.k_2;

/**
 * Each get() reads the specs through the scope's SdkOptions and its service options, so the result
 * depends on which SdkOptions the scope holds.
 */
public final class BaseModule_ProvideConnectionSpecFactory implements Factory<List<k_2>> {
    private final BaseModule module;

    public BaseModule_ProvideConnectionSpecFactory(BaseModule module) {
        this.module = module;
    }

    @Override
    public List<k_2> get() {
        return b_2.b(module.provideConnectionSpec(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<List<k_2>> create(BaseModule module) {
        return new BaseModule_ProvideConnectionSpecFactory(module);
    }

    /**
     * Calls the module directly, without passing the result through b_2.b.
     */
    public static List<k_2> proxyProvideConnectionSpec(BaseModule instance) {
        return instance.provideConnectionSpec();
    }
}
