package core;

import android.inputmethodservice.InputMethodService;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

/**
 * Knows which keys the current editor wants: letters for text, the number keys for number,
 * phone and date fields. A mode chosen on the keyboard (symbols) holds until the next editor.
 */
public class InputModeTracker {
    public static final int MODE_TEXT = 0;
    public static final int MODE_NUMBER = 1;
    public static final int MODE_SYMBOLS = 2;

    private static final InputModeTracker sInstance = new InputModeTracker();

    private InputMethodService mService;
    private EditorInfo mChosenFor;
    private int mChosenMode = -1;

    public static InputModeTracker getInstance() {
        return sInstance;
    }

    public void init(InputMethodService service) {
        mService = service;
        mChosenFor = null;
        mChosenMode = -1;
    }

    public static int modeFor(EditorInfo info) {
        if (info == null) {
            return MODE_TEXT;
        }
        switch (info.inputType & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_NUMBER:
            case InputType.TYPE_CLASS_PHONE:
            case InputType.TYPE_CLASS_DATETIME:
                return MODE_NUMBER;
            default:
                return MODE_TEXT;
        }
    }

    public int getInputMode() {
        EditorInfo info = mService == null ? null : mService.getCurrentInputEditorInfo();
        if (mChosenMode >= 0 && info != null && info == mChosenFor) {
            return mChosenMode;
        }
        return modeFor(info);
    }

    /** The keyboard switched mode for the current editor. */
    public void setInputMode(int mode) {
        mChosenFor = mService == null ? null : mService.getCurrentInputEditorInfo();
        mChosenMode = mode;
    }
}
