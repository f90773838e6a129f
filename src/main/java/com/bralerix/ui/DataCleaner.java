package com.bralerix.ui;

import favorite.FavoriteManager;

/**
 * Drops what the home screen's pages keep in memory when the home screen goes away; stored data
 * stays.
 */
public class DataCleaner {

    public static void clear() {
        FavoriteManager.getInstance().flush();
        StoreDurationTracker.getInstance().setClosed(true);
    }
}
