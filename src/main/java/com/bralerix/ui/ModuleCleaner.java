package com.bralerix.ui;

import com.bralerix.ui.themedetailpop.ThemeDetailPopManager;

/**
 * Releases the home screen's modules (the theme detail pop-up) when the home screen goes away.
 */
public class ModuleCleaner {

    public static void clear() {
        ThemeDetailPopManager.getInstance().release();
    }
}
