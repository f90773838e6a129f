// Stand-in for the Zendesk support SDK (com.zendesk:sdk / java-common, not served by any registry): the default session options (modern TLS, cleartext refused).
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.network.SdkOptions;

import java.util.Collections;
import java.util.List;

import okhttp3.ConnectionSpec;

public class DefaultSdkOptions implements SdkOptions {

    @Override
    public ServiceOptions getServiceOptions() {
        return new ServiceOptions() {
            @Override
            public List<ConnectionSpec> getConnectionSpecs() {
                return Collections.singletonList(ConnectionSpec.MODERN_TLS);
            }
        };
    }
}
