package core;

import android.view.inputmethod.EditorInfo;

import input.InputController;
import layout.InputListener;

/**
 * The text side of the keyboard service: keeps the input controller in step with the editor (its
 * selection) and ends composing text when the input ends.
 */
public class TextEngine implements InputListener {

    @Override
    public void onStartInput(EditorInfo info, boolean restarting) {
        if (info != null) {
            InputController.getInstance().setSelection(info.initialSelStart, info.initialSelEnd);
        }
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
            int candidatesStart, int candidatesEnd) {
        InputController.getInstance().setSelection(newSelStart, newSelEnd);
    }

    @Override
    public void onFinishInput() {
        InputController.getInstance().reset();
    }
}
