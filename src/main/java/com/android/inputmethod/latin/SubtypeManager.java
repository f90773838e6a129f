/*
 * A single instance, made eagerly, reads SubtypeContainer's current subtype on every call and
 * stores nothing.
 */
package com.android.inputmethod.latin;

import com.bralerix.subtype.Subtype;
import com.bralerix.subtype.SubtypeContainer;

import java.util.Locale;

/**
 * The locale of the keyboard's current language.
 */
public final class SubtypeManager {

    private static final SubtypeManager sInstance = new SubtypeManager();

    private SubtypeManager() {
    }

    public static SubtypeManager getInstance() {
        return sInstance;
    }

    public Locale getLocale() {
        Subtype subtype = SubtypeContainer.getInstance().getCurrentSubtype();
        // With no current subtype this returns the JVM default locale, unlike LocaleManager, which
        // uses the system configuration's first locale.
        return subtype != null ? subtype.getJavaLocale() : Locale.getDefault();
    }
}
