package helper;

import android.content.res.Resources;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;

import com.android.inputmethod.latin.LatinIME;
import com.bralerix.inputmethod.keyboard.Keyboard;
import com.bralerix.inputmethod.keyboard.MoreKeysKeyboardView;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.InputRootView;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.KeyboardView;

/**
 * Static view of the running keyboard service for the panels and views: its input views, their
 * sizes, the current editor's kind, and toasts. Every answer is computed on each call from the
 * service's current window and editor; without a running service views are null and sizes come
 * from the screen.
 */
public final class InputStateHelper {

    private InputStateHelper() {
    }

    private static View getWindowRoot() {
        LatinIME ime = LatinIME.getInstance();
        if (ime == null || ime.getWindow() == null) {
            return null;
        }
        Window window = ime.getWindow().getWindow();
        return window == null ? null : window.peekDecorView();
    }

    private static <T extends View> T findView(View root, Class<T> type) {
        if (root == null) {
            return null;
        }
        if (type.isInstance(root) && !(root instanceof MoreKeysKeyboardView)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findView(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The main keyboard view of the input window (never a more-keys popup), or null.
     */
    public static KeyboardView getKeyboardView() {
        return findView(getWindowRoot(), KeyboardView.class);
    }

    /**
     * The keyboard the keyboard view shows, or null.
     */
    public static Keyboard getKeyboard() {
        KeyboardView view = getKeyboardView();
        return view == null ? null : view.getKeyboard();
    }

    /**
     * The input root view of the input window, or null.
     */
    public static View getInputView() {
        return findView(getWindowRoot(), InputRootView.class);
    }

    /**
     * The keyboard view's width once laid out, else the screen width.
     */
    public static int getKeyboardWidth() {
        KeyboardView view = getKeyboardView();
        if (view != null && view.getWidth() > 0) {
            return view.getWidth();
        }
        return getScreenWidth();
    }

    /**
     * The keyboard view's height once laid out, else the height of its keyboard, else 0.
     */
    public static int getKeyboardHeight() {
        KeyboardView view = getKeyboardView();
        if (view == null) {
            return 0;
        }
        if (view.getHeight() > 0) {
            return view.getHeight();
        }
        Keyboard keyboard = view.getKeyboard();
        return keyboard == null ? 0 : keyboard.mOccupiedHeight;
    }

    private static Resources getResources() {
        LatinIME ime = LatinIME.getInstance();
        return ime != null ? ime.getResources() : Resources.getSystem();
    }

    public static int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    public static void showToast(int resId, int duration) {
        LatinIME ime = LatinIME.getInstance();
        if (ime != null) {
            Toast.makeText(ime, resId, duration).show();
        }
    }

    public static void showToast(CharSequence text, int duration) {
        LatinIME ime = LatinIME.getInstance();
        if (ime != null) {
            Toast.makeText(ime, text, duration).show();
        }
    }

    private static int getInputType() {
        LatinIME ime = LatinIME.getInstance();
        EditorInfo info = ime == null ? null : ime.getCurrentInputEditorInfo();
        return info == null ? InputType.TYPE_NULL : info.inputType;
    }

    /**
     * Number, phone and date/time fields.
     */
    public static boolean isNumberInput() {
        int inputClass = getInputType() & InputType.TYPE_MASK_CLASS;
        return inputClass == InputType.TYPE_CLASS_NUMBER
                || inputClass == InputType.TYPE_CLASS_PHONE
                || inputClass == InputType.TYPE_CLASS_DATETIME;
    }

    public static boolean isEmailInput() {
        int inputType = getInputType();
        if ((inputType & InputType.TYPE_MASK_CLASS) != InputType.TYPE_CLASS_TEXT) {
            return false;
        }
        int variation = inputType & InputType.TYPE_MASK_VARIATION;
        return variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS;
    }

    /**
     * Password fields of any class, where typed text must stay as typed.
     */
    public static boolean isRestrictedInput() {
        int inputType = getInputType();
        int inputClass = inputType & InputType.TYPE_MASK_CLASS;
        int variation = inputType & InputType.TYPE_MASK_VARIATION;
        if (inputClass == InputType.TYPE_CLASS_TEXT) {
            return variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                    || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
        }
        return inputClass == InputType.TYPE_CLASS_NUMBER
                && variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD;
    }
}
