/*
 * Guides the user through enabling and then selecting this keyboard as the input method, and
 * closes itself once setup completes or is abandoned. On creation it computes the current step (1
 * = not enabled, 2 = enabled but not selected, 3 = selected) and shows a bottom dialog for that
 * step. The dialog's fragment result starts either the system input settings with a polling
 * handler, or the keyboard picker plus a temporary overlay tip. Each onResume after the first
 * recomputes the step and, from the previous and new step, re-shows a dialog, records a completed
 * selection, or finishes. Analytics events are logged when the dialog is shown, on button clicks,
 * on step outcomes and on close, all built from the bundle the launching intent supplied.
 */
package com.android.inputmethod.latin.setup

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.bralerix.event.app.EventTracker
import com.bralerix.ui.ChooseKeyboardActivity
import com.bralerix.ui.dialog.setup.BottomSetUpDialogFragment
import com.bralerix.ui.dialog.setup.SetupDialogListener
import com.bralerix.ui.dialog.setup.SetupReportHelper
import com.bralerix.widget.RTLSetupView
import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R
import util.DensityUtils
import gk.LayoutUtils
import ime.ComposerInput
import ime.ImeStateUtils
import utils.Logger2
import jh.KeyboardSizeUtils
import kh.ServiceLocator
import kh.ServiceType
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ti.KeyboardChecker
import we.ConfigManager
import event.FunEvent
import pagetrack.PageTrackers
import setupstats.SetupStats
import setupguide.SetupGuide

/**
 * 键盘安装首页面
 */
class SetupKeyboardActivity : AppCompatActivity(), SetupDialogListener {
    /**
     * Runs the posted and delayed tip actions of steps one and two on the main thread; its pending
     * callbacks are cleared in onDestroy.
     */
    private val showTipHandler = Handler(Looper.getMainLooper())
    /**
     * Carries only floatViewTimeoutRunnable, which removes the step-two overlay
     * HIDE_SHOW_FLOAT_TIME after it was added.
     */
    private val floatViewTimeoutHandler = Handler(Looper.getMainLooper())

    /**
     * Last computed setup step: 0 before the first check, then 1 (not enabled), 2 (enabled, not
     * selected) or 3 (selected). checkStep compares the old and new values to decide what to do.
     */
    private var stepNumber: Int = 0
    /**
     * While this dialog is still showing it is switched to another step with updateUi, so a second
     * instance is not stacked on it.
     */
    private var bottomSetUpDialogFragment: BottomSetUpDialogFragment? = null
    /**
     * Created in trig only when an InputMethodManager is available; otherwise it stays null and
     * every polling call on it does nothing.
     */
    private var handler: ImeHandler? = null
    /**
     * True while the first onResume after onCreate should be skipped because onCreate already
     * checked the step and showed a dialog; cleared when no dialog was shown, so that first
     * onResume runs checkStep and finishes.
     */
    private var dontFinishFirstTime = false
    /**
     * Input method id that was current when the activity was created, or empty if none could be
     * read; sent with the change_in event once the keyboard is selected.
     */
    private var lastImeId: String = ""

    /**
     * Theme key from the theme bundle extra, empty when absent; passed to each dialog instance.
     */
    private var themeName: String = ""

    private var finishAfterDialogClose = true
    /**
     * Holds a copy of the launching intent's report bundle; every SetupReportHelper.buildExtras
     * call starts from it.
     */
    private val reportBundle: Bundle = Bundle()

    /**
     * Launches the keyboard picker in step two; checkStep2SettingsState judges the outcome by the
     * current keyboard state, not by the returned result.
     */
    private val openChooseKeyboardLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { checkStep2SettingsState(it) }

    private val floatViewTimeoutRunnable = Runnable {
        hideFloatTipsView()
    }

