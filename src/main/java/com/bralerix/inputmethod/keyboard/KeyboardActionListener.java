package com.bralerix.inputmethod.keyboard;

/**
 * Receives what the keyboard types: key codes and text.
 */
public interface KeyboardActionListener {

    /**
     * A key was typed.
     *
     * @param code    the key's code (a code point, or a negative function code)
     * @param key     the key, or null when the code does not come from a key on the keyboard
     * @param keyCode the Android key code matching the key, or KeyEvent.KEYCODE_UNKNOWN
     * @param commit  true when the code is final (not a preview of a key still pressed)
     */
    void onCodeInput(int code, Key key, int keyCode, boolean commit);

    /**
     * The key with this code was released.
     *
     * @param withSliding true when the finger slid off the key before release
     */
    void onCodeRelease(int code, boolean withSliding);

    /**
     * Text is typed as a whole (emoji, emoticons, key output text).
     */
    void onTextInput(CharSequence text);

    /**
     * A key stroke that was typed through onCodeInput goes on to the input controller (function
     * codes to the keys board).
     */
    default void sendEvent(ah.KeyInput event) {
        input.InputController.getInstance().onKeyEvent(event, null,
                ah.AppSession.getInstance().getCurrentState());
    }

    /**
     * A listener that does nothing; a stand-in until a real one is known.
     */
    KeyboardActionListener EMPTY = new Adapter();

    /**
     * Does nothing for every call; subclasses override what they need.
     */
    class Adapter implements KeyboardActionListener {
        @Override
        public void onCodeInput(int code, Key key, int keyCode, boolean commit) {
        }

        @Override
        public void onCodeRelease(int code, boolean withSliding) {
        }

        @Override
        public void onTextInput(CharSequence text) {
        }
    }
}
