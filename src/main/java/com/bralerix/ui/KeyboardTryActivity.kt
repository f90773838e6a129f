/*
 * Hosts a text field where the user tries the keyboard, and decides on exit whether to open the
 * theme recommendation screen. onCreate() reads the 'download' extra and the remote
 * 'theme_recommend' value first, because initState() and the back logic branch on them. onResume()
 * posts mShowIMERunnable to focus the field and raise the soft input. Back, the close button and
 * the Done action all go through onBackPressed(), which either finishes or hands off to
 * showMoreTheme(). isExitActivity, set on exit, keeps a later resume from asking for the keyboard
 * again, and onDestroy() detaches the listeners and posts an exit event on the default EventBus.
 */
package com.bralerix.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import base.BindingActivity
import com.bralerix.application.AppHolder
import com.bralerix.event.app.EventTracker
import com.qisiemoji.inputmethod.databinding.ActivityKeyboardTryBinding
import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R
import event.FunEvent
import hk.DrawableUtils
import utils.PreferenceUtils
import va.RemoteConfig
import org.greenrobot.eventbus.EventBus
import ti.StateChecker

class KeyboardTryActivity : BindingActivity<ActivityKeyboardTryBinding>(), View.OnClickListener,
    TextWatcher, TextView.OnEditorActionListener {
    /**
     * Copied from the 'download' intent extra; when true, every back path finishes without showing
     * recommendations.
     */
    private var isDownloadSource = false
    private var isExitActivity = false
    /**
     * Remote config string: only the exact value "1" turns on the recommendation flow, and any
     * other value, including the "0" default, leaves it off.
     */
    private var showRecommend = "0"

    override fun getViewBinding(): ActivityKeyboardTryBinding {
        return ActivityKeyboardTryBinding.inflate(layoutInflater)
    }

    override fun getPageName(): String {
        return "KeyboardTryActivity"
    }

    private fun bindObserves() {}

    /**
     * Makes this activity the field's text and editor-action listener and the binding's click
     * listener. It then shows exactly one of the more-theme and close buttons: "1" shows
     * more-theme and hides close, any other value does the reverse, and the hidden button is also
     * made unclickable.
     */
    private fun initState() {
        binding.setOnClickListener(this)
        binding.etKeyboardTry.isFocusable = true
        binding.etKeyboardTry.isFocusableInTouchMode = true
        binding.etKeyboardTry.addTextChangedListener(this)
        binding.etKeyboardTry.setOnEditorActionListener(this)
        if ("1" == showRecommend) {
            binding.ivKeyboardMoreTheme.visibility = View.VISIBLE
            binding.ivKeyboardTryClose.visibility = View.GONE
            binding.ivKeyboardTryClose.isClickable = false
        } else {
            binding.ivKeyboardMoreTheme.visibility = View.GONE
            binding.ivKeyboardTryClose.visibility = View.VISIBLE
            binding.ivKeyboardMoreTheme.isClickable = false
        }
    }

    override fun onBackPressed() {
        // super is never called here. This path sets isExitActivity, which onResume() also acts
        // on, and finishes the activity.
        if (isDownloadSource || "1" != showRecommend) {
            isExitActivity = true
            finish()
            return
        }
        showMoreTheme()
    }

    /**
     * Passes "0" as the fallback for the remote value, so it defaults to the no-recommendation
     * path.
     */
    private fun showRecommend() {
        isDownloadSource = intent.getBooleanExtra("download", false)
        showRecommend = RemoteConfig.getInstance().getString("theme_recommend", "0")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initState(), which reads both values this call sets.
        showRecommend()
        bindObserves()
        initState()
    }

    override fun onDestroy() {
        binding.etKeyboardTry.setOnEditorActionListener(null)
        binding.etKeyboardTry.removeTextChangedListener(this)
        // Drops a show-keyboard request that onResume() may still have queued, so it cannot run
        // after teardown.
        binding.etKeyboardTry.removeCallbacks(mShowIMERunnable)
        EventBus.getDefault().post(FunEvent(FunEvent.EventType.KEYBOARD_EXIT_THEME_TRY))
        super.onDestroy()
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // A null sequence counts as length 0, so the clear button shows only while the field holds
        // at least one character.
        binding.isInputClearVisible = (s?.length ?: 0) > 0
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable?) {}

    /**
     * Reached from the more-theme button, or from back when recommendations are on. It logs the
     * show event through both tracker calls, raises the stored pref_recommend_more count, and
     * replaces this screen with ThemeRecommendMoreActivity opened with false.
     */
    private fun showMoreTheme() {
        // With isDownloadSource true, onBackPressed() sets the exit flag, finishes and returns, so
        // the two methods cannot call each other in a loop.
        if (isDownloadSource) {
            onBackPressed()
        } else {
            EventTracker.getInstance().track("recommend_show", 2)
            EventTracker.logEvent(
                AppHolder.getInstance().getContext(),
                "recommend_show",
                "recommend",
                "show"
            )
            finish()
            // Read-modify-write of the stored counter: with no stored value, the default 0 becomes
            // 1; a stored 4 becomes 5.
            PreferenceUtils.setLong(
                AppHolder.getInstance().getContext(),
                "pref_recommend_more",
                PreferenceUtils.getLong(AppHolder.getInstance().getContext(), "pref_recommend_more", 0) + 1
            )
            startActivity(ThemeRecommendMoreActivity.newIntent(this, false))
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_keyboard_try_clear -> {
                // Clearing the text fires onTextChanged() with an empty sequence, which hides the
                // clear button; the cursor is then set back to 0.
                binding.etKeyboardTry.setText("")
                binding.etKeyboardTry.setSelection(0)
            }

            R.id.iv_keyboard_try_close -> onBackPressed()

            R.id.iv_keyboard_more_theme -> showMoreTheme()
        }
    }

    override fun onResume() {
        super.onResume()
        // Once back has set isExitActivity, a resume finishes the activity if it is not finishing
        // already, instead of asking for the keyboard again.
        if (isExitActivity) {
            if (!isFinishing) {
                finish()
            }
        } else if (!DrawableUtils.isSoftInputShown(this, binding.etKeyboardTry)) {
            binding.etKeyboardTry.post(mShowIMERunnable)
        }
    }

    /**
     * Done is handled like back. Returning false leaves the action unconsumed, so the editor's
     * default handling still runs.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            onBackPressed()
        }
        return false
    }

    /**
     * Focus is requested before the soft input is shown so the keyboard attaches to this field.
     */
    private val mShowIMERunnable = Runnable {
        binding.etKeyboardTry.requestFocus()
        DrawableUtils.showSoftInput(this, binding.etKeyboardTry)
    }

    override fun onStart() {
        super.onStart()
        // StateChecker stays active from onStart() until onStop().
        StateChecker.setActive(true)
    }

    override fun onStop() {
        super.onStop()
        StateChecker.setActive(false)
    }

    companion object {
        @JvmStatic
        fun newIntent(
            context: Context,
            contentType: String?,
            content: String?,
            position: Int,
            download: Boolean
        ): Intent {
            // Both factories set 'type' and 'download', and this one also sets 'name' and 'index';
            // showRecommend() reads 'download' back.
            val intent = Intent(context, KeyboardTryActivity::class.java)
            intent.putExtra("type", contentType)
            intent.putExtra("name", content)
            intent.putExtra("index", position)
            intent.putExtra("download", download)
            return intent
        }

        @JvmStatic
        fun newIntent(
            context: Context,
            contentType: String?,
            download: Boolean
        ): Intent {
            val intent = Intent(context, KeyboardTryActivity::class.java)
            intent.putExtra("type", contentType)
            intent.putExtra("download", download)
            return intent
        }
    }
}
