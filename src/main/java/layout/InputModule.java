/*
 * Keeps the current input mode and shift state and rebuilds the whole keyboard from XML whenever
 * either changes, on orientation change and on input restart. applyInputMode and onFunctionKey
 * change the state and call refresh, which builds a Keyboard sized to the view and hands it to the
 * KeyboardView. buildKeyboard reads Row and Key elements, and addRow turns each key's percent
 * width into pixels, stacking rows one key height apart. Nothing is built until onCreateView has
 * set the view, since refresh returns early without it.
 */
package layout;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.latin.LatinIME;
import com.bralerix.inputmethod.keyboard.Key;
import com.bralerix.inputmethod.keyboard.Keyboard;
import com.bralerix.inputmethod.keyboard.KeyboardId;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.KeyboardView;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

import action.BoardAction;
import boardmodule.BoardModule;
import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import core.InputModeTracker;
import helper.InputStateHelper;
import inputview.InputViewHandler;
import tracking.TrackCallback;

/**
 * The keys board: a KeyboardView showing the keys for the editor's input mode (letters, symbols
 * or the number pad), read from the layouts in res/xml. Rows hold keys; a key has a label, a code
 * (default: the label's first character) and a width in percent of the keyboard (default 10).
 * Shift shows the letters in upper case for one letter (double shift locks it); the symbol key
 * switches between letters and symbols. The enter key is labelled for the editor's action.
 */
public class InputModule extends BoardModule implements TrackCallback, InputViewHandler {
    /**
     * Function key codes are negative so they cannot clash with character code points; enter uses
     * the newline code point, 10.
     */
    public static final int CODE_SHIFT = -1;
    public static final int CODE_CAPSLOCK = -2;
    public static final int CODE_SYMBOL = -3;
    public static final int CODE_EMOJI = -11;
    public static final int CODE_ENTER = '\n';

    private KeyboardView mKeyboardView;
    private int mInputMode = InputModeTracker.MODE_TEXT;
    private int mShiftState = KeyboardId.SHIFT_STATE_NONE;

    @Override
    protected View onCreateView(ViewGroup parent) {
        mKeyboardView = (KeyboardView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ime_keyboard_view, parent, false);
        return mKeyboardView;
    }

    public KeyboardView getKeyboardView() {
        return mKeyboardView;
    }

    public int getInputMode() {
        return mInputMode;
    }

    public int getShiftState() {
        return mShiftState;
    }

    /**
     * Each new editor starts unshifted and forces a rebuild even when the tracked mode is
     * unchanged, so the enter key picks up the new editor's action label.
     */
    void onStartInputView(EditorInfo info, boolean restarting) {
        mShiftState = KeyboardId.SHIFT_STATE_NONE;
        applyInputMode(InputModeTracker.getInstance().getInputMode(), true);
    }

    @Override
    public void applyInputMode(int inputMode, boolean force) {
        // Without force, an unchanged mode with a keyboard already shown skips the rebuild; a
        // missing view or keyboard always falls through.
        if (!force && inputMode == mInputMode && mKeyboardView != null
                && mKeyboardView.getKeyboard() != null) {
            return;
        }
        mInputMode = inputMode;
        // Shift only affects letters, so leaving text mode clears it and a return to text starts
        // in lower case.
        if (inputMode != InputModeTracker.MODE_TEXT) {
            mShiftState = KeyboardId.SHIFT_STATE_NONE;
        }
        refresh();
    }

    @Override
    public void refresh() {
        if (mKeyboardView == null) {
            return;
        }
        mKeyboardView.setKeyboard(buildKeyboard(mKeyboardView.getContext()));
    }

    @Override
    public void onOrientationChanged() {
        refresh();
    }

    @Override
    public void onRestartInput() {
        refresh();
    }

    /**
     * A function key of this board was typed; true when it was handled here (shift, caps lock,
     * the symbol switch, the emoji key opening the fun panel over the keys).
     */
    public boolean onFunctionKey(int code) {
        switch (code) {
            case CODE_SHIFT:
                if (mInputMode != InputModeTracker.MODE_TEXT) {
                    return true;
                }
                // Cycles none, then one-letter shift, then locked, then none again; in symbol or
                // number mode the key is consumed without changing state.
                mShiftState = mShiftState == KeyboardId.SHIFT_STATE_NONE
                        ? KeyboardId.SHIFT_STATE_MANUAL_SHIFTED
                        : mShiftState == KeyboardId.SHIFT_STATE_MANUAL_SHIFTED
                        ? KeyboardId.SHIFT_STATE_SHIFT_LOCKED : KeyboardId.SHIFT_STATE_NONE;
                refresh();
                return true;
            case CODE_CAPSLOCK:
                // Caps lock toggles straight between locked and none, so from a one-letter shift
                // it locks.
                mShiftState = mShiftState == KeyboardId.SHIFT_STATE_SHIFT_LOCKED
                        ? KeyboardId.SHIFT_STATE_NONE : KeyboardId.SHIFT_STATE_SHIFT_LOCKED;
                refresh();
                return true;
            case CODE_SYMBOL: {
                int mode = mInputMode == InputModeTracker.MODE_TEXT
                        ? InputModeTracker.MODE_SYMBOLS : InputModeTracker.MODE_TEXT;
                // The tracker is told as well, so the next onStartInputView, which reads the mode
                // back from it, keeps the switch.
                InputModeTracker.getInstance().setInputMode(mode);
                applyInputMode(mode, true);
                return true;
            }
            case CODE_EMOJI:
                // This board is not rebuilt; the key only asks for the emoji board to be shown.
                InputStateHelper.showBoard(BoardAction.BOARD_EMOJI);
                return true;
            default:
                return false;
        }
    }

