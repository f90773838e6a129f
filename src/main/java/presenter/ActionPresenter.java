package presenter;

import android.content.Context;
import android.content.ContextWrapper;
import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.android.inputmethod.latin.AudioHapticManager;
import com.bralerix.inputmethod.keyboard.Key;
import com.bralerix.inputmethod.keyboard.KeyboardActionListener;
import com.bralerix.modularization.CoolFont;

import input.InputController;

/**
 * The keyboard view's action listener: what its keys type goes to the editor through the input
 * method service the view runs in. Letters are typed as the keyboard shows them (upper case while
 * shifted), in the applied cool font style; delete removes the selection or one character, enter
 * runs the editor's action or types a new line.
 */
public class ActionPresenter extends BasePresenter implements KeyboardActionListener {
    private static final int CODE_DELETE = -5;
    private static final int CODE_ENTER = '\n';

    @Override
    public void onCodeInput(int code, Key key, int keyCode, boolean commit) {
        if (!commit) {
            return;
        }
        // Every typed key clicks and vibrates as the settings say.
        AudioHapticManager.getInstance().performViewHaptic(view);
        AudioHapticManager.getInstance().playKeyFeedback(code, key);
        if (code < 0 && code != CODE_DELETE && InputController.getInstance().onFunctionKey(code)) {
            return;
        }
        InputMethodService service = findService(view.getContext());
        if (service == null) {
            return;
        }
        InputConnection ic = service.getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        if (code == CODE_DELETE) {
            // A selection is removed whole; otherwise the character before the cursor.
            if (android.text.TextUtils.isEmpty(ic.getSelectedText(0))) {
                ic.deleteSurroundingText(1, 0);
            } else {
                ic.commitText("", 1);
            }
            InputController.getInstance().onTextChanged();
        } else if (code == CODE_ENTER) {
            EditorInfo info = service.getCurrentInputEditorInfo();
            int action = info == null ? EditorInfo.IME_ACTION_UNSPECIFIED
                    : info.imeOptions & EditorInfo.IME_MASK_ACTION;
            boolean noEnterAction = info != null
                    && (info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0;
            if (noEnterAction || action == EditorInfo.IME_ACTION_NONE
                    || action == EditorInfo.IME_ACTION_UNSPECIFIED) {
                ic.commitText("\n", 1);
            } else {
                ic.performEditorAction(action);
            }
        } else if (code >= ' ') {
            int display = getKeyboardView().toDisplayCode(code);
            String text = new String(Character.toChars(display));
            // A letter goes through the applied cool font style, unless the editor opts out.
            if (CoolFont.isSupport() && CoolFont.isUseCoolFont()) {
                String cool = CoolFont.getInstance().getCoolFontCode(display, Character.isUpperCase(display));
                if (cool != null) {
                    text = cool;
                }
            }
            ic.commitText(text, 1);
            InputController.getInstance().onCharacterTyped();
        }
    }

    @Override
    public void onCodeRelease(int code, boolean withSliding) {
    }

    @Override
    public void onTextInput(CharSequence text) {
        InputMethodService service = findService(view.getContext());
        InputConnection ic = service == null ? null : service.getCurrentInputConnection();
        if (ic != null && text != null) {
            ic.commitText(text, 1);
            InputController.getInstance().onTextChanged();
        }
    }

    private static InputMethodService findService(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof InputMethodService) {
                return (InputMethodService) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        // The service inflates its input view with the application context.
        return com.android.inputmethod.latin.LatinIME.getInstance();
    }
}