    /**
     * Window background and bar flags are set before super.onCreate. The step is then computed and
     * a dialog shown at once, so the first onResume that follows can skip its own check.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        window.setBackgroundDrawableResource(R.color.transparent)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = R.color.transparent
        super.onCreate(savedInstanceState)
        ConfigManager.applyWindowStyle(window)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        window.decorView.setBackgroundColor(Color.TRANSPARENT)

        // Only a non-empty report bundle is copied; a missing theme bundle or name leaves
        // themeName empty.
        intent?.let {
            val reportBundle = it.getBundleExtra(KEY_EXTRA_BUNDLE)
            if (reportBundle != null && !reportBundle.isEmpty) {
                this.reportBundle.putAll(reportBundle)
            }
            themeName = it.getBundleExtra(KEY_EXTRA_THEME_BUNDLE)?.getString(KEY_THEME_NAME) ?: ""
        }

        // Set before trig, which clears it again when no dialog ends up shown.
        dontFinishFirstTime = true
        saveLastImeId()
        trig()
        initFragmentListener()
    }

    /**
     * Recomputes the step and acts on the pair (previous, new). After the input settings, (1,1)
     * shows the enable dialog again and (1,2) moves on to the select dialog; after the picker,
     * (2,3) records the selection and finishes. Every other pair finishes the activity, including
     * (2,2) when the user left the picker without choosing this keyboard.
     */
    private fun checkStep() {
        val preStep = stepNumber
        stepNumber = determineSetupStepNumber(forceCheckDefaultMethodExistence = false)
        if (preStep == 1 && stepNumber == 1) {
            showEnableDialog()
        } else if (preStep == 1 && stepNumber == 2) {
            showSelectKeyboardDialog()
        } else if (preStep == 2 && stepNumber == 3) {
            val settingHelper: KeyboardSizeUtils =
                ServiceLocator.getService(ServiceType.SERVICE_SETTING)
            // screen is "push" when the push flag was set, and the flag is reset so the next
            // completed setup reports "app".
            val screen: String = if (settingHelper.isPushEnabled) {
                settingHelper.isPushEnabled = false
                "push"
            } else {
                "app"
            }
            val extras = EventTracker.ExtraBundle()
            extras.put("ime", lastImeId)
            extras.put("screen", screen)
            EventTracker.logEventWithExtras(this, "keyboard", "change_in", "tech", extras)
            // Setup is marked done and the activity finished before SetupGuide is told the
            // keyboard was selected.
            SetupStats.markSetupDone()
            finishActivity()
            SetupGuide.onKeyboardSelected()
        } else {
            finishActivity()
        }
    }

    /**
     * Reuses a dialog that is still showing by switching it to step 1; otherwise a new step-1
     * instance replaces the field and is shown with showAllowingStateLoss.
     */
    private fun showEnableDialog() {
        bottomSetUpDialogFragment.let {
            if (it?.isDialogShowing == true) {
                it.updateUi(1)
                return
            }
        }
        bottomSetUpDialogFragment = BottomSetUpDialogFragment.newInstance(1, themeName)
        bottomSetUpDialogFragment?.showAllowingStateLoss(
            supportFragmentManager,
            "BottomSetUpDialog"
        )
    }

    /**
     * 检查第二步结果,切换键盘
     */
    private fun checkStep2SettingsState(activityResult: ActivityResult?) {
        // Only failure is reported here; a successful selection is handled by checkStep in the
        // onResume that follows the picker's return.
        val setupState = KeyboardChecker.isSetupDone(this)
        if (!setupState) {
            //失败, 上报
            val extras = SetupReportHelper.buildExtras(reportBundle, this)
            EventTracker.logEventWithExtras(
                this, "activate_keyboard", "step2", "event", extras
            )
            EventTracker.getInstance()
                .track(
                    "activate_keyboard_step2"
                    , extras.bundle
                    , 2
                )
        }
    }

