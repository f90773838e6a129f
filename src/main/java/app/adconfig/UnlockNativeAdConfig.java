package app.adconfig;

import adspec.NativeAdSpec;

public final class UnlockNativeAdConfig extends NativeAdSpec {

    public static final UnlockNativeAdConfig INSTANCE = new UnlockNativeAdConfig();

    private UnlockNativeAdConfig() {
        // Private constructor keeps INSTANCE unique; pairs with the rewarded unlock key.
        super("cf_unlock_na");
    }
}
