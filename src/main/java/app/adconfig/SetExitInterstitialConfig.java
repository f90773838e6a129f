package app.adconfig;

import adspec.InterstitialAdSpec;

public final class SetExitInterstitialConfig extends InterstitialAdSpec {

    public static final SetExitInterstitialConfig INSTANCE = new SetExitInterstitialConfig();

    private SetExitInterstitialConfig() {
        // Private so INSTANCE is the only object; the key goes to InterstitialAdSpec.
        super("cf_set_exit_i");
    }
}
