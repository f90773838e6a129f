/*
 * Applies one accent color to EditText, CheckBox and RadioButton widgets through ColorStateLists.
 * The public tint methods for check boxes and radio buttons build a four-entry list keyed on
 * enabled and checked, then pass it to the matching set method. Edit texts get a three-entry list
 * on their background. They also get a recolored cursor, set through reflection on private
 * TextView fields. A failure in the cursor step is printed and swallowed, so the background tint
 * already applied stays in place.
 */
package ui.tint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.R;

import com.afollestad.materialdialogs.util.DialogUtils;

import java.lang.reflect.Field;

public class WidgetTinter {

    /**
     * Builds a state list with the theme attr colorControlNormal color when disabled or at rest,
     * and the given color only when pressed or focused.
     */
    private static ColorStateList createTintList(@NonNull Context context, @ColorInt int color) {
        int[][] states = new int[3][];
        int[] colors = new int[3];
        states[0] = new int[]{-android.R.attr.state_enabled};
        colors[0] = DialogUtils.resolveColor(context, R.attr.colorControlNormal);
        // Matches only when the view is neither pressed nor focused, so an enabled view that is
        // pressed or focused falls through to the next entry.
        states[1] = new int[]{-android.R.attr.state_pressed, -android.R.attr.state_focused};
        colors[1] = DialogUtils.resolveColor(context, R.attr.colorControlNormal);
        // An empty state set matches any state. ColorStateList uses the first entry that matches,
        // so this catch-all must stay last or it would hide the entries before it.
        states[2] = new int[]{};
        colors[2] = color;
        return new ColorStateList(states, colors);
    }

    // Recolors the text cursor through TextView's private fields.
    private static void tintCursor(@NonNull EditText editText, @ColorInt int color) {
        try {
            Field drawableResField = TextView.class.getDeclaredField("mCursorDrawableRes");
            drawableResField.setAccessible(true);
            int drawableResId = drawableResField.getInt(editText);

            // The cursor drawables are held by the internal editor object, not by the TextView
            // itself, so the next field is looked up on the editor's runtime class.
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editor = editorField.get(editText);

            Field drawableField = editor.getClass().getDeclaredField("mCursorDrawable");
            drawableField.setAccessible(true);

            // Two separate drawable instances are loaded from the same resource and tinted with
            // SRC_IN, which keeps each shape's alpha and replaces its color. The array then takes
            // the place of the editor's current cursor drawables.
            Drawable[] drawables = new Drawable[2];
            drawables[0] = ContextCompat.getDrawable(editText.getContext(), drawableResId);
            drawables[1] = ContextCompat.getDrawable(editText.getContext(), drawableResId);
            drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawableField.set(editor, drawables);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Enabled and unchecked uses theme attr colorControlNormal, enabled and checked uses color,
     * and both disabled states share the disabled color. All four combinations are listed, so no
     * catch-all is needed.
     */
    public static void tintCheckBox(@NonNull CheckBox box, @ColorInt int color) {
        // The disabled color is resolved once and used for both disabled entries, so checked and
        // unchecked look the same when disabled.
        final int disabled = DialogUtils.getDisabledColor(box.getContext());
        setCheckBoxTint(box, new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
                        new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
                        new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked},
                        new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}
                },
                new int[]{
                        DialogUtils.resolveColor(box.getContext(), R.attr.colorControlNormal), color, disabled, disabled
                }));
    }

    public static void setCheckBoxTint(@NonNull CheckBox box, @NonNull ColorStateList tintList) {
        box.setButtonTintList(tintList);
    }

    public static void tintEditText(@NonNull EditText editText, @ColorInt int color) {
        ColorStateList colorStateList = createTintList(editText.getContext(), color);
        // AppCompatEditText gets its tint through the support setter, while other EditTexts use
        // the framework setter.
        if (editText instanceof AppCompatEditText) {
            ((AppCompatEditText) editText).setSupportBackgroundTintList(colorStateList);
        } else {
            editText.setBackgroundTintList(colorStateList);
        }
        // The cursor is tinted with the plain color, not the state list, so it does not change
        // with focus, press or enabled state.
        tintCursor(editText, color);
    }

    /**
     * Uses the same four-entry list as tintCheckBox, applied to the radio button's button
     * drawable.
     */
    public static void tintRadioButton(@NonNull RadioButton button, @ColorInt int color) {
        final int disabled = DialogUtils.getDisabledColor(button.getContext());
        setRadioButtonTint(button, new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
                        new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
                        new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked},
                        new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}
                },
                new int[]{
                        DialogUtils.resolveColor(button.getContext(), R.attr.colorControlNormal), color, disabled, disabled
                }));
    }

    public static void setRadioButtonTint(@NonNull RadioButton button, @NonNull ColorStateList tintList) {
        button.setButtonTintList(tintList);
    }
}
