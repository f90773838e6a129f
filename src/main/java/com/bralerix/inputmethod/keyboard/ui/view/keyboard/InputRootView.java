/*
 * Root view of the input window: it holds the keyboard, extra, secondary, pop and float containers
 * and draws the themed background behind them. onFinishInflate wires everything in a fixed order:
 * it reads the float-mode flag, finds the containers, binds the background presenter, picks one
 * background kind (parallax, then camera-transparent, then video), may insert a gravity view
 * beside the keyboard container, attaches listeners and sizes the containers. Resume and theme
 * refresh repeat the same three-way choice, while pause stops all three. In float mode the
 * containers get margins and the touch bar with its size button is shown.
 */
package com.bralerix.inputmethod.keyboard.ui.view.keyboard;

import android.Manifest;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import gravity.GravityHelper;

import com.android.inputmethod.latin.LatinIME;
import com.bralerix.application.AppHolder;
import com.bralerix.floatingkbd.BothLineProgress;
import com.bralerix.gravity.GravityView;
import com.bralerix.inputmethod.keyboard.Key;
import com.bralerix.inputmethod.keyboard.ui.presenter.base.PresenterGroup;
import com.bralerix.inputmethod.keyboard.ui.presenter.board.BoardBgPresenter;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import floating.FloatItem;
import floating.FloatManager;
import floating.FloatSizeAction;

import common.SettingsIntents;

import utils.Logger2;

import input.session.FunDrawManager;

import java.util.List;
import java.util.Set;

import screen.ScreenUtils;

import theme.CameraUtils;
import theme.Theme2;
import theme.ThemeManager;

import helper.InputStateHelper;

import layout.LayoutController;

import parallax.ParallaxSupport;

import locales.IoUtils;
import tools.SensorUtils;

import config.AppConfig;
import gk.LayoutUtils;

import onehand.OneHandConfig;

/**
 * 输入根布局，包含多个子容器。
 */
public final class InputRootView extends RelativeLayout {

    /**
     * Only stores the float-mode flag in AppConfig; this view reads it into isFloatMode in
     * onFinishInflate, so the layout changes only after the next inflation.
     */
    private static void onProgressFinish() {
        AppConfig.getInstance().setFloatModeEnabled(true);
    }

    private RelativeLayout extraContainer;
    private RelativeLayout keyboardContainer;
    private RelativeLayout secondaryContainer;
    private RelativeLayout popContainer;
    private RelativeLayout floatContainer;
    private PresenterGroup presenterGroup;
    private BoardBgPresenter boardBgPresenter;
    /**
     * Snapshot of the float-mode setting; setupContainerLayouts uses it to choose between margins
     * and zero offsets.
     */
    private boolean isFloatMode;
    private RelativeLayout floatModeTouchBarContainer;
    private BothLineProgress bothLineProgress;
    private RelativeLayout floatModeTouchBar;
    private ImageView floatModeSizeView;
    /**
     * Stays null when the theme or the device does not allow gravity, which is why every use
     * checks for null first.
     */
    private GravityHelper gravityHelper;

    public InputRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 增加重力感应View
     */
    private void addGravityView() {
        Theme2 currentTheme = ThemeManager.getInstance().getCurrentTheme();
        // All three conditions must hold; otherwise no gravity view is added and gravityHelper
        // stays null.
        if (!currentTheme.isGravityEnabled() || !currentTheme.isGravityAllowed()
                || !IoUtils.isGravitySupported()) {
            return;
        }

        GravityView gravityView = new GravityView(AppHolder.getInstance().getContext());
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int index = indexOfChild(keyboardContainer);
        // Inserting at the keyboard container's index places the gravity view below it in drawing
        // order, and index + 1 places it above. For example, with the keyboard container at index
        // 2, the view goes to 3 when it is on top; otherwise it goes to 2 and pushes the container
        // to 3.
        addView(gravityView, (currentTheme.isGravityOnTop() ? index + 1 : index), params);
        gravityHelper = new GravityHelper();
        gravityHelper.init(getContext(), currentTheme, gravityView);
    }

