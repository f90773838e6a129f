// Stand-in for the Zendesk support SDK (com.zendesk:sdk / java-common, not served by any registry): turns request objects into strings.
package com.zendesk.sdk.network.impl;

public interface Serializer {

    String serialize(Object object);
}
