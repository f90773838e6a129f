/*
 * Walks the input method's xml/method resource with a pull parser and builds a Subtype from each
 * subtype element's locale, extra value, label resource and ASCII flag. The layout name is taken
 * from the extra value's layout-set pair. Subtypes keep their document order, and a parse error
 * ends the walk.
 */
package com.bralerix.subtype;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.bralerix.application.AppHolder;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import subtypes.SubtypeKeys;

/**
 * Reads the subtypes the input method declares in xml/method.xml, in their order there.
 */
public final class SubtypeLoader {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private SubtypeLoader() {
    }

    public static List<Subtype> loadAll() {
        List<Subtype> subtypes = new ArrayList<>();
        Context context = AppHolder.getInstance().getContext();
        // Try-with-resources closes the parser even when parsing fails.
        try (XmlResourceParser parser = context.getResources().getXml(R.xml.method)) {
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                // Only subtype start tags are read; every other event is passed over.
                if (event != XmlPullParser.START_TAG || !"subtype".equals(parser.getName())) {
                    continue;
                }
                String locale = parser.getAttributeValue(ANDROID_NS, "imeSubtypeLocale");
                String extraValue = parser.getAttributeValue(ANDROID_NS, "imeSubtypeExtraValue");
                // A missing label gives 0, and then Subtype names itself from its locale.
                int nameResId = parser.getAttributeResourceValue(ANDROID_NS, "label", 0);
                boolean asciiCapable = parser.getAttributeBooleanValue(ANDROID_NS, "isAsciiCapable", false);
                Subtype subtype = new Subtype(locale, layoutOf(extraValue), asciiCapable, nameResId, extraValue);
                subtypes.add(subtype);
            }
        } catch (Exception e) {
            Log.e("SubtypeLoader", "Cannot read xml/method", e);
        }
        return subtypes;
    }

    /**
     * Returns the value after the layout-set key and "=", so a pair of that key with "=qwerty"
     * gives "qwerty". A null value or a missing pair gives "", which makes SubtypeUtils treat the
     * subtype as empty.
     */
    private static String layoutOf(String extraValue) {
        if (extraValue != null) {
            for (String pair : extraValue.split(",")) {
                if (pair.startsWith(SubtypeKeys.KEYBOARD_LAYOUT_SET + "=")) {
                    return pair.substring(SubtypeKeys.KEYBOARD_LAYOUT_SET.length() + 1);
                }
            }
        }
        return "";
    }
}
