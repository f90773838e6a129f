/*
 * Base for blip payloads. It holds the version, channel, timestamp, user id and app id set by
 * subclass constructors, plus a schema version fixed at declaration. Gson serializes these fields.
 */
package com.zendesk.sdk.network.impl;

import com.google.gson.annotations.SerializedName;

abstract class BlipsRequest {

    protected String version;

    protected String channel;

    /**
     * Set at declaration and never touched by the constructor, so each request carries this value
     * unless a subclass assigns the field.
     */
    @SerializedName("schemaVersion")
    protected String schemaVersion = "1";

    protected String timestamp;

    /**
     * Boxed Long, so it may be null when the caller passes none.
     */
    @SerializedName("userId")
    protected Long userId;

    /**
     * Filled from the constructor's applicationId parameter but serialized under the key appId.
     */
    @SerializedName("appId")
    protected String appId;

    BlipsRequest(final String version,
            final String channel,
            final String timestamp,
            final Long userId,
            final String applicationId) {
        this.version = version;
        this.channel = channel;
        this.timestamp = timestamp;
        this.userId = userId;
        this.appId = applicationId;
    }

    public String getAppId() {
        return appId;
    }

    String getChannel() {
        return channel;
    }

    String getSchemaVersion() {
        return schemaVersion;
    }

    String getTimestamp() {
        return timestamp;
    }

    Long getUserId() {
        return userId;
    }

    String getVersion() {
        return version;
    }
}