    /**
     * Shows the dialog for step 1 or 2 and logs a warning_bar click naming that step, typed push
     * or normal. At step 3 nothing is shown or logged, and dontFinishFirstTime is cleared so the
     * first onResume runs checkStep, which finishes the activity.
     */
    private fun doActivate() {
        when (stepNumber) {
            1 -> showEnableDialog()
            2 -> {
                showSelectKeyboardDialog()
            }
            else -> {
                dontFinishFirstTime = false
                return
            }
        }
        val extras = EventTracker.ExtraBundle()
            .put("step", if (stepNumber == 1) "setup_step1" else "setup_step2")
            .put("type", if (KeyboardChecker.getInstance().pushLaunched) "push" else "normal")
        EventTracker.logEventWithExtras(this, "warning_bar", "click", "item", extras)
    }

    /**
     * 展示引导弹窗
     */
    private fun showSelectKeyboardDialog() {
        bottomSetUpDialogFragment.let {
            if (it?.isDialogShowing == true) {
                it.updateUi(2)
                return
            }
        }
        bottomSetUpDialogFragment = BottomSetUpDialogFragment.newInstance(2, themeName)
        bottomSetUpDialogFragment?.showAllowingStateLoss(
            supportFragmentManager,
            "BottomSetUpDialog"
        )
    }

    /**
     * 引导开启键盘
     */
    private fun startStepOne() {
        finishAfterDialogClose = false
        // Opens the system input settings and starts polling every IME_SETTINGS_POLLING_INTERVAL
        // (200 ms) until the keyboard is enabled.
        invokeInputSettings()
        // With a 0 ms delay the tip still runs only after the current message, so after the
        // settings screen has been started.
        showTipHandler.postDelayed({ showFloatTipsView(SHOW_TIPS_STEP_NUM_ONE) }, SHOW_FLOAT_DELAY_TIME)
    }

    /**
     * 引导激活键盘
     */
    private fun startStepTwo() {
        finishAfterDialogClose = false
        // The overlay is added and the picker launched in one posted task, overlay first.
        showTipHandler.post {
            showFloatTipsView(SHOW_TIPS_STEP_NUM_TWO)
            invokeInputMethodPicker()
        }
    }

    /**
     * The overlay attached to the window manager for step two, or null when none is attached;
     * hideFloatTipsView uses null to make repeated calls no-ops.
     */
    private var floatView: View? = null
    private fun showFloatTipsView(step: Int) {
        when (step) {
            SHOW_TIPS_STEP_NUM_ONE -> {
                // Step one shows its tip as a separate activity, passing the theme's package when
                // the theme bundle has one and this app's package otherwise.
                val themeBundle = intent.getBundleExtra(KEY_EXTRA_THEME_BUNDLE)
                startActivity(
                    Intent(
                        this, SetupFloatTipsActivity::class.java
                    ).putExtra("package_name", themeBundle?.getString(KEY_THEME_PACKAGE) ?: packageName)
                        .putExtra("theme_resource_name", SetupFloatTipsActivity.THEME_BACKGROUND_RESOURCE)
                )
            }
            SHOW_TIPS_STEP_NUM_TWO -> {
                // A full-width overlay 78 dp high, anchored to the bottom and not focusable, so
                // key focus stays with the picker behind it.
                val windowParams = WindowManager.LayoutParams()
                windowParams.type = WindowManager.LayoutParams.TYPE_TOAST
                windowParams.format = PixelFormat.RGBA_8888
                windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                windowParams.x = 0
                windowParams.y = 0
                windowParams.width = WindowManager.LayoutParams.MATCH_PARENT
                windowParams.height = DensityUtils.dpToPx(this, 78f)
                windowParams.gravity = Gravity.BOTTOM
                floatView = null
                floatView = layoutInflater.inflate(R.layout.setup_settings_tips, null)
                floatView?.apply {
                    // The non-null assertions throw if the inflated layout lacks any of these ids.
                    findViewById<View>(R.id.privacy_tips)!!.visibility = View.GONE
                    findViewById<View>(R.id.container)!!
                        .setBackgroundColor(ContextCompat.getColor(this@SetupKeyboardActivity, R.color.app_main_color))
                    val setupAnim = findViewById<RTLSetupView>(R.id.v_setup_animation)!!
                    setupAnim.setImageBitmap(
                        BitmapFactory.decodeResource(
                            resources,
                            R.drawable.setup_hand
                        )
                    )
                        .setText(getString(R.string.english_ime_name_short_with_heart))
                        .setUseLayoutStyle(false)
                        .setIconResId(R.mipmap.ic_launcher_keyboard)
                        .reload(LayoutUtils.isRtl(applicationContext))
                    setupAnim.startAnimation()
                    // If the window manager rejects the overlay, the error is logged and the
                    // return leaves showFloatTipsView before the timeout is scheduled. floatView
                    // still holds the view, so a later hideFloatTipsView logs the failed removal
                    // and clears it.
                    try {
                        windowManager.addView(this, windowParams)
                    } catch (e: Exception) {
                        Logger2.logException(e, 1)
                        return
                    }
                }
                // Removes the overlay after 7000 ms if nothing has hidden it sooner.
                floatViewTimeoutHandler.postDelayed(
                    floatViewTimeoutRunnable,
                    HIDE_SHOW_FLOAT_TIME
                )
            }
            else -> {}
        }
    }

