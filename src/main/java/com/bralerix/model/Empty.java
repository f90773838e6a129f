package com.bralerix.model;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * The payload of an API answer that carries no data.
 */
@JsonObject
public class Empty {
}
