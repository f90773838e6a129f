/*
 * Pairs a URL with a BlipsPageView on top of the common blip fields, giving the body of a
 * page-view blip.
 */
package com.zendesk.sdk.network.impl;

import com.google.gson.annotations.SerializedName;

class BlipsPageViewRequest extends BlipsRequest {

    private String url;

    @SerializedName("pageView")
    private BlipsPageView pageView;

    BlipsPageViewRequest(final String url,
            final String version,
            final String channel,
            final String timestamp,
            final Long userId,
            final String applicationId,
            final BlipsPageView pageView) {
        // The common fields are set by BlipsRequest. The application id given here is stored there
        // as appId.
        super(version, channel, timestamp, userId, applicationId);
        this.url = url;
        this.pageView = pageView;
    }

    BlipsPageView getPageView() {
        return pageView;
    }

    String getUrl() {
        return url;
    }
}
