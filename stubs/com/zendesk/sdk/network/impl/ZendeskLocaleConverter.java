// Stand-in for the Zendesk support SDK (com.zendesk:sdk / java-common, not served by any registry): maps a Locale to the locale tag the help desk expects.
package com.zendesk.sdk.network.impl;

import java.util.Locale;

public class ZendeskLocaleConverter {

    public String toZendeskLocaleString(Locale locale) {
        if (locale == null) {
            return "";
        }
        String country = locale.getCountry();
        return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + country.toLowerCase(Locale.US);
    }
}
