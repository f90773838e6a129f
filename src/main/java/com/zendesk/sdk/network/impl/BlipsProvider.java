package com.zendesk.sdk.network.impl;

/**
 * Callers pass only raw values, and building and sending each blip is left to the implementation.
 */
interface BlipsProvider {

    /**
     * Sends a help center search blip.
     *
     * @param query The query that was searched
     */
    void sendHelpCenterSearchBlip(final String query);

    /**
     * Sends a page view blip.
     *
     * @param locale The locale of the user
     * @param title The page title
     */
    void sendPageViewBlip(final String locale, final String title);

}
