/*
 * Runs the keyboard's input method service and passes each framework lifecycle callback to three
 * listeners, a layout manager, a text engine and a plugin manager, in that fixed order. It also
 * does work of its own around those hand-offs: engine mode setup, timing records, permission and
 * privacy prompts, cache trimming and broadcasts. It computes the touchable and content insets for
 * floating and docked layouts. It keeps the newest service object in a static field. The keys can
 * be sent to a field inside the keyboard instead of the app's editor, and text that arrives by
 * broadcast is held until the next start of input, where it is committed.
 */
package com.android.inputmethod.latin;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Region;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputMethod;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import action.BoardAction;
import board.BoardController;

import boardmodule.BoardModule;

import com.bumptech.glide.Glide;
import com.zalrara.modulesystem.workman.WorkMan;
import com.zalrara.modulesystem.workman.WorkMode;
import com.bralerix.event.app.EventTracker.ExtraBundle;
import com.bralerix.inputmethod.keyboard.ui.module.EmojiAppStyleManager;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.KeyboardView;
import com.bralerix.subtype.DictDownloadManager;
import com.bralerix.subtype.SubtypeUtils;
import com.bralerix.ui.PrivacyPolicyDialog;

import ti.InputManager;
import ti.StickerManager;

import input.InputController;

import inputview.InputViewHandler;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import layout.InputListener;
import layout.InputModule;

import org.greenrobot.eventbus.EventBus;

import jh.KeyboardSizeUtils;
import log.LogService;

import theme.CameraUtils;
import theme.Theme2;
import theme.ThemeManager;

import tracking.TrackCallback;

import common.CacheCleaner;
import common.SettingsIntents;

/**
 * The framework creates this service. Most of its work is done by singletons reached through
 * static calls and by the listeners filled in during onCreate.
 */
public class LatinIME extends InputMethodService {

    /**
     * The most recently constructed service. The constructor replaces it and stops the one it held
     * before. Until the first construction it is null.
     */
    private static LatinIME sInstance;

    /**
     * Set only in onCreateInputMethodInterface, so it is null until the framework asks for the
     * interface. getInputMethod hands it out.
     */
    private InputMethodInterface mInputMethod;
    /**
     * Each dispatch method walks this list in order, so listeners hear every event in the order
     * they were added. It is empty until onCreate calls registerModules, so any dispatch before
     * that reaches no one.
     */
    private final List<InputListener> mInputListeners = new LinkedList<>();

    /**
     * These three are built with the service and are never reassigned, so their getters never
     * return null. registerModules adds them to the listener list.
     */
    private final layout.LayoutManager mLayoutManager = new layout.LayoutManager();
    private final core.TextEngine mTextEngine = new core.TextEngine();
    private final core.PluginManager mPluginManager = new core.PluginManager();
    /**
     * Created at the end of onCreate. onDestroy calls stop on it without a null check, so
     * onDestroy depends on onCreate having run first.
     */
    private core.StartupTimer mStartupTimer;

    /**
     * Set to true by attachToken, or when isWindowTokenReady finds a token on the window. Nothing
     * in this class sets it back to false.
     */
    private boolean mTokenAttached = false;

    /**
     * Scratch objects for the floating-mode inset math. They are created on first use and then
     * reused on every later inset pass.
     */
    private Rect mTouchBarRect;
    private Region mTouchBarRegion;
    private Rect mLayoutRect;

    /**
     * Committed and then cleared by onStartInput. Null or empty text is not committed; it stays as
     * it is until it is replaced.
     */
    private String mPendingText;

    /** The web search page's send: its text goes into the editor when input starts there again. */
    private final android.content.BroadcastReceiver mPendingTextReceiver =
            new android.content.BroadcastReceiver() {
                // getStringExtra gives null when the extra is absent. A broadcast without the
                // extra therefore wipes out any pending text held from earlier.
                @Override
                public void onReceive(Context context, Intent intent) {
                    setPendingText(intent.getStringExtra("PENDING_INPUT_TEXT"));
                }
            };

    /** The keyboard's own text field that the keys type into (the strip's search bar), or null. */
    private android.view.inputmethod.InputConnection mLocalConnection;
    /**
     * Always assigned together with mLocalConnection in setLocalInput. While it is non-null,
     * getCurrentInputEditorInfo returns it in place of the app editor's info.
     */
    private EditorInfo mLocalEditorInfo;

    static {
        // Runs once when the class loads, before any constructor or onCreate, so the engine mode
        // is chosen before the first service object exists.
        configureSwitchTarget();
    }

    public LatinIME() {
        // The old instance is stopped before the static reference is moved to this one.
        // getInstance then returns only the newest service.
        LatinIME instance = sInstance;
        if (instance != null) {
            instance.stopSelf();
        }
        registry.ServiceRegistry.register(this);
        sInstance = this;
    }

    private void dispatchConfigurationChanged(Configuration newConfig) {
        // The dispatch methods below all work the same way: a plain loop in registration order. An
        // exception thrown by one listener ends the loop, so the listeners after it miss that
        // event.
        for (InputListener listener : mInputListeners) {
            listener.onConfigurationChanged(newConfig);
        }
    }

    private void dispatchCreate() {
        for (InputListener listener : mInputListeners) {
            listener.onCreate();
        }
    }

    private void dispatchContextReady() {
        Context context = getApplicationContext();
        for (InputListener listener : mInputListeners) {
            listener.onContextReady(context);
        }
    }