    /**
     * Called from onResume, onStop, the timeout and the KEYBOARD_ACTIVED event, so it runs when
     * nothing is attached. Removal errors are logged, and the field is cleared either way.
     */
    private fun hideFloatTipsView() {
        if (floatView != null) {
            try {
                windowManager.removeView(floatView)
            } catch (e: Exception) {
                Logger2.logException(e, 1)
            }
            floatView = null
        }
    }

    /**
     * The dialog reports its button through request_code_setup. Step 1 and step 2 results start
     * that step and log a button click; any other value, including a missing one, finishes the
     * activity.
     */
    private fun initFragmentListener() {
        supportFragmentManager.setFragmentResultListener(
            "request_code_setup", this
        ) { requestKey, result ->
            val resultCode = result.getString("result_code_setup")
            when (resultCode) {
                "result_step1" -> {
                    startStepOne()
                    reportButtonClick()
                }
                "result_step2" -> {
                    startStepTwo()
                    reportButtonClick()
                }
                else -> {
                    finishActivity()
                }
            }
        }
    }

    private fun invokeInputSettings() {
        KeyboardChecker.openInputSettings(this)
        // When handler is null, because no InputMethodManager was available, no polling takes
        // place.
        handler?.startPolling()
    }

    /**
     * Logs the close event and sets the OK result before finishing; the finish override then stops
     * polling and dismisses the dialog.
     */
    private fun finishActivity() {
        reportClose()
        setResultIntent()
        finish()
    }

    private fun invokeInputMethodPicker() {
        val intent = ChooseKeyboardActivity.newIntent(
            this,
            "yellowbar"
        )
        // The theme bundle from this activity's own intent is forwarded to the picker when
        // present.
        val extra = getIntent().getBundleExtra(KEY_EXTRA_THEME_BUNDLE)
        extra?.let {
            intent.putExtra(KEY_EXTRA_THEME_BUNDLE, extra)
        }
        openChooseKeyboardLauncher.launch(intent)
    }

    /**
     * Logs step one as done; called only from ImeHandler once polling sees the keyboard enabled.
     * Like the other report methods, it builds fresh extras from reportBundle and sends them
     * through both logEventWithExtras and track, the latter under the same parts joined by
     * underscores.
     */
    private fun reportEvent() {
        val extras = SetupReportHelper.buildExtras(reportBundle, this)
        EventTracker.logEventWithExtras(this, "activate_keyboard", "step1", "event", extras)
        EventTracker.getInstance()
            .track(
                "activate_keyboard_step1"
                , extras.bundle
                , 2
            )
    }

