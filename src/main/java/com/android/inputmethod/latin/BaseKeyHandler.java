/*
 * Gives special-key handlers a shared test for non-delete function codes and a dispatcher that
 * turns a number key into a keyboard switch and forwards a few other function codes to the current
 * InputController as key events.
 */
package com.android.inputmethod.latin;

import ah.AppSession;
import ah.KeyEventBuilder;
import helper.InputStateHelper;
import input.InputController;

/**
 * abstract object handler for special key event.
 */
public abstract class BaseKeyHandler {

    protected boolean isNonDeleteFunctionalKey(final int code) {
        // Every negative code counts as a function key except delete (-5), e.g. -1 gives true and
        // -5 or 97 gives false.
        return code < 0 && code != -5;
    }

    protected boolean handleFunctionKey(final int code) {
        // True means the code was taken even if no InputController exists at the moment; false
        // lets the caller handle the key.
        switch (code) {
            case -26: { // number
                InputController ic = InputStateHelper.getInputController();
                if (ic != null) {
                    ic.switchToNumber();
                }
                return true;
            }
            case -25: { // numberGrid
                InputController ic = InputStateHelper.getInputController();
                if (ic != null) {
                    ic.switchToNumberGrid();
                }
                return true;
            }
            case -11:
            case -17:
            case -16:
            case -15:
            case -14: {
                InputController ic = InputStateHelper.getInputController();
                if (ic != null) {
                    // These codes, -11 among them, are not handled here but sent on as a key event
                    // with the session's current state.
                    ic.onKeyEvent(
                            KeyEventBuilder.create(code, -1, -1),
                            null, AppSession.getInstance().getCurrentState());
                }
                return true;
            }
            // -7 and -1 are taken with no action here, so callers do not handle them further.
            case -7:
            case -1:
                return true;
            default:
                return false;
        }
    }

}