    /** A character was typed: a one-letter shift ends. */
    public void onCharacterTyped() {
        // A locked shift stays across characters; only the one-letter shift ends.
        if (mShiftState == KeyboardId.SHIFT_STATE_MANUAL_SHIFTED) {
            mShiftState = KeyboardId.SHIFT_STATE_NONE;
            refresh();
        }
    }

    /**
     * Every mode other than number and symbols, text included, uses the qwerty layout.
     */
    private int layoutFor(int mode) {
        switch (mode) {
            case InputModeTracker.MODE_NUMBER:
                return R.xml.kbd_number;
            case InputModeTracker.MODE_SYMBOLS:
                return R.xml.kbd_symbols;
            default:
                return R.xml.kbd_qwerty;
        }
    }

    private static String enterLabel(Resources res, EditorInfo info) {
        // IME_MASK_ACTION keeps only the action bits of imeOptions, and the no-enter-action flag
        // overrides them; with no editor the action is unspecified, so both cases fall to the
        // plain enter label.
        int action = info == null ? EditorInfo.IME_ACTION_UNSPECIFIED
                : info.imeOptions & EditorInfo.IME_MASK_ACTION;
        if (info != null && (info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            action = EditorInfo.IME_ACTION_NONE;
        }
        switch (action) {
            case EditorInfo.IME_ACTION_GO:
                return res.getString(R.string.ime_label_go);
            case EditorInfo.IME_ACTION_SEARCH:
                return res.getString(R.string.ime_label_search);
            case EditorInfo.IME_ACTION_SEND:
                return res.getString(R.string.ime_label_send);
            case EditorInfo.IME_ACTION_NEXT:
                return res.getString(R.string.ime_label_next);
            case EditorInfo.IME_ACTION_DONE:
                return res.getString(R.string.ime_label_done);
            case EditorInfo.IME_ACTION_PREVIOUS:
                return res.getString(R.string.ime_label_previous);
            default:
                return res.getString(R.string.ime_label_enter);
        }
    }

    private Keyboard buildKeyboard(Context context) {
        Resources res = context.getResources();
        // An unmeasured view reports width 0, so the screen width is used until layout has run.
        int width = mKeyboardView.getWidth() > 0 ? mKeyboardView.getWidth()
                : res.getDisplayMetrics().widthPixels;
        int keyHeight = res.getDimensionPixelSize(R.dimen.ime_key_height);
        int gap = res.getDimensionPixelSize(R.dimen.ime_key_horizontal_gap);
        LatinIME ime = LatinIME.getInstance();
        EditorInfo info = ime == null ? null : ime.getCurrentInputEditorInfo();

        List<Key> keys = new ArrayList<>();
        int y = 0;
        XmlResourceParser parser = res.getXml(layoutFor(mInputMode));
        try {
            List<String[]> row = null;
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                // Keys are gathered as label, code and width strings and a row is laid out only at
                // its end tag, since centring needs the sum of its widths. Key elements outside a
                // Row are ignored, and y grows by one key height per row, so after the loop it
                // holds the total height of all rows.
                if (event == XmlPullParser.START_TAG && "Row".equals(parser.getName())) {
                    row = new ArrayList<>();
                } else if (event == XmlPullParser.START_TAG && "Key".equals(parser.getName())
                        && row != null) {
                    row.add(new String[]{parser.getAttributeValue(null, "label"),
                            parser.getAttributeValue(null, "code"),
                            parser.getAttributeValue(null, "width")});
                } else if (event == XmlPullParser.END_TAG && "Row".equals(parser.getName())
                        && row != null) {
                    addRow(res, row, y, width, keyHeight, gap, info, keys);
                    y += keyHeight;
                    row = null;
                }
            }
        } catch (Exception e) {
            // Any parse or number error aborts the whole build, and the parser is closed in
            // finally either way.
            throw new IllegalStateException("bad keyboard layout", e);
        } finally {
            parser.close();
        }
        return new Keyboard(new KeyboardId(mShiftState), width, y, 0, 0, 0, 0, keyHeight, null,
                keys);
    }

    private static void addRow(Resources res, List<String[]> row, int y, int width, int height,
            int gap, EditorInfo info, List<Key> out) {
        int total = 0;
        for (String[] spec : row) {
            // A key without a width counts as 10 percent; a non-numeric width throws
            // NumberFormatException.
            total += spec[2] == null ? 10 : Integer.parseInt(spec[2]);
        }
        // A row narrower than 100% is centred.
        int x = width * (100 - Math.min(100, total)) / 200;
        for (String[] spec : row) {
            int percent = spec[2] == null ? 10 : Integer.parseInt(spec[2]);
            // Integer division truncates: ten 10 percent keys on a 1085-pixel keyboard are 108
            // pixels each and leave 5 pixels free at the right.
            int keyWidth = width * percent / 100;
            String label = spec[0];
            // Without a code the label's first code point is used, so the label must then be
            // non-empty; a code of 10 marks enter, whose label is replaced by the editor's action
            // label.
            int code = spec[1] != null ? Integer.parseInt(spec[1]) : label.codePointAt(0);
            if (code == CODE_ENTER) {
                label = enterLabel(res, info);
            }
            // x advances by keyWidth alone, so keys sit edge to edge and no gap is added between
            // them here.
            out.add(new Key(label, code, x, y, keyWidth, height, gap, null, false));
            x += keyWidth;
        }
    }
}