    private void dispatchDestroy() {
        for (InputListener listener : mInputListeners) {
            listener.onDestroy();
        }
    }

    private void dispatchFinishInput() {
        for (InputListener listener : mInputListeners) {
            listener.onFinishInput();
        }
    }

    private void dispatchFinishInputView(boolean finishingInput) {
        for (InputListener listener : mInputListeners) {
            listener.onFinishInputView(finishingInput);
        }
    }

    /**
     * Reached only through the setInputView override, after the framework has taken the new view.
     */
    private void dispatchSetInputView(View view) {
        for (InputListener listener : mInputListeners) {
            listener.onSetInputView(view);
        }
    }

    private void dispatchStartInput(EditorInfo info, boolean restarting) {
        for (InputListener listener : mInputListeners) {
            listener.onStartInput(info, restarting);
        }
    }

    private void dispatchStartInputView(EditorInfo info, boolean restarting) {
        for (InputListener listener : mInputListeners) {
            listener.onStartInputView(info, restarting);
        }
    }

    private void dispatchUnbindInput() {
        for (InputListener listener : mInputListeners) {
            listener.onUnbindInput();
        }
    }

    /**
     * Called from onUpdateSelection only while the input view is shown, so listeners hear no
     * selection changes when the keyboard is hidden.
     */
    private void dispatchUpdateSelection(
            int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
            int candidatesStart, int candidatesEnd) {

        for (InputListener listener : mInputListeners) {
            listener.onUpdateSelection(
                    oldSelStart, oldSelEnd,
                    newSelStart, newSelEnd,
                    candidatesStart, candidatesEnd);
        }
    }

    private void dispatchWindowHidden() {
        for (InputListener listener : mInputListeners) {
            listener.onWindowHidden();
        }
    }

    private void dispatchWindowShown() {
        for (InputListener listener : mInputListeners) {
            listener.onWindowShown();
        }
    }

    public static LatinIME getInstance() {
        // Null before the first construction. After a later construction it returns the newer
        // object, not necessarily the one the caller started with.
        return sInstance;
    }

    /**
     * Applies one of three engine modes. Switching is allowed when the flag is on or when the
     * remote value is anything but "1". Its default of "0" means a missing value allows switching.
     * For example, with the flag off and a remote value of "1", switchAllowed is false and the
     * default mode is applied, whatever the switch setting says.
     */
    private static void configureSwitchTarget() {
        boolean switchAllowed = config.FeatureFlags.IGNORE_REMOTE_SWITCH || !"1".equals(
                va.RemoteConfig.getInstance()
                .getString("switch_to_google_force", "0"));
        if (switchAllowed && KeyboardSizeUtils.isEngineSwitchEnabled()) {
            if (KeyboardSizeUtils.isPrimaryEngine()) {
                engine.EngineSettings.applyPrimaryMode(com.bralerix.application.AppHolder.getInstance().getContext());
            } else {
                engine.EngineSettings.applySecondaryMode(com.bralerix.application.AppHolder.getInstance().getContext());
            }
        } else {
            engine.EngineSettings.applyDefaultMode(com.bralerix.application.AppHolder.getInstance().getContext());
        }
    }

    private void registerModules() {
        // Clearing first means a second call gives the same three entries rather than duplicates.
        // The order of adds is the order of every later dispatch.
        mInputListeners.clear();
        mInputListeners.add(mLayoutManager);
        mInputListeners.add(mTextEngine);
        mInputListeners.add(mPluginManager);
    }

    /**
     * Whether the input window token is available. Once seen, it is remembered.
     */
    private boolean isWindowTokenReady() {
        // Once true, the flag short-circuits the check. After that the window is not inspected
        // again.
        if (mTokenAttached) {
            return true;
        }
        Dialog dialog = getWindow();
        // Either window can be missing early in the service's life. In that case the flag keeps
        // its current value (false) and the caller treats the token as not ready.
        if (dialog != null && dialog.getWindow() != null) {
            IBinder token = dialog.getWindow().getAttributes().token;
            mTokenAttached = token != null;
        }
        return mTokenAttached;
    }

    @Override
    public Resources getResources() {
        // Returns null while no base context is attached, instead of calling through to the
        // superclass with nothing to read from. Callers at that stage must handle null.
        return getBaseContext() == null ? null : super.getResources();
    }

    /**
     * Public and never called inside this class. It sends the ready signal to every registered
     * listener.
     */
    public void dispatchInputReady() {
        for (InputListener listener : mInputListeners) {
            listener.onInputReady();
        }
    }