    private void setupContainerLayouts() {
        // The float and keyboard containers get the keyboard's full width and height, while the
        // touch bar and pop containers get only its width.
        int height = InputStateHelper.getKeyboardHeight();
        int width = InputStateHelper.getKeyboardWidth();
        RelativeLayout.LayoutParams floatLayoutParams = (RelativeLayout.LayoutParams) floatContainer.getLayoutParams();
        floatLayoutParams.height = height;
        floatLayoutParams.width = width;
        RelativeLayout.LayoutParams keyboardLayoutParams = (RelativeLayout.LayoutParams) keyboardContainer.getLayoutParams();
        keyboardLayoutParams.height = height;
        keyboardLayoutParams.width = width;
        RelativeLayout.LayoutParams floatModeTouchBarLayoutParams = (RelativeLayout.LayoutParams) floatModeTouchBarContainer.getLayoutParams();
        floatModeTouchBarLayoutParams.width = width;
        RelativeLayout.LayoutParams marginContainerLayoutParams = (RelativeLayout.LayoutParams) popContainer.getLayoutParams();
        marginContainerLayoutParams.width = width;
        // Float mode offsets the containers by left and bottom margins that depend on whether a
        // navigation bar is present, though the keyboard container gets only the left one. Normal
        // mode sets every one of these margins back to zero, so switching back leaves no offset.
        if (isFloatMode) {
            Context context = AppHolder.getInstance().getContext();
            boolean hasNav = ScreenUtils.hasNavBar(context);
            int leftGap = LayoutUtils.getMargin(getContext(), true, hasNav);
            int bottomGap = LayoutUtils.getMargin(getContext(), false, hasNav);
            keyboardLayoutParams.leftMargin = leftGap;
            floatLayoutParams.leftMargin = leftGap;
            floatLayoutParams.bottomMargin = bottomGap;
            marginContainerLayoutParams.leftMargin = leftGap;
            marginContainerLayoutParams.bottomMargin = bottomGap;
            floatModeTouchBarLayoutParams.leftMargin = leftGap;
            floatModeTouchBarLayoutParams.bottomMargin = bottomGap;
            floatModeTouchBarContainer.setVisibility(View.VISIBLE);
        } else {
            keyboardLayoutParams.leftMargin = 0;
            floatLayoutParams.leftMargin = 0;
            floatLayoutParams.bottomMargin = 0;
            marginContainerLayoutParams.leftMargin = 0;
            marginContainerLayoutParams.bottomMargin = 0;
            floatModeTouchBarLayoutParams.leftMargin = 0;
            floatModeTouchBarLayoutParams.bottomMargin = 0;
            floatModeTouchBarContainer.setVisibility(View.GONE);
        }
    }

    private void setupListeners() {
        // Both listeners need bothLineProgress and floatModeSizeView, so this must run after they
        // are found in onFinishInflate.
        bothLineProgress.setOnBothLineProgressFinishListener(() -> onProgressFinish());
        floatModeSizeView.setOnClickListener(v -> onFloatSizeClick(v));
    }

    /**
     * 是否启用视差效果
     *
     * @return true 启用视差效果
     */
    private boolean isParallaxEnabled() {
        int handMode = OneHandConfig.getInstance().getMode();
        // One-hand mode value 2 turns parallax off before any device or theme check is made.
        if (handMode == 2) {
            return false;
        }
        if (!ParallaxSupport.Companion.isSupported(getContext())) {
            return false;
        }
        Theme2 currentTheme = ThemeManager.getInstance().getCurrentTheme();
        // Parallax needs a theme that enables it, Android 6.0 (API 23) or later, and a supported
        // sensor; a null theme means no parallax.
        return currentTheme != null
                && currentTheme.isParallaxEnabled()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && SensorUtils.isSupported();
    }

