package editorinfo;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

/**
 * Reads an editor's input type: password, email and URL kinds, and one field type per editor.
 */
public final class EditorInfoHelper {
    private static final int FIELD_TYPE_TEXT = 0;
    private static final int FIELD_TYPE_EMAIL = 1;
    private static final int FIELD_TYPE_URI = 2;
    /** A search box: the editor asks for the search action. */
    private static final int FIELD_TYPE_SEARCH = 3;
    /** Number, phone and date/time fields. */
    private static final int FIELD_TYPE_NUMBER = 4;

    private static final int MASK = InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION;

    private EditorInfoHelper() {
    }

    /**
     * 0 text, 1 email, 2 URL, 3 search box, 4 number, phone or date; a null editor is a text field.
     */
    public static int getFieldType(EditorInfo editorInfo) {
        if (editorInfo == null) {
            return FIELD_TYPE_TEXT;
        }
        int inputType = editorInfo.inputType;
        int inputClass = inputType & InputType.TYPE_MASK_CLASS;
        if (inputClass == InputType.TYPE_CLASS_NUMBER || inputClass == InputType.TYPE_CLASS_PHONE
                || inputClass == InputType.TYPE_CLASS_DATETIME) {
            return FIELD_TYPE_NUMBER;
        }
        if ((editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_SEARCH) {
            return FIELD_TYPE_SEARCH;
        }
        if (inputClass == InputType.TYPE_CLASS_TEXT) {
            int variation = inputType & InputType.TYPE_MASK_VARIATION;
            if (isEmailVariation(variation)) {
                return FIELD_TYPE_EMAIL;
            }
            if (variation == InputType.TYPE_TEXT_VARIATION_URI) {
                return FIELD_TYPE_URI;
            }
        }
        return FIELD_TYPE_TEXT;
    }

    /**
     * Hidden passwords: text, web text and number passwords.
     */
    public static boolean isPasswordInput(int inputType) {
        int masked = inputType & MASK;
        return masked == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                || masked == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
                || masked == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    public static boolean isVisiblePasswordInput(int inputType) {
        return (inputType & MASK)
                == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    }

    /**
     * The variation is the input type masked with TYPE_MASK_VARIATION.
     */
    public static boolean isEmailVariation(int variation) {
        return variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS;
    }

    /**
     * Text fields for a URL or an email address.
     */
    public static boolean isUrlOrEmail(int inputType) {
        if ((inputType & InputType.TYPE_MASK_CLASS) != InputType.TYPE_CLASS_TEXT) {
            return false;
        }
        int variation = inputType & InputType.TYPE_MASK_VARIATION;
        return variation == InputType.TYPE_TEXT_VARIATION_URI || isEmailVariation(variation);
    }
}
