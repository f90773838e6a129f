/*
 * Adapts BaseModule.provideDeviceInfo to a Dagger Factory for the dependency graph.
 */
package com.zendesk.sdk.network.impl;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public final class BaseModule_ProvideDeviceInfoFactory implements Factory<DeviceInfo> {
    private final BaseModule module;

    public BaseModule_ProvideDeviceInfoFactory(BaseModule module) {
        this.module = module;
    }

    @Override
    public DeviceInfo get() {
        // The module builds a new DeviceInfo on each call, so every get returns a distinct
        // instance. A null result would throw a NullPointerException.
        return Preconditions.checkNotNull(module.provideDeviceInfo(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<DeviceInfo> create(BaseModule module) {
        return new BaseModule_ProvideDeviceInfoFactory(module);
    }

    /**
     * Calls the module directly, without passing the result through Preconditions.checkNotNull.
     */
    public static DeviceInfo proxyProvideDeviceInfo(BaseModule instance) {
        return instance.provideDeviceInfo();
    }
}