    private boolean isTransparentKeyboardEnabled() {
        Theme2 currentTheme = ThemeManager.getInstance().getCurrentTheme();

        // Even when the theme asks for a transparent keyboard and the camera is supported, the
        // result still depends on the camera permission having been granted.
        if (currentTheme != null && currentTheme.isTransparentEnabled()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && CameraUtils.isSupported()) {
            // 许可权是否获取
            return SettingsIntents.hasPermission(getContext(), Manifest.permission.CAMERA);
        }
        return false;
    }

    private void onFloatSizeClick(View v) {
        View keyboardView = InputStateHelper.getKeyboardView();
        // Without the keyboard view or its window token the size action has nothing to be shown
        // against, so the click is ignored.
        if (keyboardView == null || keyboardView.getWindowToken() == null) {
            return;
        }
        List<FloatItem> floatItems = FloatManager.getInstance().getItems();
        // With no float items at all, the size action is shown directly.
        if (floatItems == null || floatItems.isEmpty()) {
            showFloatSizeAction(keyboardView);
            return;
        }
        // Only the first FloatSizeAction found is toggled: a showing one is removed and the icon
        // goes back to the size image, and a hidden one is shown again. If there are items but
        // none is a FloatSizeAction, the click does nothing.
        for (FloatItem floatItem : floatItems) {
            if (floatItem instanceof FloatSizeAction) {
                if (floatItem.isShowing()) {
                    floatModeSizeView.setImageResource(R.drawable.img_float_size);
                    FloatManager.getInstance().remove(floatItem);
                } else {
                    showFloatSizeAction(keyboardView);
                }
                break;
            }
        }
    }

    private void resetFloatSizeIcon() {
        if (floatModeSizeView != null) {
            floatModeSizeView.setImageResource(R.drawable.img_float_size);
        }
    }

    private void showFloatSizeAction(View keyboardView) {
        // The icon shows the cancel image while the action is up, and the onFinish callback below
        // puts the size image back.
        floatModeSizeView.setImageResource(R.drawable.img_float_cancel);
        LayoutController layoutController = LatinIME.getInstance().getLayoutManager();
        if (layoutController != null) {
            layoutController.dismiss();
        }
        FloatSizeAction floatSizeAction = new FloatSizeAction(LatinIME.getInstance(), keyboardView);
        floatSizeAction.setOnFinish(() -> resetFloatSizeIcon());
        FloatManager.getInstance().show(keyboardView, floatSizeAction);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the theme's extra keys are painted on top of everything else.
        super.dispatchDraw(canvas);
        Theme2 currentTheme = ThemeManager.getInstance().getCurrentTheme();
        Set<Key> keys = currentTheme != null ? currentTheme.getKeys() : null;
        if (keys != null) {
            KeyboardView keyboardView = InputStateHelper.getKeyboardView();
            if (keyboardView != null) {
                // Shifts the canvas down by the height difference so that keys drawn in the
                // keyboard view's coordinates line up with the bottom edge of this root. For
                // example, a 900 px root with a 600 px keyboard gives a shift of 300; the opposite
                // translate afterwards restores the canvas.
                canvas.translate(0, (getHeight() - keyboardView.getHeight()));
                for (Key key : keys) {
                    if (key != null) {
                        keyboardView.drawKey(key, canvas);
                    }
                }
                canvas.translate(0, (keyboardView.getHeight() - getHeight()));
            }
        }
        // Flushed on every draw pass, whether or not any keys were drawn.
        FunDrawManager.getInstance().flush();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any exception thrown while children handle the touch is logged, and the event is then
        // reported as consumed.
        try {
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            Logger2.logError(e);
        }
        return true;
    }

    public void stopKeyboardAnimation() {
        KeyboardView keyboardView = InputStateHelper.getKeyboardView();
        if (keyboardView != null) {
            keyboardView.stopAnimation();
        }
    }

    public BothLineProgress getBothLineProgress() {
        return bothLineProgress;
    }

    public RelativeLayout getExtraContainer() {
        return extraContainer;
    }

    public RelativeLayout getFloatContainer() {
        return floatContainer;
    }

