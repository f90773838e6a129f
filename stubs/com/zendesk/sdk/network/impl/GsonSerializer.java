// Stand-in for the Zendesk support SDK (com.zendesk:sdk / java-common, not served by any registry): a Serializer backed by Gson.
package com.zendesk.sdk.network.impl;

import com.google.gson.Gson;

public class GsonSerializer implements Serializer {

    private final Gson gson;

    public GsonSerializer(Gson gson) {
        this.gson = gson;
    }

    @Override
    public String serialize(Object object) {
        return gson.toJson(object);
    }
}
