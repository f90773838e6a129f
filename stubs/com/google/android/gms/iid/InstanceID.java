// Stand-in for Google Play services' InstanceID (com.google.android.gms.iid, play-services-iid, not
// served): no Play services here, so the instance id is a random id made once per process.
package com.google.android.gms.iid;

import android.content.Context;

import java.util.UUID;

public class InstanceID {
    private static final InstanceID sInstance = new InstanceID();
    private final String mId = UUID.randomUUID().toString().replace("-", "");

    public static InstanceID getInstance(Context context) {
        return sInstance;
    }

    public String getId() {
        return mId;
    }
}
