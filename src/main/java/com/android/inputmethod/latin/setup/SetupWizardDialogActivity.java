/*
 * Runs the keyboard setup flow in a transparent activity over three steps: 1 when the keyboard is
 * not enabled, 2 when it is enabled but not selected, and 3 when both hold. Index starts show a
 * dialog whose activate button calls trig; warning-bar and gems-center starts call trig at once.
 * In step 1 input settings open while SetupHandler polls every 200 ms for the keyboard to be
 * enabled; in step 2 the keyboard picker opens. Each later onResume calls checkStep, which moves
 * from step 1 to step 2 or finishes, logging completion on step 2 to 3. The step 2 overlay is
 * removed on resume, on stop, on a keyboard-active event or after 7 s.
 */
package com.android.inputmethod.latin.setup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bralerix.ui.ChooseKeyboardActivity;
import com.bralerix.ui.PrivacyPolicyDialog;
import com.bralerix.widget.RTLSetupView;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import event.FunEvent;

import util.DensityUtils;
import gk.LayoutUtils;

import ime.ComposerInput;
import ime.ImeStateUtils;

import utils.Logger2;
import utils.PreferenceUtils;

import jh.KeyboardSizeUtils;

import kh.ServiceLocator;
import kh.ServiceType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.bralerix.event.app.EventTracker;
import ti.KeyboardChecker;

import tj.SetupFinishNotifier;

import we.ConfigManager;

public class SetupWizardDialogActivity extends AppCompatActivity {

    private static final String EXTRA_INDEX = "extra_index";
    private static final String EXTRA_FROM_WARNING_BAR = "extra_warning_bar";
    public static final String EXTRA_FROM_GEMS_CENTER = "extra_gems_center";

    /**
     * A zero delay still defers the posted work until the current message has been handled.
     */
    private static final long SHOW_FLOAT_DELAY_TIME = 0L;

    /**
     * Input method id captured before setup starts; it is logged as "ime" once step 3 is reached,
     * or as an empty string when null.
     */
    private String mLastImeId;

    /**
     * Read by the dialog's dismiss listener: while true, closing the dialog finishes the activity.
     * Steps 1 and 2 clear it so the activity stays behind while settings or the picker are open.
     */
    private boolean mFinishAfterDialogClose = true;
    /**
     * Taken from EXTRA_INDEX and 0 when absent; values 1 to 3 show the dialog, and any value other
     * than 1 or 2 is logged as set_up3.
     */
    private int mIndex;
    private boolean mFromWarningBar;
    private boolean mGemsCenter;
    /**
     * Set for warning-bar and gems-center starts, where trig already runs in onCreate; it makes
     * the first onResume, which follows onCreate directly, skip checkStep.
     */
    private boolean mDontFinishFirstTime = false;

    private MaterialDialog mDialog;
    private SetupHandler mHandler;
    /**
     * Carries the step 1 and step 2 tip posts; onDestroy clears it.
     */
    private Handler mShowTipHandler = new Handler();

    private View mFloatView;
    private Handler mFloatViewTimeoutHandler = new Handler();
    private HideFloatRunnable mRunnable = new HideFloatRunnable();
    /**
     * 0 until the first determineSetupStepNumber call, then 1, 2 or 3.
     */
    private int mStepNumber;

    /**
     * Compares the step before and after coming back to this activity. Only a move from 1 to 2
     * keeps the activity open and goes on to the picker; every other case finishes. Example: the
     * user leaves settings without enabling the keyboard, so old and new are both 1 and the
     * activity finishes; an old value of 0 (no step yet) also finishes.
     */
    private void checkStep() {
        int oldStep = mStepNumber;
        mStepNumber = determineSetupStepNumber(false);

        if (oldStep == 1
                && mStepNumber == 2) {
            doStepTwo();
        } else {
            if (oldStep == 2
                    && mStepNumber == 3) {
                // Warning-bar starts skip the set_up finish events but still log the keyboard
                // change below.
                if (!mFromWarningBar) {
                    EventTracker.ExtraBundle bundle = new EventTracker.ExtraBundle();
                    bundle.put("type", KeyboardChecker.getInstance().pushLaunched ? "push" : "normal");
                    EventTracker.logEventWithExtras(this,
                            "set_up", "finish", "item", bundle);

                    EventTracker.getInstance().track("set_up_finish", bundle.getBundle(), 2);
                }
                KeyboardSizeUtils settings = (KeyboardSizeUtils) ServiceLocator.get(ServiceType.SERVICE_SETTING);
                String screen;
                // A set push flag names the screen "push" and is cleared here, so later
                // completions report "app" until it is set again.
                if (settings.isPushEnabled()) {
                    settings.setPushEnabled(false);
                    screen = "push";
                } else {
                    screen = "app";
                }
                EventTracker.ExtraBundle bundle = new EventTracker.ExtraBundle();
                bundle.put("ime", mLastImeId == null ? "" : mLastImeId).put("screen", screen);
                EventTracker.logEventWithExtras(this,
                        "keyboard", "change_in", "tech", bundle);
                SetupFinishNotifier.notifySetupFinished();
            }

            finish();
        }
    }

