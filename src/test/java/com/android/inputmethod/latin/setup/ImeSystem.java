/*
 * Puts the keyboard into the states that the setup screens check, working through Robolectric's
 * InputMethodManager shadow and Settings.Secure. enable registers a single InputMethodInfo as both
 * the installed list and the enabled list, and writes ENABLED_INPUT_METHODS. select writes
 * DEFAULT_INPUT_METHOD. The tests call enable before select, matching the order of the setup
 * steps.
 */
package com.android.inputmethod.latin.setup;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.Collections;

/** Does to this keyboard what the system's settings do: enable it, then make it the default. */
public final class ImeSystem {
    private ImeSystem() {
    }

    public static String imeId(Context context) {
        // Uses the package/class form; for a package p the result is
        // p/com.android.inputmethod.latin.LatinIME. select and enable both write this same string.
        return context.getPackageName() + "/com.android.inputmethod.latin.LatinIME";
    }

    public static void enable(Context context) {
        InputMethodInfo info = new InputMethodInfo(context.getPackageName(),
                "com.android.inputmethod.latin.LatinIME", "Cool Fonts Keyboard", null);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setInputMethodInfoList(Collections.singletonList(info));
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(info));
        // Two ids joined by a colon, the separator this setting uses for a list; the second id is
        // imeId.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS,
                "com.android.inputmethod.latin/.LatinIME:" + imeId(context));
    }

    public static void select(Context context) {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                imeId(context));
    }
}
