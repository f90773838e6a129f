// Stand-in for the Zendesk support SDK (com.zendesk:sdk / java-common, not served by any registry): facts about the device sent with requests.
package com.zendesk.sdk.network.impl;

import android.content.Context;

public class DeviceInfo {

    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }
}