    @Override
    public void onComputeInsets(Insets outInsets) {
        // The superclass fills in default insets first. Everything below only overwrites fields of
        // that result.
        super.onComputeInsets(outInsets);

        if (config.FeatureFlags.DEBUG)  {
            Log.i("LatinIME", "onComputeInsets()");
        }

        RelativeLayout layoutH = helper.InputStateHelper.getHeadLayout();
        RelativeLayout layoutC = helper.InputStateHelper.getContentLayout();
        RelativeLayout layoutS = helper.InputStateHelper.getSurfaceLayout();
        // If any of the three layouts is missing, the insets the superclass computed stay as they
        // are, including the top insets.
        if (layoutH == null || layoutC == null || layoutS == null) {
            return;
        }

        boolean isFloatMode = config.AppConfig.getInstance().isFloatMode();

        int containerHeight = mLayoutManager.getContainerView().getHeight();

        // calculate height of keyboard's content
        int headSectionHeight = layoutH.getHeight();
        // A head section as tall as the whole container would make contentTop zero or
        // negative, so the default height is used in its place.
        if (headSectionHeight >= containerHeight) {
            // getDefaultHeight comes from the state helper, so the fallback contentTop is only
            // positive if that default is smaller than the container.
            headSectionHeight = helper.InputStateHelper.getDefaultHeight();
        }
        // contentTop is the y offset where keyboard content starts inside the container, not
        // the keys' own height. For example, a container 1000 high with top offset 0, head section
        // 400 and bottom offset 0 gives 600. That 600 becomes both the top of the touchable region
        // and the content top inset below.
        int contentTop = containerHeight
                - helper.InputStateHelper.getTopOffset() - headSectionHeight
                - helper.InputStateHelper.getBottomOffset();

        // The touchable region is set only while the head layout is shown. Otherwise
        // touchableInsets keeps the superclass value, and only the top insets below change.
        if (layoutH.isShown()) {
            outInsets.touchableInsets = Insets.TOUCHABLE_INSETS_REGION;

            KeyboardView keyboardView = helper.InputStateHelper.getKeyboardView();
            // When the keyboard view is descending, the region starts at y 0 in both modes, so the
            // whole height above the keys can be touched.
            boolean isDescending = keyboardView != null && keyboardView.isDescending();

            if (isFloatMode) {
                // The floating region is the head layout's own bounds, stretched downward by the
                // configured floating bottom offset.
                int top = isDescending ? 0 : layoutH.getTop();
                outInsets.touchableRegion.set(
                        layoutH.getLeft(), top,
                        layoutH.getRight(),
                        layoutH.getBottom() + config.AppConfig.getInstance().getFloatBottomOffset());

                RelativeLayout touchBar = mLayoutManager.getContainerView().getFloatModeTouchBar();
                if (touchBar != null) {
                    if (mTouchBarRect == null) {
                        mTouchBarRect = new Rect();
                    }
                    if (mTouchBarRegion == null) {
                        mTouchBarRegion = new Region();
                    }
                    if (mLayoutRect == null) {
                        mLayoutRect = new Rect();
                    }

                    // Remove the surface area outside the touch bar from the touchable region.
                    touchBar.getGlobalVisibleRect(mTouchBarRect);
                    layoutS.getGlobalVisibleRect(mLayoutRect);
                    mTouchBarRegion.set(mLayoutRect);
                    mTouchBarRegion.op(mTouchBarRect, Region.Op.DIFFERENCE);
                    outInsets.touchableRegion.op(mTouchBarRegion, Region.Op.DIFFERENCE);
                }
            } else {
                int top = isDescending ? 0 : contentTop;

                // The region always spans the full display width, whatever width the container
                // has.
                int width = resources.TypedArrayReader.getDisplayWidth(getResources());

                outInsets.touchableInsets = Insets.TOUCHABLE_INSETS_REGION;
                // Continuing the example above, with a width of 1080 the region is 0,600 to
                // 1080,1000.
                outInsets.touchableRegion.set(0, top, width, containerHeight);

                Rect candidateBounds = helper.InputStateHelper.getCandidateBounds();
                // An empty candidate rectangle adds nothing. A non-empty one is joined to the
                // keyboard area by thin strips along the right edge.
                if (candidateBounds.height() > 0) {
                    // A one-pixel column at the right edge runs from the bottom of the candidates
                    // down to the region top. For example, width 1080, top 600 and candidates
                    // 0,100 to 500,200 add a column from 1079,200 to 1080,600.
                    if (candidateBounds.bottom < top) {
                        outInsets.touchableRegion.op(
                                width - 1, candidateBounds.bottom, width, top, Region.Op.UNION);
                    }
                    if (candidateBounds.right < width) {
                        // A one-pixel row along the bottom of the candidates runs from their right
                        // side to the screen edge. In the same example that is 500,199 to
                        // 1080,200, which meets the right-edge column so the three pieces touch.
                        outInsets.touchableRegion.op(
                                candidateBounds.right, candidateBounds.bottom - 1, width,
                                candidateBounds.bottom, Region.Op.UNION);
                    }
                    outInsets.touchableRegion.op(candidateBounds, Region.Op.UNION);
                }
            }
        }

        // Float mode takes its top insets from the layout utility. Docked mode uses contentTop
        // even when the head layout is hidden.
        if (isFloatMode) {
            // Floating mode ignores contentTop and takes one inset from the layout utility for
            // both content and visible top.
            outInsets.contentTopInsets = outInsets.visibleTopInsets =
                    gk.LayoutUtils.getTopInset(this);
        } else {
            outInsets.contentTopInsets = contentTop;
            outInsets.visibleTopInsets = contentTop;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The stored orientation is compared before it is updated at the end. So the orientation
        // hook and the emoji dismissal run only when the orientation really changed.
        onehand.OneHandConfig oneHand = onehand.OneHandConfig.getInstance();
        if (oneHand.getOrientation() != newConfig.orientation) {
            // Only a visible input view is told about the rotation. A hidden one gets nothing
            // here, though the listeners still receive the new configuration below.
            if (isInputViewShown()) {
                InputViewHandler handler = helper.InputStateHelper.getInputViewHandler();
                if (handler != null) {
                    handler.onOrientationChanged();
                }
            }
            vg.EmojiViewHelper.dismiss();
        }

        dispatchConfigurationChanged(newConfig);
        // The preview cache is cleared on every configuration change, not just on rotation.
        preview.PreviewCache.getInstance().clear();

        // This must come after the comparison and the dispatch, or the next change would be
        // compared against the wrong value and listeners here would see the new orientation
        // already stored.
        oneHand.setOrientation(newConfig.orientation);

        super.onConfigurationChanged(newConfig);

        if (config.FeatureFlags.DEBUG) {
            Log.i("LatinIME", "()");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (config.FeatureFlags.DEBUG) {
            Log.i("LatinIME", "onCreate()");
        }

        long initStartElapsedMillis = SystemClock.elapsedRealtime();

        // The app holder is given the context before anything else, because the calls that follow,
        // including the one at the end of this method, read their context through it.
        com.bralerix.application.AppHolder.getInstance().init(getApplicationContext());
        com.bralerix.application.AppInitializer.initOnServiceReady();

        com.bralerix.application.ComponentInitializer.init(getApplicationContext());

        // Register input modules
        registerModules();

        va.RemoteConfig.getInstance().load();

        core.InputModeTracker.getInstance().init(this);
        onehand.OneHandConfig.getInstance().init(this);
        onehand.OneHandConfig.getInstance().setCreateTime(System.currentTimeMillis());
        // getInstance returns this object here, because the constructor has already stored it.
        InputController.getInstance().init(getInstance());
        engine.EngineSettings.init(getInstance());
        SessionHandler.getInstance().start();
        LocaleManager.init(this);
        ThemeManager.getInstance().init();

        Locale systemLocale = LocaleManager.getInstance().getCurrentLocale();
        // The system locale is loaded only after the controller and locale manager have been set
        // up by the lines above.
        InputController.getInstance().loadLocale(systemLocale, new engine.LocaleLoadCallback());
        ah.AppSession.getInstance().setDictionaryListener(ah.AppSession.getInstance().getDictionaryLoader());

        dispatchCreate();

        // The receiver is registered as not exported, so broadcasts from other apps cannot deliver
        // pending text to it. onDestroy unregisters it.
        androidx.core.content.ContextCompat.registerReceiver(this, mPendingTextReceiver,
                new android.content.IntentFilter("ACTION_UPDATE_PENDING_INPUT_TEXT"),
                androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED);

        runtime.RuntimeConfig.policyState = PrivacyPolicyDialog.getPolicyState();

        long endTimeElapsedMillis = SystemClock.elapsedRealtime();
        // The elapsed milliseconds are cast to int. They cover the work after super.onCreate, up
        // to just before the startup timer starts.
        int creationDuration = (int) (endTimeElapsedMillis - initStartElapsedMillis);

        input.session.FunDrawManager.getInstance().recordCreateDuration(creationDuration);

        mStartupTimer = new core.StartupTimer();
        mStartupTimer.start(this);
    }

    @Override
    public AbstractInputMethodImpl onCreateInputMethodInterface() {
        // A new interface object is built on every call and stored, so getInputMethod returns the
        // latest one.
        mInputMethod = new InputMethodInterface();
        return mInputMethod;
    }

    @Override
    public View onCreateInputView() {
        if (config.FeatureFlags.DEBUG)  {
            Log.i("LatinIME", "onCreateInputView()");
        }
        // The recorded duration covers only the context-ready dispatch between the two timestamps.
        input.session.FunDrawManager.getInstance().markCreateInputViewStart();
        onehand.OneHandConfig.getInstance().setInputViewCreateStart(SystemClock.elapsedRealtime());
        dispatchContextReady();
        input.session.FunDrawManager.getInstance().recordCreateInputViewDuration((int) (SystemClock.elapsedRealtime() -
                onehand.OneHandConfig.getInstance().getInputViewCreateStart()));
        // The same container from the layout manager is returned on every call, including calls
        // made from refreshInputView.
        return mLayoutManager.getContainerView();
    }

    @Override
    public void onDestroy() {
        // Listeners are torn down before the receiver is unregistered and before the shared
        // dictionary and language state are cleared.
        dispatchDestroy();
        unregisterReceiver(mPendingTextReceiver);

        mStartupTimer.stop();

        dictionary.DictionaryManager.getInstance().release();
        // Clears the stored language name, so the language comparison in onStartInputView starts
        // from scratch.
        onehand.OneHandConfig.getInstance().setLanguage("");

        super.onDestroy();
        if (config.FeatureFlags.DEBUG) {
            Log.i("LatinIME", "onDestroy()");
        }
    }

    @Override
    public boolean onEvaluateFullscreenMode() {
        if (config.FeatureFlags.DEBUG) {
            Log.i("LatinIME", "onEvaluateFullscreenMode()");
        }
        // Fullscreen is chosen only when nothing blocks it, the superclass agrees and the size
        // utility allows it. Even then, an editor that sets the no-extract-UI flag turns it off; a
        // null editor info leaves it on.
        boolean isFullview = false;
        if (!config.AppConfig.getInstance().isFullscreenBlocked()) {
            boolean fullscreenAllowed = KeyboardSizeUtils.isFullscreenAllowed(getResources());
            isFullview = super.onEvaluateFullscreenMode() && fullscreenAllowed;
            if (isFullview) {
                EditorInfo info = getCurrentInputEditorInfo();
                isFullview = info == null || (info.imeOptions & EditorInfo.IME_FLAG_NO_EXTRACT_UI) == 0;
            }
        }
        return isFullview;
    }

    @Override
    public void onFinishInput() {
        // The superclass finishes first, and only then do listeners learn that input ended.
        super.onFinishInput();
        if (config.FeatureFlags.DEBUG) {
            Log.i("LatinIME", "onFinishInput()");
        }

        dispatchFinishInput();
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        super.onFinishInputView(finishingInput);

        if (config.FeatureFlags.DEBUG) {
            Log.i("LatinIME", "onFinishInputView()");
        }

        // The emoji view is dismissed before listeners are told, so they see it already closed.
        vg.EmojiViewHelper.dismiss();

        dispatchFinishInputView(finishingInput);
        input.session.FunDrawManager.getInstance().onFinishInputView();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (config.FeatureFlags.DEBUG) {
            Log.i("LatinIME", "onKeyUp() keyCode = "  + keyCode);
        }
        // For the back key, the layout manager gets the first chance. If it consumes the key, true
        // is returned and the superclass never sees it. If not, the rating helper is notified only
        // while the view is shown, and the key still goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mLayoutManager.handleBackKey()) {
                return true;
            }
            if (isInputViewShown()) {
                com.bralerix.app.main.mine.rate.RateHelper.INSTANCE.onBackKey(this);
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onShowInputRequested(int flags, boolean configChange) {
        if (config.FeatureFlags.DEBUG) {
            Log.i("LatinIME", "onShowInputRequested() flags = " + flags
                    + " configChange = " + configChange);
        }
        // Until a window token is known, the show request is refused with false, and an error is
        // logged instead of calling the superclass.
        if (!isWindowTokenReady()) {
            Log.e("LatinIME", "onShowInputRequested: Window token is not set yet.");
            return false;
        }
        return super.onShowInputRequested(flags, configChange);
    }

    @Override
    public void onStartInput(EditorInfo editorInfo, boolean restarting) {
        onehand.OneHandConfig.getInstance().setStartInputTime(System.currentTimeMillis());
        // A fresh start gives the keys back to the app's editor. A restart leaves any local field
        // in place.
        if (!restarting) {
            setLocalInput(null);
        }

        // Listeners run before the pending text is committed, so they have set up for the new
        // editor by the time the text arrives.
        dispatchStartInput(editorInfo, restarting);

        // set pending text to edit box.
        if (!TextUtils.isEmpty(mPendingText)) {
            InputController.getInstance().commitText(mPendingText);
            // Clearing right after the commit means the text is sent at most once, even if input
            // restarts again.
            mPendingText = null;
        }

        config.AppConfig.getInstance().onStartInput(editorInfo, restarting);

        if (config.FeatureFlags.DEBUG) {
            Log.i("LatinIME", "onStartInput() editorInfo: " + editorInfo + " restarting = " + restarting);
        }
    }

    @Override
    public void onStartInputView(final EditorInfo editorInfo, final boolean restarting) {
        if (config.FeatureFlags.DEBUG) {
            Log.i("LatinIME", "onStartInputView() editorInfo: " + editorInfo + " restarting = " + restarting);
        }

        // The preference is read on the IO mode and the result is handled on the UI mode. When no
        // privacy check is needed, the work returns true and the popup is skipped.
        WorkMan.getInstance().obtain(Void.class).next(WorkMode.IO(),
                new WorkMan.WorkNextCallback<Boolean, Class<Void>>() {
                    @Override
                    public Boolean work(Class<Void> aVoid) {
                        if (PrivacyPolicyDialog.shouldCheckPrivacy()) {
                            return utils.PreferenceUtils.getBoolean(
                                    com.bralerix.application.AppHolder.getInstance().getContext(),
                                    "privacy_has_show", false);
                        }
                        return true;
                    }
                }).submit(WorkMode.UI(),
                new WorkMan.WorkSubmitCallback<Boolean>() {
                    // All conditions are checked when this runs, after the delay below, because
                    // the view or the board may have closed in the meantime.
                    private void checkPermission() {
                        if (isInputViewShown() && helper.InputStateHelper.isBoardInputShown() &&
                                !themes.KeyboardState.isActive(LatinIME.this.getApplicationContext()) &&
                                !dictionary.DictionaryManager.getInstance().isBusy()) {
                            CameraUtils.request(LatinIME.this.getApplicationContext());
                        }
                    }

                    @Override
                    public void done(Boolean privacyHasShow) {
                        // A false result shows the policy popup. Otherwise the permission check is
                        // posted to run 600 milliseconds later.
                        if (!privacyHasShow) {
                            helper.InputStateHelper.showPopup(BoardAction.POPUP_POLICY);
                        } else {
                            com.bralerix.application.AppHolder.getInstance().getHandler()
                                    .postDelayed(() -> checkPermission(), 600L);
                        }
                    }
                });

        // The timer starts after the async job has been submitted, so the recorded duration leaves
        // out the privacy work.
        long startElapsedMillis = SystemClock.elapsedRealtime();

        // A null editor stops everything below, including the listener dispatch and the refresh
        // event. The privacy job above has already been queued and still runs.
        if (editorInfo == null) return;

        switcher.SubtypeSwitcher.getInstance().onStartInputView(editorInfo, restarting);

        funsettings.FunSettingsManager.getInstance().onStartInputView(editorInfo, restarting);

        helper.LanguageSwitchHelper.onStartInputView(this, restarting);

        input.session.FunDrawManager.getInstance().onStartInputView();

        // Passing restarting as force means a restart rebuilds the view on Android S and above.
        // Below S only the pending-refresh flag counts.
        refreshInputView(restarting);

        InputManager.getInstance().onStartInputView(editorInfo, restarting);

        InputStateManager.getInstance().reset();

        KeyboardSizeUtils settings = kh.ServiceLocator.getService(kh.ServiceType.SERVICE_SETTING);

        input.EditorState session = InputController.getInstance().getEditorState();

        // The controller is reset only when the cursor sits at the editor's initial selection
        // start, the input is new or from a different editor, and the language is neither Chinese
        // nor Korean. For example, a restart in the same editor gives restarting true and
        // otherInput false, so nothing is reset.
        if (session.isCursorAt(editorInfo.initialSelStart, false)) {
            boolean otherInput = !settings.isSameInput(editorInfo);
            if ((!restarting || otherInput)
                    && !helper.InputStateHelper.isLanguage(Locale.CHINESE.getLanguage())
                    && !helper.InputStateHelper.isLanguage(Locale.KOREAN.getLanguage())) {
                InputController.getInstance().reset();
            }
        }

        InputController.getInstance().setSelection(editorInfo.initialSelStart, editorInfo.initialSelEnd);

        // A restart in the same editor only notifies the input view handler. Anything else counts
        // as new input and refreshes locale, settings and input mode.
        if (restarting && settings.isSameInput(editorInfo)) {
            InputViewHandler handler = helper.InputStateHelper.getInputViewHandler();
            if (handler != null) {
                handler.onRestartInput();
            }
        } else {
            LocaleManager.getInstance().update();
            settings.onNewInput();

            TrackCallback callback = (TrackCallback)
                    helper.InputStateHelper.getModule(BoardAction.BOARD_INPUT);
            if (callback != null) {
                callback.applyInputMode(core.InputModeTracker.getInstance().getInputMode(), true);
            }
        }

        // The locale is read after the possible update above, so the language name matches the
        // locale just applied.
        Locale selectedLocale = LocaleManager.getInstance().getCurrentLocale();
        String currentLanguage = localeutil.LocaleUtils.getLanguageName(getInstance().getResources(), selectedLocale);

        // The input manager is restarted only on a restart, when the sticker manager is not busy
        // and the popup setting is enabled.
        if (restarting && !StickerManager.getInstance().isBusy()
                && InputManager.getInstance().getPopupSetting().isEnabled()) {
            InputManager.getInstance().reset();
            InputManager.getInstance().start(this, currentLanguage);
        }

        updateFullscreenMode();

        onehand.OneHandConfig.getInstance().setLastMode(onehand.OneHandConfig.getInstance().getCurrentMode());

        // Listeners run after the service's own setup. The recorded duration spans from the
        // timestamp above to this dispatch.
        dispatchStartInputView(editorInfo, restarting);
        input.session.FunDrawManager.getInstance().recordStartInputViewDuration(
                SystemClock.elapsedRealtime() - startElapsedMillis);
        StickerManager.getInstance().setActive(true);

        // onLocaleChanged fires only when the stored language name differs from the current one.
        // The name is stored first, so the same locale does not fire twice in a row.
        if (!onehand.OneHandConfig.getInstance().getLanguage().equals(currentLanguage)) {
            String language = localeutil.LocaleUtils.getLanguageName(getInstance().getResources(), selectedLocale);
            onehand.OneHandConfig.getInstance().setLanguage(language);
            InputController.getInstance().getLocaleHandler().onLocaleChanged(selectedLocale);
        }

        Theme2 theme = ThemeManager.getInstance().getCurrentTheme();
        // The camera check runs only for a transparent theme, on API 23 or higher, when the camera
        // is supported.
        if (theme != null && theme.isTransparent() &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                CameraUtils.isSupported()) {
            Context context = getApplicationContext();
            boolean granted = SettingsIntents.hasPermission(
                    context, Manifest.permission.CAMERA);
            boolean lastGranted = CameraUtils.isGranted(context);
            // An event is logged only when the permission state differs from the stored one. For
            // example, stored false and now granted stores true and logs "enable" with the request
            // count as "n".
            if (granted != lastGranted) {
                CameraUtils.setGranted(context, granted);

                ExtraBundle extra = new ExtraBundle();
                extra.put("n", String.valueOf(
                        CameraUtils.getRequestCount(context)));
                com.bralerix.event.app.EventTracker.logEventWithExtras(
                        context,
                        "transparent_keyboard",
                        granted ? "enable" : "failed",
                        "event", extra);
            }
        }

        config.AppConfig.getInstance().onStartInputView(editorInfo, restarting);

        // The strip shows what this editor wants: the e-mail endings, the digits or its entries.
        EventBus.getDefault().post(new event.FunEvent(event.FunEvent.EventType.KEYBOARD_REFRESH,
                getCurrentInputEditorInfo()));
    }

    @Override
    public void onUnbindInput() {
        if (config.FeatureFlags.DEBUG) {
            Log.i("LatinIME", "onUnbindInput()");
        }
        dispatchUnbindInput();
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd,
                                  int newSelStart, int newSelEnd,
                                  int composingSpanStart, int composingSpanEnd) {

        // The superclass always gets the update. Listeners get it only while the input view is
        // shown.
        super.onUpdateSelection(oldSelStart, oldSelEnd,
                newSelStart, newSelEnd,
                composingSpanStart, composingSpanEnd);

        if (config.FeatureFlags.DEBUG) {
            Log.i("LatinIME", "onUpdateSelection() oldS: " + oldSelStart + " oldE: " + oldSelEnd +
                    " newS: " + newSelStart + " newE: " + newSelEnd
                    + " composeS: " + composingSpanStart + " composeE: " + composingSpanEnd);
        }

        if (isInputViewShown()) {
            dispatchUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd,
                    composingSpanStart, composingSpanEnd);
        }
    }

    @Override
    public void onViewClicked(boolean focusChanged) {
        if (config.FeatureFlags.DEBUG) {
            Log.i("LatinIME", "onViewClicked() focusChanged = " + focusChanged);
        }

        // A shown secondary board is closed on any click in the editor.
        if (helper.InputStateHelper.isSecondaryShown()) {
            BoardController secondaryController = mLayoutManager
                    .getBoardController(BoardModule.BoardType.SECONDARY);
            if (secondaryController != null) {
                secondaryController.close();
            }
        }

        BoardController boardController = mLayoutManager
                .getBoardController(BoardModule.BoardType.BOARD);
        // With no board controller or no current module, the method returns before dismissing the
        // keyboard guide.
        if (boardController == null) return;
        BoardModule current = boardController.getCurrentModule();
        if (current == null) return;

        // The name is taken before any reset, so the emoji check below tests the module that was
        // showing when the click came in.
        String boardName = current.getClass().getName();
        if (!boardName.equals(BoardAction.BOARD_INPUT.moduleName())) {
            // Any module other than the input board is reset. Whatever module is current after the
            // reset is then refreshed.
            boardController.reset();

            current = boardController.getCurrentModule();
            if (current != null) {
                current.refresh();
            }
        }
        // If the emoji board was showing, the symbol code is also sent through the state helper.
        if (boardName.equals(BoardAction.BOARD_EMOJI.moduleName())) {
            helper.InputStateHelper.sendCode(InputModule.CODE_SYMBOL);
        }
        helper.InputStateHelper.dismiss(BoardAction.KEYBOARD_GUIDE);
    }

    @Override
    public void onWindowHidden() {
        super.onWindowHidden();
        if (config.FeatureFlags.DEBUG) {
            Log.i("LatinIME", "onWindowHidden()");
        }

        switcher.SubtypeSwitcher.getInstance().onWindowHidden();

        funsettings.FunSettingsManager.getInstance().onWindowHidden();

        // Boards and the emoji view are closed first. Heavier cache and dictionary work follows.
        mLayoutManager.hideBoards();

        vg.EmojiViewHelper.dismiss();

        if (SubtypeUtils.isDictDownloadEnabled()) {
            DictDownloadManager.getInstance().cancel();
        }

        // Any Throwable from clearing the image cache is swallowed, so the rest of the hide work
        // still runs.
        try {
            Glide.get(com.bralerix.application.AppHolder.getInstance().getContext()).clearMemory();
        } catch (Throwable ignored) {
        }

        cache.CacheManager.get(this).trim();

        Intent intent = new Intent();
        intent.setAction("coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.KEYBOARD_HIDDEN");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        // The same intent also goes out as a system broadcast, and only receivers holding the
        // named permission get it.
        getApplicationContext().sendBroadcast(intent, "com.kikatech.coolfont.permission.INFO");
        EmojiAppStyleManager.getInstance().clear();

        onehand.OneHandConfig.getInstance().setWindowShown(false);

        preview.PreviewCache.getInstance().clear();

        CacheCleaner.clean(getApplicationContext());

        long current = System.currentTimeMillis();
        long lastDecayPerformed = utils.PreferenceUtils.getLong(getApplicationContext(),
                "pref_dictionary_decay_time", 0L);
        // The absolute difference also triggers decay when the clock has moved backward. For
        // example, a stored 7,200,000 and a current 3,600,000 give 3,600,000 ms, which is sixty
        // minutes, so decay runs. The default of 0 makes the first hide run it.
        long duration = Math.abs(current - lastDecayPerformed);
        if (duration >= TimeUnit.MINUTES.toMillis(60L)) {
            decay.DecayTask.perform();
            utils.PreferenceUtils.putLong(getApplicationContext(),
                    "pref_dictionary_decay_time", current);
        }

        va.RemoteConfig.getInstance().load();

        LogService log = kh.ServiceLocator.getService(kh.ServiceType.SERVICE_LOG);
        // The log service is flushed before report is called.
        log.flush();
        log.report();

        StickerManager.getInstance().stop();

        InputManager.getInstance().stop();

        dictionary.DictionaryManager.getInstance().release();

        // Listeners hear the hide after the stickers, the input manager and the dictionary have
        // been stopped or released.
        dispatchWindowHidden();

        StickerManager.getInstance().setActive(false);

        KeyboardSizeUtils settings = kh.ServiceLocator.getService(kh.ServiceType.SERVICE_SETTING);
        // A pending theme reload is cleared before reloading, so it happens only once for each
        // request.
        if (settings.isThemeReloadPending()) {
            settings.setThemeReloadPending(false);
            ThemeManager.getInstance().reload(com.bralerix.application.AppHolder.getInstance().getContext());
        }

        usage.UsageTracker.getInstance().flush();

        feature.WindowTaskManager.getInstance().release();

        SessionHandler.getInstance().release();

        // The search-close event is posted only when search was showing at hide time.
        if (funsettings.FunSettingsManager.getInstance().isSearchShowing()) {
            EventBus.getDefault().post(new event.FunEvent(
                    event.FunEvent.EventType.FUNCTION_CLOSE_SEARCH));
        }
    }

    @Override
    public void onWindowShown() {
        super.onWindowShown();
        if (config.FeatureFlags.DEBUG) {
            Log.i("LatinIME", "onWindowShown()");
        }

        // The window-shown flag is set before prediction is prepared and listeners are notified.
        funsettings.FunSettingsManager.getInstance().onWindowShown();

        onehand.OneHandConfig.getInstance().setWindowShown(true);

        prediction.PredictionManager.getInstance().prepare();

        // Load remote config
        engine.EngineSettings.setLanguageDetectionEs("1".equals(va.RemoteConfig.getInstance()
                .getString("languages_detection_es", "0")));
        engine.EngineSettings.setUsingHotDict("1".equals(va.RemoteConfig.getInstance()
                .getString("using_hot_dict", "0")));
        engine.EngineSettings.setUserOperationEnhance("1".equals(va.RemoteConfig.getInstance()
                .getString("user_operation_enhance_kika", "1")));

        dispatchWindowShown();

        Intent intent = new Intent();
        intent.setAction("coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.KEYBOARD_SHOWN");
        // Unlike the hide broadcast, this one is sent only locally.
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    public InputMethod getInputMethod() {
        return mInputMethod;
    }

    public core.TextEngine getTextEngine() {
        return mTextEngine;
    }

    public layout.LayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    @Override
    public void setInputView(View view) {
        // The superclass installs the view first, and only then are listeners told about it.
        super.setInputView(view);
        dispatchSetInputView(view);
        if (config.FeatureFlags.DEBUG) {
            Log.i("LatinIME", "setInputView()");
        }
    }

    @Override
    public void updateFullscreenMode() {
        // The superclass updates fullscreen state first. The resize below depends on
        // isFullscreenMode reflecting that update.
        super.updateFullscreenMode();
        if (config.FeatureFlags.DEBUG) {
            Log.i("LatinIME", "updateFullscreenMode()");
        }

        if (config.AppConfig.getInstance().isFullscreenBlocked()) return;

        EditorInfo editorInfo = getInstance().getCurrentInputEditorInfo();
        // Any non-zero imeOptions counts here. Together with fullscreen mode, that sets the
        // container to the default height.
        boolean suggestionsDisabled = editorInfo != null && editorInfo.imeOptions != 0;
        if (isFullscreenMode() && suggestionsDisabled) {
            try {
                RelativeLayout layoutView = mLayoutManager.getContainerView();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)
                        layoutView.getLayoutParams();
                params.height = helper.InputStateHelper.getDefaultHeight();
                layoutView.setLayoutParams(params);
            } catch (Exception ignored) {
            }
        }
    }

    public void refreshInputView(boolean force) {
        KeyboardSizeUtils settings = kh.ServiceLocator.getService(kh.ServiceType.SERVICE_SETTING);
        // On Android S and above a forced refresh rebuilds even without the flag, and the input
        // mode is re-applied. Below S only the flag triggers a rebuild, and force is ignored.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            if (settings.isInputViewRefreshNeeded() || force) {
                // The flag is cleared before rebuilding, so a repeated call does not rebuild again
                // unless it is forced.
                settings.setInputViewRefreshNeeded(false);
                this.setInputView(onCreateInputView());
                TrackCallback callback = (TrackCallback)
                        helper.InputStateHelper.getModule(BoardAction.BOARD_INPUT);
                if (callback != null) {
                    callback.applyInputMode(core.InputModeTracker.getInstance().getInputMode(), true);
                }
            }
        } else if (settings.isInputViewRefreshNeeded()) {
            settings.setInputViewRefreshNeeded(false);
            this.setInputView(onCreateInputView());
        }
    }

