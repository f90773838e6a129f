package app.adconfig;

import adspec.InterstitialAdSpec;

public final class DetailEnterInterstitialConfig extends InterstitialAdSpec {

    public static final DetailEnterInterstitialConfig INSTANCE = new DetailEnterInterstitialConfig();

    private DetailEnterInterstitialConfig() {
        // Private constructor keeps INSTANCE unique; each config here passes a distinct key.
        super("cf_detail_enter_i");
    }
}
