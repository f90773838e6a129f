package subtypes;

import android.content.Context;

import com.bralerix.application.AppHolder;
import com.bralerix.subtype.Subtype;
import com.bralerix.subtype.SubtypeUtils;

/**
 * Makes subtypes that xml/method.xml does not declare, and writes a list of them for storage.
 */
public final class SubtypeFactory {

    private SubtypeFactory() {
    }

    public static Subtype create(String locale, String layout, String extraValue) {
        return new Subtype(locale, layout, extraValue != null && extraValue.contains(SubtypeKeys.ASCII_CAPABLE),
                getNameResId(locale), extraValue);
    }

    /**
     * The string "subtype_&lt;locale&gt;" that names the language, or 0 when there is none.
     */
    private static int getNameResId(String locale) {
        Context context = AppHolder.getInstance().getContext();
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier("subtype_" + locale, "string", context.getPackageName());
    }

    public static String serialize(Subtype[] subtypes) {
        return SubtypeUtils.serializeSubtypes(subtypes);
    }
}