    /**
     * @param pendingText The text will be entered to the editor
     *                    after the input is started.
     */
    public void setPendingText(String pendingText) {
        // Overwrites any text that has not yet been committed.
        mPendingText = pendingText;
    }

    /**
     * The keys type into the keyboard's own field from now on; null gives them back to the app's
     * editor.
     */
    public void setLocalInput(com.bralerix.widget.SearchEditText field) {
        // Both fields follow the argument, so null clears them together.
        mLocalEditorInfo = field == null ? null : field.getEditInfo();
        mLocalConnection = field == null ? null : field.onCreateInputConnection(null);
    }

    @Override
    public android.view.inputmethod.InputConnection getCurrentInputConnection() {
        // While a local connection is set, every caller going through this service types into the
        // keyboard's own field.
        return mLocalConnection != null ? mLocalConnection : super.getCurrentInputConnection();
    }

    @Override
    public EditorInfo getCurrentInputEditorInfo() {
        return mLocalEditorInfo != null ? mLocalEditorInfo : super.getCurrentInputEditorInfo();
    }

    /**
     * Tracks the window token, and on Android S and above survives bindInput calls that come
     * before initialization.
     */
    private class InputMethodInterface extends InputMethodImpl {

        @Override
        public void attachToken(IBinder token) {
            super.attachToken(token);
            // The flag is set only after the superclass has accepted the token.
            mTokenAttached = true;
        }

        @Override
        public void bindInput(InputBinding binding) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                try {
                    super.bindInput(binding);
                } catch (IllegalStateException e) {
                    Log.e("LatinIME", "onBindInput can be called only after onInitialize()");
                }
            } else {
                super.bindInput(binding);
            }
        }
    }

}
