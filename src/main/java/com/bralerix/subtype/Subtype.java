package com.bralerix.subtype;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;

import com.bralerix.application.AppHolder;

import java.util.Locale;

/**
 * A keyboard language: its locale, the keyboard layout it types with, and the extra values the
 * input method declares for it ("KeyboardLayoutSet=qwerty,AsciiCapable,..."). Two subtypes are
 * equal when locale, extra values and ASCII capability agree; the layout name is compared
 * separately where it matters.
 */
public class Subtype {

    private final String mLocale;
    private final String mLayoutName;
    private final boolean mAsciiCapable;
    private final int mNameResId;
    private final String mExtraValue;

    public Subtype(String locale, String layoutName, boolean asciiCapable, int nameResId, String extraValue) {
        mLocale = locale == null ? "" : locale;
        mLayoutName = layoutName == null ? "" : layoutName;
        mAsciiCapable = asciiCapable;
        mNameResId = nameResId;
        mExtraValue = extraValue == null ? "" : extraValue;
    }

    public String getLocale() {
        return mLocale;
    }

    public String getLocaleKey() {
        return mLocale;
    }

    public String getLayoutName() {
        return mLayoutName;
    }

    public String getLayout() {
        return mLayoutName;
    }

    public boolean isAsciiCapable() {
        return mAsciiCapable;
    }

    public int getNameResId() {
        return mNameResId;
    }

    public String getExtraValue() {
        return mExtraValue;
    }

    public boolean containsExtraValueKey(String key) {
        return getExtraValueOf(key) != null;
    }

    /**
     * The value of key in the extra values: "" for a bare key, null when absent.
     */
    public String getExtraValueOf(String key) {
        for (String pair : mExtraValue.split(",")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue[0].equals(key)) {
                return keyValue.length > 1 ? keyValue[1] : "";
            }
        }
        return null;
    }

    /**
     * English is the keyboard's default language.
     */
    public boolean isDefault() {
        return "en".equals(getJavaLocale().getLanguage());
    }

    public Locale getJavaLocale() {
        return locales.IoUtils.toLocale(mLocale);
    }

    /**
     * The language's name as declared with the subtype, or else the locale's own name.
     */
    public CharSequence getDisplayName() {
        Context context = AppHolder.getInstance().getContext();
        if (mNameResId != 0 && context != null) {
            try {
                return context.getString(mNameResId);
            } catch (RuntimeException ignore) {
                // a subtype stored by an older version may name a resource that is gone
            }
        }
        Locale locale = getJavaLocale();
        String name = locale.getDisplayName(locale);
        if (TextUtils.isEmpty(name)) {
            return mLocale;
        }
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    public String getName() {
        return getDisplayName().toString();
    }

    /**
     * The display name, or the language name alone when the display name is wider than maxWidth
     * in paint, cut with an ellipsis when even that does not fit.
     */
    public String getFittedName(int maxWidth, Paint paint) {
        String name = getDisplayName().toString();
        if (paint.measureText(name) <= maxWidth) {
            return name;
        }
        Locale locale = getJavaLocale();
        String language = locale.getDisplayLanguage(locale);
        if (!TextUtils.isEmpty(language)) {
            name = Character.toUpperCase(language.charAt(0)) + language.substring(1);
        }
        if (paint.measureText(name) <= maxWidth) {
            return name;
        }
        String ellipsis = "\u2026";
        int end = name.length();
        while (end > 1 && paint.measureText(name, 0, end) + paint.measureText(ellipsis) > maxWidth) {
            end--;
        }
        return name.substring(0, end) + ellipsis;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Subtype)) {
            return false;
        }
        Subtype other = (Subtype) o;
        return mLocale.equals(other.mLocale) && mExtraValue.equals(other.mExtraValue)
                && mAsciiCapable == other.mAsciiCapable;
    }

    @Override
    public int hashCode() {
        return (mLocale.hashCode() * 31 + mExtraValue.hashCode()) * 31 + (mAsciiCapable ? 1 : 0);
    }

    @Override
    public String toString() {
        return "Subtype{" + mLocale + ":" + mLayoutName + ":" + mExtraValue + "}";
    }
}
