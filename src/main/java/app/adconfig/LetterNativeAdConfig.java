package app.adconfig;

import adspec.NativeAdSpec;

public final class LetterNativeAdConfig extends NativeAdSpec {

    public static final LetterNativeAdConfig INSTANCE = new LetterNativeAdConfig();

    private LetterNativeAdConfig() {
        // Key for this native placement; private, so INSTANCE is the only object.
        super("cf_letter_na");
    }
}