    private fun reportClose() {
        val extras = SetupReportHelper.buildExtras(reportBundle, this)
        EventTracker.logEventWithExtras(this, "activate_popup", "close", "event", extras)
        EventTracker.getInstance()
            .track(
                "activate_popup_close"
                , extras.bundle
                , 2
            )
    }

    private fun reportButtonClick() {
        val extras = SetupReportHelper.buildExtras(reportBundle, this)
        EventTracker.logEventWithExtras(this, "activate_popup", "button_click", "click", extras)
        EventTracker.getInstance()
            .track(
                "activate_popup_button_click"
                , extras.bundle
                , 2
            )
    }

    /**
     * Read once in onCreate, before any setup step, so lastImeId names the keyboard that was
     * active before the user switched.
     */
    private fun saveLastImeId() {
        val lastImeId = ImeStateUtils.getCurrentImeId(
            this,
            ContextCompat.getSystemService(this, InputMethodManager::class.java)
        )
        this.lastImeId = lastImeId ?: ""
    }

    /**
     * Without an InputMethodManager no step is computed: stepNumber stays 0 and
     * dontFinishFirstTime is cleared, so the first onResume reaches checkStep's final branch and
     * finishes.
     */
    private fun trig() {
        val inputMethodManager = ContextCompat.getSystemService(this, InputMethodManager::class.java)

        if (inputMethodManager == null) {
            dontFinishFirstTime = false
            return
        }
        handler = ImeHandler(this, inputMethodManager)
        checkStepAndDoActivate()
    }

    private fun checkStepAndDoActivate() {
        stepNumber = determineSetupStepNumber(false)
        doActivate()
    }

    /**
     * 检查是否已经安装键盘
     */
    private fun determineSetupStepNumber(forceCheckDefaultMethodExistence: Boolean): Int {
        val inputMethodManager = ContextCompat.getSystemService(this, InputMethodManager::class.java)
        var step: Int
        step = if (forceCheckDefaultMethodExistence) {
            if (ImeStateUtils.isImeEnabledStrict(this, inputMethodManager)) 2 else 1
        } else {
            if (ImeStateUtils.isImeEnabled(this, inputMethodManager)) 2 else 1
        }
        if (step != 1) {
            if (ImeStateUtils.isImeSelected(this, inputMethodManager)) {
                step = 3
            } else {
                handler?.cancelPolling()
            }
        }
        return step
    }

    /**
     * The overlay is removed on every resume, before the step is rechecked.
     */
    override fun onResume() {
        super.onResume()
        PageTrackers.setupPage.trackResume(this)
        hideFloatTipsView()
        if (dontFinishFirstTime) {
            dontFinishFirstTime = false
            return
        }
        checkStep()
    }

