package com.bralerix.subtype;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import subtypes.SubtypeFactory;
import subtypes.SubtypeKeys;
import utils.SubtypeLayoutUtils;

/**
 * Checks and storage form of subtypes. Stored form: "locale:layout:extraValues" entries joined by
 * ";", for example "fr:bepo:KeyboardLayoutSet=bepo,AsciiCapable".
 */
public final class SubtypeUtils {

    /**
     * The subtype used when a lookup finds nothing: English (US) on qwerty.
     */
    public static final Subtype fallbackSubtype = new Subtype("en_US", "qwerty", true, R.string.subtype_en_US,
            SubtypeKeys.KEYBOARD_LAYOUT_SET + "=qwerty," + SubtypeKeys.ASCII_CAPABLE + "," + SubtypeKeys.EMOJI_CAPABLE);

    /**
     * Extra value naming the locale a subtype stands in for ("LocaleOverride=hi").
     */
    private static final String LOCALE_OVERRIDE = "LocaleOverride";

    private SubtypeUtils() {
    }

    /**
     * A subtype without a locale or without a layout of its own.
     */
    public static boolean isEmptySubtype(Subtype subtype) {
        return subtype == null || TextUtils.isEmpty(subtype.getLocale()) || TextUtils.isEmpty(subtype.getLayoutName());
    }

    /**
     * The locale a subtype stands in for, or null when it stands for its own.
     */
    public static String getLocaleOverride(Subtype subtype) {
        if (subtype == null) {
            return null;
        }
        String locale = subtype.getExtraValueOf(LOCALE_OVERRIDE);
        return TextUtils.isEmpty(locale) ? null : locale;
    }

    /**
     * The keyboard can show the subtype: it has a locale and a layout the keyboard knows.
     */
    public static boolean isSupported(Subtype subtype) {
        return !isEmptySubtype(subtype) && SubtypeLayoutUtils.isLayoutSupported(subtype.getLayoutName());
    }

    public static String serializeSubtypes(Subtype[] subtypes) {
        StringBuilder builder = new StringBuilder();
        if (subtypes != null) {
            for (Subtype subtype : subtypes) {
                if (subtype == null) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append(';');
                }
                builder.append(subtype.getLocale()).append(':').append(subtype.getLayoutName())
                        .append(':').append(subtype.getExtraValue());
            }
        }
        return builder.toString();
    }

    public static Subtype[] parseSubtypes(String serialized) {
        List<Subtype> subtypes = new ArrayList<>();
        if (!TextUtils.isEmpty(serialized)) {
            for (String entry : serialized.split(";")) {
                String[] parts = entry.split(":");
                if (parts.length < 2 || TextUtils.isEmpty(parts[0]) || TextUtils.isEmpty(parts[1])) {
                    continue;
                }
                String extraValue = parts.length > 2 ? parts[2] : SubtypeKeys.build(parts[0], parts[1]);
                subtypes.add(SubtypeFactory.create(parts[0], parts[1], extraValue));
            }
        }
        return subtypes.toArray(new Subtype[subtypes.size()]);
    }

    /**
     * Dictionary downloads run unless the remote setting "dict_download" is "0".
     */
    public static boolean isDictDownloadEnabled() {
        return !"0".equals(va.RemoteConfig.getInstance().getString("dict_download", "1"));
    }
}
