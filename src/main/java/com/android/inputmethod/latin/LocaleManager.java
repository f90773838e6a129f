package com.android.inputmethod.latin;

import android.content.Context;
import android.os.LocaleList;

import java.util.Locale;

/**
 * The typing locale: the system's first locale, read again on update (the user may have changed
 * the language between two editors).
 */
public class LocaleManager {
    private static LocaleManager sInstance;

    private final Context mContext;
    private Locale mCurrentLocale;

    private LocaleManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        update();
    }

    public static synchronized void init(Context context) {
        sInstance = new LocaleManager(context);
    }

    public static synchronized LocaleManager getInstance() {
        return sInstance;
    }

    public synchronized Locale getCurrentLocale() {
        return mCurrentLocale;
    }

    public synchronized void update() {
        LocaleList locales = mContext.getResources().getConfiguration().getLocales();
        mCurrentLocale = locales.isEmpty() ? Locale.getDefault() : locales.get(0);
    }
}
