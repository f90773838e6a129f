package app.adconfig;

import adspec.NativeAdSpec;

public final class DetailNativeAdConfig extends NativeAdSpec {

    public static final DetailNativeAdConfig INSTANCE = new DetailNativeAdConfig();

    private DetailNativeAdConfig() {
        // Key for this native placement; private, so INSTANCE is the only object.
        super("cf_detail_na");
    }
}
