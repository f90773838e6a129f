// Stand-in for the Zendesk support SDK (com.zendesk:sdk / java-common, not served by any registry): a custom ticket field.
package com.zendesk.sdk.model.request;

public class CustomField {
}
