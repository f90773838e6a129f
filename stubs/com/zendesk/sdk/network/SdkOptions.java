// Stand-in for the Zendesk support SDK (com.zendesk:sdk / java-common, not served by any registry): the options of an SDK session.
package com.zendesk.sdk.network;

import java.util.List;

import okhttp3.ConnectionSpec;

public interface SdkOptions {

    ServiceOptions getServiceOptions();

    interface ServiceOptions {

        List<ConnectionSpec> getConnectionSpecs();
    }
}
