package com.android.inputmethod.latin;

import android.content.Context;
import android.os.LocaleList;

import com.bralerix.subtype.Subtype;
import com.bralerix.subtype.SubtypeContainer;

import java.util.Locale;

/**
 * The typing locale: the keyboard language the user chose (SubtypeContainer's current subtype),
 * read again on update (the user may have changed it between two editors); the system's first
 * locale while no language is chosen.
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
        Subtype current = SubtypeContainer.getInstance().getCurrentSubtype();
        if (current != null) {
            mCurrentLocale = current.getJavaLocale();
            return;
        }
        LocaleList locales = mContext.getResources().getConfiguration().getLocales();
        mCurrentLocale = locales.isEmpty() ? Locale.getDefault() : locales.get(0);
    }
}