    override fun onStart() {
        super.onStart()
        // Registration spans onStart to onStop, so KEYBOARD_ACTIVED is received only while the
        // activity is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        hideFloatTipsView()
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Called by the dialog through SetupDialogListener each time it is shown.
     */
    override fun onSetUpDialogShow() {
        reportShowSetupDialog()
    }

    private fun reportShowSetupDialog() {
        val extras = SetupReportHelper.buildExtras(reportBundle, this)
        EventTracker.logEventWithExtras(this, "activate_popup", "show", "show", extras)
        EventTracker.getInstance()
            .track(
                "activate_popup_show"
                , extras.bundle
                , 2
            )
    }

    /**
     * Polls with a single message type: each delivery checks whether the keyboard is enabled and,
     * if not, schedules the next check 200 ms later. Once it is enabled, the handler brings this
     * activity back to the front and logs step one. A delivery does nothing when getActivity()
     * returns null.
     */
    private class ImeHandler(
        activity: SetupKeyboardActivity?,
        private val mImm: InputMethodManager
    ) : ComposerInput<SetupKeyboardActivity?>(activity) {
        override fun handleMessage(msg: Message) {
            val activity = getActivity() ?: return
            when (msg.what) {
                MSG_POLLING_IME_SETTINGS -> if (ImeStateUtils.isImeEnabled(activity, mImm)) {
                    KeyboardChecker.returnToActivity(activity, SetupKeyboardActivity::class.java)
                    activity.reportEvent()
                } else {
                    startPolling()
                }
            }
        }

        fun startPolling() {
            val msg = obtainMessage(MSG_POLLING_IME_SETTINGS)
            sendMessageDelayed(msg, IME_SETTINGS_POLLING_INTERVAL)
        }

        fun cancelPolling() {
            // Removes every pending polling message; since handleMessage only re-posts when it
            // runs, this ends the chain.
            removeMessages(MSG_POLLING_IME_SETTINGS)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(eventMsg: FunEvent) {
        when (eventMsg.type) {
            FunEvent.EventType.KEYBOARD_ACTIVED -> {
                hideFloatTipsView()
            }
            else -> {
            }
        }
    }

    /**
     * A back press sets the same OK result as finishActivity but logs no close event.
     */
    override fun onBackPressed() {
        setResultIntent()
        super.onBackPressed()
    }

    /**
     * Every finish path, back press included, stops polling and dismisses a dialog that is still
     * showing.
     */
    override fun finish() {
        handler?.cancelPolling()
        bottomSetUpDialogFragment.let {
            if (it?.isDialogShowing == true) {
                it.dismiss()
            }
        }
        super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending tip posts, so a step-one tip or step-two overlay cannot start after
        // destruction.
        showTipHandler.removeCallbacksAndMessages(null)
    }

    /**
     * HAS_SETUP_KEYBOARD is set to true in the result whatever step the user reached.
     */
    private fun setResultIntent() {
        val intent = Intent()
        intent.putExtra(HAS_SETUP_KEYBOARD, true)
        setResult(RESULT_OK, intent)
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context, extra: Bundle): Intent {
            return Intent(context, SetupKeyboardActivity::class.java).apply {
                putExtra(KEY_EXTRA_BUNDLE, extra)
            }
        }

        @JvmStatic
        fun newIntent(context: Context, source: String, target: String, isFromWarningBar: Boolean): Intent {
            return Intent(context, SetupKeyboardActivity::class.java).apply {
                putExtra(KEY_EXTRA_FROM_WARNING_BAR, isFromWarningBar)
            }
        }

        private const val TAG = "SetupKeyboardActivity"
        /**
         * Delay between keyboard-enabled checks while step one's settings screen is open.
         */
        private const val IME_SETTINGS_POLLING_INTERVAL = 200L
        private const val SHOW_FLOAT_DELAY_TIME = 0L
        private const val SHOW_TIPS_STEP_NUM_ONE = 1
        private const val SHOW_TIPS_STEP_NUM_TWO = 2
        private const val HIDE_SHOW_FLOAT_TIME = 7000L

        private const val KEY_EXTRA_FROM_WARNING_BAR = "extra_warning_bar"
        private const val MSG_POLLING_IME_SETTINGS = 0
        /**
         * Key of the boolean extra in the OK result set by setResultIntent.
         */
        const val HAS_SETUP_KEYBOARD = "setup_keyboard"
        /**
         * Theme bundle extra read in onCreate and for the step-one tip, and forwarded unchanged to
         * the picker.
         */
        const val KEY_EXTRA_THEME_BUNDLE = "extra_theme_bundle"
        /**
         * Keys of the theme bundle, as the picker's KEYBOARD_ACTIVED hands it to
         * MyDownloadsActivity: the theme's package (or id) and its key.
         */
        const val KEY_THEME_PACKAGE = "key_package_name"
        const val KEY_THEME_NAME = "extra_theme_key"

        private const val KEY_EXTRA_BUNDLE = "extra_bundle"
    }
}