    public RelativeLayout getFloatModeTouchBar() {
        return floatModeTouchBar;
    }

    public RelativeLayout getFloatModeTouchBarContainer() {
        return floatModeTouchBarContainer;
    }

    public RelativeLayout getKeyboardContainer() {
        return keyboardContainer;
    }

    public RelativeLayout getPopContainer() {
        return popContainer;
    }

    public RelativeLayout getSecondaryContainer() {
        return secondaryContainer;
    }

    public void pauseBackground() {
        // Stops all three background kinds, whichever one initBackground picked, and then pauses
        // the gravity effect if there is one.
        boardBgPresenter.pauseParallaxView();
        boardBgPresenter.stopVideoPlay();
        boardBgPresenter.onStop();
        if (gravityHelper != null) {
            gravityHelper.pause();
        }
    }

    public void resumeBackground() {
        // Follows the same order as initBackground but restarts what already exists: parallax
        // first, then the transparent camera background, otherwise video.
        if (isParallaxEnabled()) {
            boardBgPresenter.resumeParallaxView();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && isTransparentKeyboardEnabled()) {
            boardBgPresenter.initTransparentKeyboard();
        } else {
            boardBgPresenter.startVideoPlay();
        }
        boardBgPresenter.onStart();
        if (gravityHelper != null) {
            gravityHelper.resume();
        }
    }

    public void refreshBgHeight() {
        // boardBgPresenter is assigned only in onFinishInflate, so this guard covers calls that
        // come before inflation has finished.
        if (boardBgPresenter == null) {
            return;
        }
        boardBgPresenter.refreshBgHeight();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unbinds the presenters bound in onFinishInflate or refreshTheme, then releases the
        // gravity helper if one was created.
        presenterGroup.unBindAll();
        if (gravityHelper != null) {
            gravityHelper.destroy();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Must be read before setupContainerLayouts, which branches on it.
        isFloatMode = AppConfig.getInstance().isFloatModeEnabled();
        extraContainer = findViewById(R.id.extra_container);
        RelativeLayout backgroundContainer = findViewById(R.id.background_container);
        keyboardContainer = findViewById(R.id.keyboard_container);
        secondaryContainer = findViewById(R.id.secondary_container);
        popContainer = findViewById(R.id.pop_container);
        floatContainer = findViewById(R.id.float_container);
        floatModeTouchBarContainer = findViewById(R.id.float_mode_touchbar_container);
        bothLineProgress = findViewById(R.id.bp);
        floatModeTouchBar = findViewById(R.id.float_mode_touchbar);
        floatModeSizeView = findViewById(R.id.float_mode_size);
        // The presenter group is built on the background container, and the background presenter
        // is bound before initBackground calls into it.
        presenterGroup = new PresenterGroup(backgroundContainer);
        boardBgPresenter = new BoardBgPresenter();
        presenterGroup.addDefaultPresenter(boardBgPresenter).bindAll(null);
        initBackground();
        addGravityView();
        setupListeners();
        // Runs last, after every container field it resizes has been assigned.
        setupContainerLayouts();
    }

    private void initBackground() {
        if (isParallaxEnabled()) {
            boardBgPresenter.initParallaxView();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && isTransparentKeyboardEnabled()) {
            boardBgPresenter.initTransparentKeyboard();
        } else {
            boardBgPresenter.initVideoView();
        }
    }

    /** The theme changed: the background is read again (BoardBgPresenter), and the keys' colours (KeyboardView). */
    public void refreshTheme() {
        // Binding again and then re-running initBackground picks the background kind anew from the
        // current theme.
        presenterGroup.bindAll(null);
        initBackground();
        KeyboardView keyboardView = InputStateHelper.getKeyboardView();
        if (keyboardView != null) {
            keyboardView.onThemeChanged();
        }
    }

    public void switchToNormal() {
        // Same null guard as refreshBgHeight; switching to normal is left entirely to the
        // presenter.
        if (boardBgPresenter == null) {
            return;
        }
        boardBgPresenter.switchToNormal();
    }

}
