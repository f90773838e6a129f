/*
 * Decides whether a launch source is accepted and whether the launch ad is on.
 */
package com.bralerix.ikeyboarduirestruct

import android.content.Intent
import va.RemoteConfig
import config.FeatureFlags

object LaunchSourceUtils {

    private val allowedSources = setOf(
        "keyboard_setting",
        "vip_square",
        "kb_emoji",
        "keyboard_sound",
        "keyboard_my_collections"
    )

    @JvmStatic
    fun isAllowedSource(intent: Intent, source: String?): Boolean {
        // An intent with no key_source extra is accepted. Otherwise the separately passed source
        // must be in the set, so a null source is rejected.
        return if (!intent.hasExtra("key_source")) {
            true
        } else allowedSources.contains(source)
    }

    @JvmStatic
    fun isLaunchAdEnabled(): Boolean {
        // A remote value of exactly "1" turns the ad on outright. Any other value defers to the
        // local flag.
        return if ("1" == RemoteConfig.getInstance().getString("launch_ad", "0")) {
            true
        } else !FeatureFlags.disableLaunchAd
    }
}
