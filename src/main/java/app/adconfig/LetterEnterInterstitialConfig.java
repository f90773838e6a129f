package app.adconfig;

import adspec.InterstitialAdSpec;

public final class LetterEnterInterstitialConfig extends InterstitialAdSpec {

    public static final LetterEnterInterstitialConfig INSTANCE = new LetterEnterInterstitialConfig();

    private LetterEnterInterstitialConfig() {
        // Private constructor keeps INSTANCE unique; key differs from the exit placement.
        super("cf_letter_enter_i");
    }
}