    private void checkStepAndDoActivate() {
        mStepNumber = determineSetupStepNumber(false);
        doActivate();
    }

    private void closeDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    /**
     * screenActivated picks the strict enable check, and every call here passes false. Returning 2
     * also cancels any pending enable poll, since the keyboard is already enabled.
     */
    private int determineSetupStepNumber(boolean screenActivated) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (screenActivated) {
            if (!ImeStateUtils.isImeEnabledStrict(this, imm)) {
                return 1;
            }
        } else {
            if (!ImeStateUtils.isImeEnabled(this, imm)) {
                return 1;
            }
        }
        if (!ImeStateUtils.isImeSelected(this, imm)) {
            if(mHandler != null){
                mHandler.cancelCheck();
            }
            return 2;
        }
        return 3;
    }

    /**
     * Step 3 returns at once with no action and no logging; gems-center starts act on steps 1 and
     * 2 but log nothing.
     */
    private void doActivate() {
        switch (mStepNumber) {
            case 1:
                doStepOne();
                break;
            case 2:
                doStepTwo();
                break;
            default:
                return;
        }

        if (mGemsCenter) {
            return;
        }

        // Warning-bar starts log "warning_bar" and "click"; others log "ok" under a view taken
        // from the dialog index, where 1 gives set_up1, 2 gives set_up2 and anything else gives
        // set_up3.
        String view;
        String item;
        if (mFromWarningBar) {
            view = "warning_bar";
            item = "click";
        } else {
            if (mIndex == 1) {
                view = "set_up1";
            } else if (mIndex == 2) {
                view = "set_up2";
            } else {
                view = "set_up3";
            }
            item = "ok";
        }

        EventTracker.ExtraBundle bundle = new EventTracker.ExtraBundle();
        // Only steps 1 and 2 reach this point, so the step is logged as setup_step1 or
        // setup_step2.
        bundle.put("step", "setup_step" + (mStepNumber == 1 ? "1" : "2"))
                .put("type", KeyboardChecker.getInstance().pushLaunched ? "push" : "normal");
        EventTracker.logEventWithExtras(this, view, item, "item", bundle);

        // Only the set_up2 view also goes to the second tracker, under the key set_up2_ok.
        if ("set_up2".equals(view)) {
            String key = view + "_" + item;
            EventTracker.getInstance().track(key, bundle.getBundle(), 2);
        }
    }

    /**
     * Needs mHandler, which trig creates before any step runs. Settings open first, and the
     * float-tips activity is posted so it is started afterwards.
     */
    private void doStepOne() {
        mFinishAfterDialogClose = false;
        invokeInputSettings();
        mShowTipHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showFloatTipsView(1);
            }
        }, SHOW_FLOAT_DELAY_TIME);
    }

    /**
     * The overlay is added before the picker opens; coming back from the picker resumes this
     * activity, where onResume removes the overlay and checks the step again.
     */
    private void doStepTwo() {
        mFinishAfterDialogClose = false;
        mShowTipHandler.post(new Runnable() {
            @Override
            public void run() {
                mShowTipHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, SHOW_FLOAT_DELAY_TIME);
                showFloatTipsView(2);
                invokeInputMethodPicker();
            }
        });
    }

    private void saveLastImeId() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        mLastImeId = ImeStateUtils.getCurrentImeId(this, imm);
    }

    /**
     * removeView throws when the view is not attached, as after a failed addView; the error is
     * logged and the field is cleared anyway, so a later call does nothing.
     */
    private void hideFloatTipsView() {
        if (mFloatView != null) {
            try {
                getWindowManager().removeView(mFloatView);
            } catch (Exception e) {
                Logger2.logError(e, 1);
            }
            mFloatView = null;
        }
    }

    /**
     * The source tag is yellowbar for warning-bar starts, gems for gems-center starts and apply
     * otherwise; the request code is 1002.
     */
    private void invokeInputMethodPicker() {
        Intent intent = ChooseKeyboardActivity.newIntent(this, mFromWarningBar ? "yellowbar" : (mGemsCenter ? "gems" : "apply"));
        startActivityForResult(intent, 1002);
    }

    private void invokeInputSettings() {
        KeyboardChecker.openInputSettings(this);
        mHandler.scheduleCheck();
    }

    /**
     * In the EU region, until the privacy prompt has been shown, no dialog is built and mDialog
     * stays null. The first onResume then runs checkStep from step 0, and the activity finishes.
     */
    private void showDialog() {
        if (PrivacyPolicyDialog.isInEuRegion()
                && !PreferenceUtils.getBoolean(this, "privacy_has_show", false)) {
            return;
        }
        // Every index shares the guide_window layout; only the body text and the event header
        // differ, and any index other than 1 or 2 uses the dialog3 text and set_up3.
        int dialogContent = R.string.setup_dialog1_content;
        if (mIndex == 1) {
            dialogContent = R.string.setup_dialog1_content;
        } else if (mIndex == 2) {
            dialogContent = R.string.setup_dialog2_content;
        } else {
            dialogContent = R.string.setup_dialog3_content;
        }
        String header;
        int dialogLayout;
        if (mIndex == 1) {
            header = "set_up1";
            dialogLayout = R.layout.guide_window;
        } else if (mIndex == 2) {
            header = "set_up2";
            dialogLayout = R.layout.guide_window;
        } else {
            header = "set_up3";
            dialogLayout = R.layout.guide_window;
        }

        mDialog = new MaterialDialog.Builder(this)
                .customView(dialogLayout, false)
                .positiveText(getString(R.string.activate))
                .positiveColor(getResources().getColor(R.color.accent_color))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        trig();
                    }
                })
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (mIndex == 1) {
                            EventTracker.ExtraBundle bundle = new EventTracker.ExtraBundle();
                            bundle.put("type", KeyboardChecker.getInstance().pushLaunched ? "push" : "normal");
                            EventTracker.logEventWithExtras(SetupWizardDialogActivity.this,
                                    "set_up1", "dismiss", "item", bundle);
                        }
                        // Stays true unless activate ran step 1 or step 2, so a close without such
                        // a step finishes the activity.
                        if (mFinishAfterDialogClose) {
                            finish();
                        }
                    }
                })
                .build();
        View view = mDialog.getCustomView();
        if (view != null) {
            TextView guideTitle = view.findViewById(R.id.title);
            guideTitle.setText(getString(R.string.setup_dialog_title,
                    getString(R.string.english_ime_name)));

            TextView content = view.findViewById(R.id.dialog_content);
            content.setText(getString(dialogContent, getString(R.string.english_ime_name)));
        }
        mDialog.show();
        if (mIndex == 1) {
            KeyboardChecker.getInstance().step1Shown = true;
        } else if (mIndex == 2) {
            KeyboardChecker.getInstance().step2Shown = true;
        }

        String action = "show";
        EventTracker.ExtraBundle bundle = new EventTracker.ExtraBundle();
        bundle.put("type", KeyboardChecker.getInstance().pushLaunched ? "push" : "normal");
        // The show event is logged for set_up1 and set_up2 only, and set_up2 also goes to the
        // second tracker as set_up2_show.
        if (!"set_up3".equals(header)) {
            EventTracker.logEventWithExtras(this, header, action, "page", bundle);
        }
        if ("set_up2".equals(header)) {
            String key = header + "_" + action;
            EventTracker.getInstance().track(key, bundle.getBundle(), 2);
        }
    }

    private void showFloatTipsView(int step) {
        if (step == 1) {
            startActivity(new Intent(this, SetupFloatTipsActivity.class)
                    .putExtra("package_name", getPackageName())
                    .putExtra("theme_resource_name", SetupFloatTipsActivity.THEME_BACKGROUND_RESOURCE));
        } else if (step == 2) {
            // Builds a full-width strip 78 dp tall at the bottom of the screen; FLAG_NOT_FOCUSABLE
            // keeps key input going to the windows below.
            final WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
            windowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            windowParams.format = PixelFormat.RGBA_8888;
            windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            windowParams.x = 0;
            windowParams.y = 0;
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowParams.height = DensityUtils.dpToPx(this, 78.0F);
            windowParams.gravity = Gravity.BOTTOM;
            final WindowManager wm = getWindowManager();
            mFloatView = null;
            // Reuses the tips screen layout with the privacy panel hidden and the container
            // painted in the accent color.
            mFloatView = getLayoutInflater().inflate(R.layout.setup_settings_tips, null);
            mFloatView.findViewById(R.id.privacy_tips).setVisibility(View.GONE);
            mFloatView.findViewById(R.id.container).setBackgroundColor(getResources().getColor(R.color.accent_color));
            RTLSetupView container = mFloatView.findViewById(R.id.v_setup_animation);
            container.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.setup_hand))
                    .setText(getString(R.string.english_ime_name_short_with_heart))
                    .setUseLayoutStyle(false)
                    .setIconResId(R.mipmap.ic_launcher_keyboard)
                    .reload(LayoutUtils.isRtl(getApplicationContext()));
            container.startAnimation();
            // If the window cannot be added, the error is logged and no timeout is scheduled;
            // mFloatView stays set until the next hideFloatTipsView clears it.
            try {
                wm.addView(mFloatView, windowParams);
            } catch (Exception e) {
                Logger2.logError(e, 1);
                return;
            }
            // The shared HideFloatRunnable removes the overlay after 7000 ms if nothing else has
            // removed it first.
            mFloatViewTimeoutHandler.postDelayed(mRunnable, 7000);
        }
    }

    /**
     * NEW_TASK lets callers outside an activity start it; SINGLE_TOP reuses an instance already on
     * top instead of stacking another.
     */
    public static void start(@NonNull Context context, int index) {
        Intent intent = new Intent(context, SetupWizardDialogActivity.class);
        intent.putExtra(EXTRA_INDEX, index);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Starts without an index, so onCreate takes the warning-bar path when fromWarningBar is true;
     * when it is false nothing is shown, and the first onResume finishes the activity.
     */
    public static void start(@NonNull Context context, boolean fromWarningBar) {
        Intent intent = new Intent(context, SetupWizardDialogActivity.class);
        intent.putExtra(EXTRA_FROM_WARNING_BAR, fromWarningBar);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Each call puts a new SetupHandler in the field; step 1 depends on it for its enable poll.
     */
    private void trig() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mHandler = new SetupHandler(this, imm);

        checkStepAndDoActivate();
    }

    /**
     * Stops the enable poll and closes any open dialog before finishing.
     */
    @Override
    public void finish() {
        if (null != mHandler) {
            mHandler.cancelCheck();
            mHandler = null;
        }

        closeDialog();
        super.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The window is made transparent and its status bar set up before super.onCreate.
        int sdkInt = Build.VERSION.SDK_INT;
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        if (sdkInt < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ConfigManager.applyWindowStyle(getWindow());
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        // The index path wins: with an index of 1 to 3 the dialog is shown even if a warning-bar
        // or gems extra is also set.
        mIndex = getIntent().getIntExtra(EXTRA_INDEX, 0);
        mFromWarningBar = getIntent().getBooleanExtra(EXTRA_FROM_WARNING_BAR, false);
        mGemsCenter = getIntent().getBooleanExtra(EXTRA_FROM_GEMS_CENTER, false);

        if (mIndex == 1 || mIndex == 2 || mIndex == 3) {
            saveLastImeId();
            showDialog();
        } else if (mFromWarningBar || mGemsCenter) {
            mDontFinishFirstTime = true;
            saveLastImeId();
            trig();
            // trig has just set mStepNumber; when setup is already complete nothing was opened, so
            // the activity finishes at once.
            if (mStepNumber == 3) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending tip posts, so a delayed step 1 tips screen or step 2 overlay does not
        // appear after destroy.
        if (mShowTipHandler != null) {
            mShowTipHandler.removeCallbacksAndMessages(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FunEvent event) {
        // Delivered on the main thread, and only between onStart and onStop while registered.
        if (event.type == FunEvent.EventType.KEYBOARD_ACTIVED) {
            hideFloatTipsView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from settings or the picker removes the step 2 overlay first. An open dialog
        // means activate has not been pressed, so the step is not checked.
        hideFloatTipsView();
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        if (mDontFinishFirstTime) {
            mDontFinishFirstTime = false;
            return;
        }
        checkStep();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        // Removed before stopping so the overlay does not stay on screen while this activity is in
        // the background.
        hideFloatTipsView();
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Polls with messages whose what is 0 on its own queue; when getActivity gives null, the
     * message is dropped.
     */
    private static final class SetupHandler extends ComposerInput<SetupWizardDialogActivity> {

        private final InputMethodManager inputMethodManager;

        public SetupHandler(final SetupWizardDialogActivity owner, final InputMethodManager imm) {
            super(owner);
            inputMethodManager = imm;
        }

        public void cancelCheck() {
            removeMessages(0);
        }

        public void scheduleCheck() {
            sendMessageDelayed(obtainMessage(0), 200);
        }

        @Override
        public void handleMessage(final Message msg) {
            final SetupWizardDialogActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            // While the keyboard is not enabled, each check queues the next one 200 ms later, so
            // polling continues until the keyboard is enabled or cancelCheck removes it. Once it
            // is enabled, KeyboardChecker.returnToActivity is called with this class.
            switch (msg.what) {
                case 0:
                    if (ImeStateUtils.isImeEnabled(activity, inputMethodManager)) {
                        KeyboardChecker.returnToActivity(activity, SetupWizardDialogActivity.class);
                    } else {
                        scheduleCheck();
                    }
                    break;
            }
        }
    }

    /**
     * A single shared instance, so the timeout post is the same object every time.
     */
    private final class HideFloatRunnable implements Runnable {
        @Override
        public void run() {
            hideFloatTipsView();
        }
    }
}
