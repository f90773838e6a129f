package app.adconfig;

import adspec.RewardedAdSpec;

public final class UnlockRewardedConfig extends RewardedAdSpec {

    public static final UnlockRewardedConfig INSTANCE = new UnlockRewardedConfig();

    private UnlockRewardedConfig() {
        // Private so INSTANCE is the only object; the key goes to RewardedAdSpec.
        super("cf_unlock_rw");
    }
}
