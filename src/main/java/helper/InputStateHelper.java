package helper;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.LocaleManager;
import com.bralerix.inputmethod.keyboard.Keyboard;
import com.bralerix.inputmethod.keyboard.MoreKeysKeyboardView;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.InputRootView;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.KeyboardView;
import com.bralerix.subtype.Subtype;
import com.bralerix.ui.PrivacyPolicyDialog;

import action.BoardAction;
import board.BoardController;
import boardmodule.BoardModule;
import config.AppConfig;
import input.InputController;
import inputview.InputViewHandler;
import layout.LayoutManager;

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
     * The keyboard view's height once laid out, else the height of its keyboard, else the default
     * keyboard height (the containers are sized from it before the keyboard view exists).
     */
    public static int getKeyboardHeight() {
        KeyboardView view = getKeyboardView();
        if (view != null && view.getHeight() > 0) {
            return view.getHeight();
        }
        Keyboard keyboard = view == null ? null : view.getKeyboard();
        return keyboard != null ? keyboard.mOccupiedHeight : getResources().getDimensionPixelSize(
                coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R.dimen.ime_default_keyboard_height);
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

    // The service's layout, as LatinIME asks for it.

    private static LayoutManager getLayoutManager() {
        LatinIME ime = LatinIME.getInstance();
        return ime == null ? null : ime.getLayoutManager();
    }

    private static InputRootView getRootView() {
        LayoutManager manager = getLayoutManager();
        return manager == null ? null : manager.getContainerView();
    }

    /** The head section: the whole visible keyboard, the strip above the keys included. */
    public static RelativeLayout getHeadLayout() {
        InputRootView root = getRootView();
        return root == null ? null : root.findViewById(
                coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R.id.head_container);
    }

    /** The container of what shows over the keys (strip extras). */
    public static RelativeLayout getContentLayout() {
        InputRootView root = getRootView();
        return root == null ? null : root.getExtraContainer();
    }

    /** The float mode surface holding the touch bar. */
    public static RelativeLayout getSurfaceLayout() {
        InputRootView root = getRootView();
        return root == null ? null : root.getFloatModeTouchBarContainer();
    }

    /** The keyboard's height before it is laid out: its keys' height, else the default dimen. */
    public static int getDefaultHeight() {
        return getKeyboardHeight();
    }

    /** The keyboard background's height: the keys and the function strip above them. */
    public static int getBackgroundHeight(int functionStripHeight) {
        return getDefaultHeight() + functionStripHeight;
    }

    public static int getTopOffset() {
        return 0;
    }

    public static int getBottomOffset() {
        return AppConfig.getInstance().getBottomOffset();
    }

    /** Window bounds of the candidate popup shown over the keyboard; empty when none shows. */
    public static Rect getCandidateBounds() {
        Rect bounds = new Rect();
        View root = getWindowRoot();
        View candidate = root == null ? null : root.findViewById(
                coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R.id.candidate_position);
        if (candidate != null && candidate.isShown()) {
            candidate.getGlobalVisibleRect(bounds);
        }
        return bounds;
    }

    public static InputViewHandler getInputViewHandler() {
        LayoutManager manager = getLayoutManager();
        return manager == null ? null : manager.getInputModule();
    }

    /** The running board shown for the action, or null. */
    public static BoardModule getModule(BoardAction action) {
        LayoutManager manager = getLayoutManager();
        if (manager == null) {
            return null;
        }
        for (BoardModule.BoardType type : BoardModule.BoardType.values()) {
            BoardController controller = manager.getBoardController(type);
            BoardModule module = controller == null ? null : controller.getCurrentModule();
            if (module != null && module.getClass().getName().equals(action.moduleName())) {
                return module;
            }
        }
        return null;
    }

    public static void showPopup(BoardAction action) {
        LatinIME ime = LatinIME.getInstance();
        if (ime != null && action == BoardAction.POPUP_POLICY) {
            new PrivacyPolicyDialog().showPolicy(ime, true);
        }
    }

    /** The keys are the board shown. */
    public static boolean isBoardInputShown() {
        return getModule(BoardAction.BOARD_INPUT) != null && getKeyboardContainer() != null
                && getKeyboardContainer().isShown();
    }

    public static boolean isSecondaryShown() {
        LayoutManager manager = getLayoutManager();
        BoardController secondary = manager == null ? null
                : manager.getBoardController(BoardModule.BoardType.SECONDARY);
        return secondary != null && secondary.getCurrentModule() != null;
    }

    /** The typing language is the language code given. */
    public static boolean isLanguage(String language) {
        LocaleManager locales = LocaleManager.getInstance();
        return locales != null && locales.getCurrentLocale() != null
                && locales.getCurrentLocale().getLanguage().equals(language);
    }

    /** Types the code as if its key was pressed. */
    public static void sendCode(int code) {
        KeyboardView view = getKeyboardView();
        if (view != null) {
            view.getActionListener().onCodeInput(code, null, KeyEvent.KEYCODE_UNKNOWN, true);
        }
    }

    /** Closes the board shown for the action, if it shows. */
    public static void dismiss(BoardAction action) {
        LayoutManager manager = getLayoutManager();
        if (manager == null || getModule(action) == null) {
            return;
        }
        for (BoardModule.BoardType type : BoardModule.BoardType.values()) {
            BoardController controller = manager.getBoardController(type);
            BoardModule module = controller == null ? null : controller.getCurrentModule();
            if (module != null && module.getClass().getName().equals(action.moduleName())) {
                if (type == BoardModule.BoardType.SECONDARY) {
                    controller.close();
                } else {
                    controller.reset();
                }
            }
        }
    }

    /** The board's key was used: its board opens, or closes when it shows. */
    public static void dispatchAction(BoardAction action) {
        if (getModule(action) != null) {
            dismiss(action);
        } else {
            showBoard(action);
        }
    }

    /** Closes the board shown for the action, if it shows. */
    public static void closeBoard(BoardAction action) {
        dismiss(action);
    }

    /**
     * The typing language became the subtype's: its dictionary is loaded and the keys laid out
     * again.
     */
    public static void onSubtypeChanged(Subtype subtype) {
        if (subtype == null) {
            return;
        }
        InputController.getInstance().getLocaleHandler().onLocaleChanged(subtype.getJavaLocale());
        BoardModule input = getModule(BoardAction.BOARD_INPUT);
        if (input != null) {
            input.refresh();
        }
    }

    /** The keyboard's side of the editor. */
    public static input.InputController getInputController() {
        return input.InputController.getInstance();
    }

    /** The floating panels shown now, by the action that shows them. */
    private static final java.util.Map<BoardAction, panel.FloatingPanel> sFloatingPanels =
            new java.util.EnumMap<>(BoardAction.class);

    /**
     * Shows the floating panel the action names (its class) in the input view's float container;
     * a panel already shown stays.
     */
    public static void show(BoardAction action) {
        show(action, null);
    }

    /** As show(action), the panel started with data as its intent. */
    public static void show(BoardAction action, android.content.Intent data) {
        InputRootView root = getRootView();
        if (root == null || sFloatingPanels.containsKey(action)) {
            return;
        }
        try {
            Object created = Class.forName(action.moduleName()).getDeclaredConstructor().newInstance();
            if (created instanceof panel.FloatingPanel) {
                panel.FloatingPanel floating = (panel.FloatingPanel) created;
                floating.setIntent(data);
                sFloatingPanels.put(action, floating);
                floating.attach(root.getFloatContainer());
            }
        } catch (ReflectiveOperationException e) {
            utils.Logger2.logError(e);
        }
    }

    /** The floating panel shown for the action, or null. */
    public static panel.FloatingPanel get(BoardAction action) {
        return sFloatingPanels.get(action);
    }

    /** Takes the floating panel shown for the action away. */
    public static void hide(BoardAction action) {
        panel.FloatingPanel floating = sFloatingPanels.remove(action);
        if (floating != null) {
            floating.detach();
        }
    }

    /** The keys' container, placed in the input view (its margins move the keys). */
    public static RelativeLayout getKeyboardLayout() {
        return getKeyboardContainer();
    }

    /**
     * Shows the board the action names: a board module over the keys (the secondary container,
     * which covers the keys while they stay in place), or a floating panel.
     */
    public static void showBoard(BoardAction action) {
        LayoutManager manager = getLayoutManager();
        if (manager == null || getModule(action) != null) {
            return;
        }
        try {
            Class<?> type = Class.forName(action.moduleName());
            if (BoardModule.class.isAssignableFrom(type)) {
                BoardController controller = manager.getBoardController(BoardModule.BoardType.SECONDARY);
                if (controller != null) {
                    controller.show((BoardModule) type.getDeclaredConstructor().newInstance());
                }
            } else if (panel.FloatingPanel.class.isAssignableFrom(type)) {
                show(action);
            }
        } catch (ReflectiveOperationException e) {
            utils.Logger2.logError(e);
        }
    }

    private static int sFunTopHeight;

    /** The fun panel's width: the keys' width. */
    public static int getFunWidth() {
        return getKeyboardWidth();
    }

    /**
     * The fun panel's height: the keys' height (the panel covers the keys; the strip on top of
     * the emoji panel takes its height from the content).
     */
    public static int getFunHeight() {
        return getDefaultHeight();
    }

    /** The height of the strip on top of the fun panel (0 while it is hidden). */
    public static void setFunTopHeight(int height) {
        sFunTopHeight = height;
    }

    /** The keys' container of the input view, or null without a running keyboard. */
    public static RelativeLayout getKeyboardContainer() {
        InputRootView root = getRootView();
        return root == null ? null : root.getKeyboardContainer();
    }

    /** What the floating keyboard has besides its keys: the touch bar under them (0 when docked). */
    public static int getFloatingExtraHeight() {
        if (!AppConfig.getInstance().isFloating()) {
            return 0;
        }
        return getResources().getDimensionPixelSize(
                coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R.dimen.ime_float_touchbar_height);
    }

    // The function strip and its holders.

    /** The function strip's height: while searching the search bar's over the words', else the words'. */
    public static int getStripHeight() {
        int height = getResources().getDimensionPixelSize(
                coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R.dimen.suggestions_strip_height);
        return funsettings.FunSettingsManager.getInstance().isSearchShowing() ? height
                + getResources().getDimensionPixelSize(
                coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R.dimen.strip_search_view_height)
                : height;
    }

    /** The width the strip's candidate rows have: the keyboard's. */
    public static int getCandidateWidth() {
        return getKeyboardWidth();
    }

    /** The container above the keys that holds the function strip. */
    public static RelativeLayout getCandidateHolder() {
        return getContentLayout();
    }

    /** The candidate holder is as high as the strip it holds. */
    public static int getCandidateHolderHeight(int stripHeight) {
        return stripHeight;
    }

    /** The holder of the strip's entry bar: the candidate holder. */
    public static RelativeLayout getEntryHolder() {
        return getCandidateHolder();
    }

    public static int getEntryHolderHeight() {
        RelativeLayout holder = getCandidateHolder();
        if (holder != null && holder.getLayoutParams() != null
                && holder.getLayoutParams().height > 0) {
            return holder.getLayoutParams().height;
        }
        return getStripHeight();
    }

    /** The typing language's code ("en"), or "" before a locale is known. */
    public static String getCurrentLanguage() {
        LocaleManager locales = LocaleManager.getInstance();
        return locales == null || locales.getCurrentLocale() == null ? ""
                : locales.getCurrentLocale().getLanguage();
    }

    /** The keyboard shows and types into an editor. */
    public static boolean isInputActive() {
        LatinIME ime = LatinIME.getInstance();
        return ime != null && ime.isInputViewShown() && ime.getCurrentInputConnection() != null;
    }

    public static boolean isInputShown() {
        LatinIME ime = LatinIME.getInstance();
        return ime != null && ime.isInputViewShown();
    }

    /** The keys are covered by a secondary board. */
    public static boolean isSuspended() {
        return isSecondaryShown();
    }

    /** The board of the action shows. */
    public static boolean isActionActive(BoardAction action) {
        return getModule(action) != null;
    }

    private static final java.util.Map<BoardAction, android.content.Intent> sPendingActions =
            new java.util.EnumMap<>(BoardAction.class);

    /** The action was started and its board is not shown yet. */
    public static synchronized boolean isActionPending(BoardAction action) {
        return sPendingActions.containsKey(action);
    }

    public static synchronized void cancelAction(BoardAction action) {
        sPendingActions.remove(action);
    }

    /**
     * Shows the action's board over the keys on the next main-loop turn, with data as its start
     * intent (the caller may still fill it in until then): a board module, or a floating panel
     * (shown anew when it shows already). Other actions stay pending until cancelled.
     */
    public static synchronized void startAction(final BoardAction action,
            android.content.Intent data) {
        sPendingActions.put(action, data);
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showPendingAction(action);
            }
        });
    }

    private static void showPendingAction(BoardAction action) {
        android.content.Intent data;
        synchronized (InputStateHelper.class) {
            data = sPendingActions.get(action);
        }
        LayoutManager manager = getLayoutManager();
        if (data == null || manager == null) {
            return;
        }
        BoardModule module;
        try {
            Class<?> type = Class.forName(action.moduleName());
            if (panel.FloatingPanel.class.isAssignableFrom(type)) {
                cancelAction(action);
                hide(action);
                show(action, data);
                return;
            }
            if (!BoardModule.class.isAssignableFrom(type)) {
                return;
            }
            module = (BoardModule) type.newInstance();
        } catch (Exception e) {
            return;
        }
        synchronized (InputStateHelper.class) {
            sPendingActions.remove(action);
        }
        module.setIntent(data);
        manager.getBoardController(BoardModule.BoardType.SECONDARY).show(module);
    }

    /** The keys' view (the keyboard view the input window shows), or null. */
    public static View getView() {
        return getKeyboardView();
    }
}
