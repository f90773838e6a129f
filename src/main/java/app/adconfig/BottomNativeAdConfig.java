package app.adconfig;

import adspec.NativeAdSpec;

/**
 * BO native ad configuration.
 */
public final class BottomNativeAdConfig extends NativeAdSpec {

    /**
     * The one-and-only instance (per process).
     */
    public static final BottomNativeAdConfig INSTANCE = new BottomNativeAdConfig();

    /**
     * @key:cf_bo_na
     */
    private BottomNativeAdConfig() {
        // Private constructor, so INSTANCE is the only object; the key goes to NativeAdSpec.
        super("cf_bo_na");
    }
}
