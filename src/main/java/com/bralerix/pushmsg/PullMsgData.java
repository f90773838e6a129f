/*
 * JSON model of a pull-message response, holding an int error code, an error message and an
 * untyped data payload.
 */
package com.bralerix.pushmsg;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * "errorCode": 0,
 * "errorMsg": "",
 * "data": {}
 */

@JsonObject
public class PullMsgData {
    @JsonField
    int errorCode;
    @JsonField
    String errorMsg;
    @JsonField
    Object data; /// JSONArray , as : [{},{},{}...]
}
