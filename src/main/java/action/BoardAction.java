package action;

/**
 * The boards, panels and popups the keyboard can show, each named by the module class that
 * shows it (compared with the running module's class name).
 */
public enum BoardAction {
    BOARD_INPUT("layout.InputModule"),
    BOARD_EMOJI("com.bralerix.inputmethod.keyboard.ui.view.fun.FunBoardModule"),
    BOARD_MENU("com.bralerix.menu.MenuBoardModule"),
    BOARD_LANGUAGE("com.bralerix.inputmethod.keyboard.ui.view.keyboard.LanguageBoardModule"),
    BOARD_OWN_FONT_EXTRA("com.bralerix.inputmethod.keyboard.ui.view.function.FunctionStripView"),
    EXTRA_CLIPBOARD("app.floatingpanel.ClipboardFloatPanel"),
    FLOATING_EMOJI("app.floatingpanel.FloatingEmojiPanel"),
    KEYBOARD_GUIDE("com.bralerix.inputmethod.keyboard.ui.view.keyboard.AddMoreLanguageGuideView"),
    POPUP_POLICY("com.bralerix.ui.PrivacyPolicyDialog");

    private final String mModuleName;

    BoardAction(String moduleName) {
        mModuleName = moduleName;
    }

    public String moduleName() {
        return mModuleName;
    }
}
