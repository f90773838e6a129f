package app.adconfig;

import adspec.InterstitialAdSpec;

public final class DetailExitInterstitialConfig extends InterstitialAdSpec {

    public static final DetailExitInterstitialConfig INSTANCE = new DetailExitInterstitialConfig();

    private DetailExitInterstitialConfig() {
        // Private so INSTANCE stays the only object; key differs from the enter placement.
        super("cf_detail_exit_i");
    }
}
