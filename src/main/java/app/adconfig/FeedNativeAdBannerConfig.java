package app.adconfig;

import adspec.NativeAdSpec;

public final class FeedNativeAdBannerConfig extends NativeAdSpec {

    public static final FeedNativeAdBannerConfig INSTANCE = new FeedNativeAdBannerConfig();

    private FeedNativeAdBannerConfig() {
        // Private constructor keeps INSTANCE unique; the key is handed to NativeAdSpec.
        super("cf_feed_nab");
    }
}
