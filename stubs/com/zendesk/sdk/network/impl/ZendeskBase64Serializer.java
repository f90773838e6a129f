// Stand-in for the Zendesk support SDK (com.zendesk:sdk / java-common, not served by any registry): a Serializer that Base64-encodes another serializer's output.
package com.zendesk.sdk.network.impl;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class ZendeskBase64Serializer implements Serializer {

    private final Serializer serializer;

    public ZendeskBase64Serializer(Serializer serializer) {
        this.serializer = serializer;
    }

    @Override
    public String serialize(Object object) {
        String text = serializer.serialize(object);
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
