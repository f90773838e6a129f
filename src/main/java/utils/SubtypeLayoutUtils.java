package utils;

import android.content.Context;
import android.view.inputmethod.InputMethodSubtype;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import subtypes.SubtypeKeys;

/**
 * The keyboard layouts the keyboard has (array.subtype_layouts) and the layout a platform subtype
 * names in its extra values.
 */
public final class SubtypeLayoutUtils {

    private static volatile Set<String> sLayouts = Collections.emptySet();

    private SubtypeLayoutUtils() {
    }

    public static void init(Context context) {
        sLayouts = new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.subtype_layouts)));
    }

    public static boolean isLayoutSupported(String layoutName) {
        return sLayouts.contains(layoutName);
    }

    /**
     * The value of "KeyboardLayoutSet" in the subtype's extra values, or "" when it names none.
     */
    public static String getLayoutName(InputMethodSubtype subtype) {
        String layout = subtype.getExtraValueOf(SubtypeKeys.KEYBOARD_LAYOUT_SET);
        return layout == null ? "" : layout;
    }
}
