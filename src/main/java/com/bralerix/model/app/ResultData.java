package com.bralerix.model.app;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * The envelope of every app API answer: errorCode 0 means success, data holds the payload.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class ResultData<T> {

    public int errorCode;

    public String errorMsg;

    public T data;
}
