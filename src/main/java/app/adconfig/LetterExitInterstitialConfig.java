package app.adconfig;

import adspec.InterstitialAdSpec;

public final class LetterExitInterstitialConfig extends InterstitialAdSpec {

    public static final LetterExitInterstitialConfig INSTANCE = new LetterExitInterstitialConfig();

    private LetterExitInterstitialConfig() {
        // Private so INSTANCE is the only object; key differs from the enter placement.
        super("cf_letter_exit_i");
    }
}
