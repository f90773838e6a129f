/*
 * Gathers the distinct layout names of every built-in and extra subtype whose locale string
 * matches exactly, and names a language in its own tongue; getDefaultLayouts gives the same list
 * as getLayouts.
 */
package keyboard;

import android.text.TextUtils;

import com.bralerix.subtype.Subtype;
import com.bralerix.subtype.SubtypeContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import locales.IoUtils;
import subtypes.SubtypeKeys;

/**
 * The keyboard layouts a language can be typed with: those of its declared and extra subtypes.
 */
public final class LayoutHelper {

    private LayoutHelper() {
    }

    public static String[] getLayouts(String locale) {
        List<String> layouts = new ArrayList<>();
        SubtypeContainer container = SubtypeContainer.getInstance();
        List<Subtype> subtypes = new ArrayList<>(container.getBuiltInSubtypes());
        subtypes.addAll(container.getExtraSubtypes());
        // Built-in subtypes come first, so each layout keeps the place of its first match, and the
        // contains check drops repeats: two subtypes for "en_US" on one layout yield it once.
        // TextUtils.equals lets a null locale match only subtypes whose locale is null.
        for (Subtype subtype : subtypes) {
            if (TextUtils.equals(locale, subtype.getLocale()) && !layouts.contains(subtype.getLayoutName())) {
                layouts.add(subtype.getLayoutName());
            }
        }
        return layouts.toArray(new String[layouts.size()]);
    }

    public static String[] getDefaultLayouts(String locale) {
        return getLayouts(locale);
    }

    public static String getLayoutVariant(String locale, String layout) {
        return SubtypeKeys.build(locale, layout);
    }

    /**
     * The language's name in itself, for example "français" for "fr".
     */
    public static String getDisplayName(String locale) {
        Locale javaLocale = IoUtils.toLocale(locale);
        return javaLocale.getDisplayName(javaLocale);
    }
}
