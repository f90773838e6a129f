package input;

import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.InputConnection;

import java.util.Locale;

import com.android.inputmethod.latin.LatinIME;

import engine.LocaleLoadCallback;
import layout.InputModule;

/**
 * The keyboard's side of the editor: commits text to the service's current InputConnection and
 * keeps the editor's selection and the typing locale.
 */
public class InputController {

    /** Told when the typing language changes. */
    public interface LocaleHandler {
        void onLocaleChanged(Locale locale);
    }

    private static final InputController sInstance = new InputController();

    private final EditorState mEditorState = new EditorState();
    private final LocaleHandler mLocaleHandler =
            locale -> loadLocale(locale, new LocaleLoadCallback());
    private InputMethodService mService;
    private Locale mLocale;

    public static InputController getInstance() {
        return sInstance;
    }

    public void init(InputMethodService service) {
        mService = service;
        mEditorState.reset();
    }

    public void loadLocale(Locale locale, LocaleLoadCallback callback) {
        mLocale = locale;
        if (callback != null) {
            callback.onLocaleLoaded(locale);
        }
    }

    public Locale getLocale() {
        return mLocale;
    }

    public LocaleHandler getLocaleHandler() {
        return mLocaleHandler;
    }

    public EditorState getEditorState() {
        return mEditorState;
    }

    private InputConnection getConnection() {
        return mService == null ? null : mService.getCurrentInputConnection();
    }

    public void commitText(CharSequence text) {
        InputConnection ic = getConnection();
        if (ic != null && text != null) {
            ic.commitText(text, 1);
        }
    }

    /** Ends any composing text and forgets the selection until the editor reports it again. */
    public void reset() {
        InputConnection ic = getConnection();
        if (ic != null) {
            ic.finishComposingText();
        }
        mEditorState.reset();
        ah.AppSession.getInstance().resetSuggestions();
    }

    public void setSelection(int start, int end) {
        mEditorState.setSelection(start, end);
    }

    private static InputModule getInputModule() {
        LatinIME ime = LatinIME.getInstance();
        return ime == null || ime.getLayoutManager() == null ? null
                : ime.getLayoutManager().getInputModule();
    }

    /** A function key of the keys board (shift, caps lock, symbols); true when handled. */
    public boolean onFunctionKey(int code) {
        InputModule module = getInputModule();
        return module != null && module.onFunctionKey(code);
    }

    /** A character reached the editor: a one-letter shift ends. */
    public void onCharacterTyped() {
        InputModule module = getInputModule();
        if (module != null) {
            module.onCharacterTyped();
        }
        onTextChanged();
    }

    /** The editor's text changed by the keyboard: the strip's words follow it. */
    public void onTextChanged() {
        ah.AppSession.getInstance().onTextChanged();
    }

    /** Shows the digits and symbols keys for the current editor. */
    public void switchToNumber() {
        switchInputMode(core.InputModeTracker.MODE_SYMBOLS);
    }

    /** Shows the number pad for the current editor. */
    public void switchToNumberGrid() {
        switchInputMode(core.InputModeTracker.MODE_NUMBER);
    }

    private void switchInputMode(int mode) {
        core.InputModeTracker.getInstance().setInputMode(mode);
        InputModule module = getInputModule();
        if (module != null) {
            module.applyInputMode(mode, false);
        }
    }

    /**
     * A key stroke from outside the keys' own typing (function keys, the emoji panel). A
     * function code goes to the keys board; a character has been typed with its key, so only a
     * one-letter shift ends.
     */
    public void onKeyEvent(ah.KeyInput event, com.bralerix.inputmethod.keyboard.Key key,
                           EditorState state) {
        if (event == null) {
            return;
        }
        if (event.getCode() < 0) {
            onFunctionKey(event.getCode());
        } else {
            onCharacterTyped();
        }
    }
}
