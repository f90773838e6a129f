package com.bralerix.application;

import android.content.Context;

import com.bralerix.inputmethod.keyboard.ui.module.EmojiAppStyleManager;
import com.bralerix.modularization.CoolFont;

import core.AnalyticsManager;

/**
 * Readies the components the keyboard service uses from its first showing: analytics (when the
 * app start has not yet), the emoji styles and the saved cool font style.
 */
public final class ComponentInitializer {
    private ComponentInitializer() {
    }

    public static void init(Context context) {
        if (AnalyticsManager.getInstance().getFirebaseAnalytics() == null) {
            AnalyticsManager.getInstance().init(context);
        }
        EmojiAppStyleManager.getInstance().preload();
        if (CoolFont.isSupport()) {
            CoolFont.getInstance().initCoolFontStyle(context, "");
        }
    }
}
