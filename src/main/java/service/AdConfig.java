package service;

import va.RemoteConfig;

/**
 * Ad settings of the app, from the remote config.
 */
public final class AdConfig {

    private AdConfig() {
    }

    /** Whether store cards carry the "Google ad" tag (remote "show_google_ad_tag" = "1"). */
    public static boolean isShowGoogleAdTag() {
        return "1".equals(RemoteConfig.getInstance().getString("show_google_ad_tag", "0"));
    }
}
