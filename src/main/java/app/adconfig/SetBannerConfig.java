package app.adconfig;

import adspec.NativeAdSpec;

public final class SetBannerConfig extends NativeAdSpec {

    public static final SetBannerConfig INSTANCE = new SetBannerConfig();

    private SetBannerConfig() {
        // Private constructor keeps INSTANCE unique; this banner still uses NativeAdSpec.
        super("cf_set_banner");
    }
}
