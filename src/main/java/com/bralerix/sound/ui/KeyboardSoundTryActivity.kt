/*
 * Lets the user try keyboard sounds: an edit field brings up the soft keyboard, and a seek bar
 * sets the sound volume through KeyboardSoundTryViewModel, whose currentSysVolume feeds back into
 * the bar. A remote config flag picks the more-theme icon or the close icon, and either icon or
 * the IME done action leaves through onBackPressed. The flag set there makes a later onResume
 * finish the activity instead of reopening the keyboard, and onDestroy detaches the listeners and
 * posts a KEYBOARD_EXIT_THEME_TRY event.
 */
package com.bralerix.sound.ui

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.SeekBar
import android.widget.TextView

import androidx.activity.viewModels

import base.BindingActivity

import com.bralerix.sound.ui.viewmodel.KeyboardSoundTryViewModel
import com.qisiemoji.inputmethod.databinding.ActivityKeyboardSoundTryBinding

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R

import gk.ExitState

import hk.DrawableUtils
import va.RemoteConfig

import org.greenrobot.eventbus.EventBus

import ti.StateChecker

import event.FunEvent

class KeyboardSoundTryActivity : BindingActivity<ActivityKeyboardSoundTryBinding>(),
    View.OnClickListener, SeekBar.OnSeekBarChangeListener, TextView.OnEditorActionListener {
    private var isExitActivity: Boolean = false
    private val viewModel: KeyboardSoundTryViewModel by viewModels()
    private var showRecommend = "0"

    override fun getViewBinding(): ActivityKeyboardSoundTryBinding {
        return ActivityKeyboardSoundTryBinding.inflate(layoutInflater)
    }

    override fun getPageName(): String {
        return "KeyboardSoundTryActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindObserves()
        initState()
    }

    private fun bindObserves() {
        // volumeFactor is scaled by the bar's max: 0.35 with max 100 gives progress 35.
        viewModel.currentSysVolume.observe(this) { volumeFactor ->
            binding.sbKeyboardSoundVolume.progress =
                (binding.sbKeyboardSoundVolume.max * volumeFactor).toInt()
        }
    }

    private fun initState() {
        binding.setOnClickListener(this)
        binding.etKeyboardTrySound.isFocusable = true
        binding.etKeyboardTrySound.isFocusableInTouchMode = true
        binding.sbKeyboardSoundVolume.setOnSeekBarChangeListener(this)
        binding.etKeyboardTrySound.setOnEditorActionListener(this)
        // Only the string "1" shows the more-theme icon and hides the close icon; any other value,
        // including the "0" default, does the reverse.
        showRecommend = RemoteConfig.getInstance().getString("theme_recommend", "0")
        if ("1" == showRecommend) {
            binding.ivKeyboardMoreTheme.visibility = View.VISIBLE
            binding.ivKeyboardSoundTryClose.visibility = View.GONE
            binding.ivKeyboardSoundTryClose.isClickable = false
        } else {
            binding.ivKeyboardMoreTheme.visibility = View.GONE
            binding.ivKeyboardSoundTryClose.visibility = View.VISIBLE
            binding.ivKeyboardMoreTheme.isClickable = false
        }
        // Forward touches near the seek bar to it, centred vertically on the bar
        binding.root.setOnTouchListener { v: View?, event: MotionEvent? ->
            var isTouchValid = false
            val rect = Rect()
            binding.sbKeyboardSoundVolume.getHitRect(rect)
            // Touches more than 40 pixels above or below the bar's hit rect are not handled: for a
            // rect from 500 to 560, y must lie in 460..600.
            if (event!!.y < rect.top - 40 || event.y > rect.bottom + 40) return@setOnTouchListener false
            if (event.x >= rect.left && event.x <= rect.right) {
                // x is shifted by the rect's left edge and y is pinned to the rect's vertical
                // centre, so where the touch falls within the band's height does not change the
                // result.
                val eventNew =
                    MotionEvent.obtain(
                        event.downTime, event.eventTime, event.action,
                        event.x.minus(rect.left), rect.height() / 2f + rect.top, event.metaState
                    )
                isTouchValid = binding.sbKeyboardSoundVolume.onTouchEvent(eventNew)
            }
            isTouchValid
        }
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // Either visible icon leaves through onBackPressed, so the exit flags get set.
        if (id == R.id.iv_keyboard_sound_try_close || id == R.id.iv_keyboard_more_theme) {
            onBackPressed()
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }


    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Progress set in code, such as by the volume observer, arrives with fromUser false and is
        // not written back to the view model.
        if (!fromUser) {
            return
        }
        if (seekBar == null) {
            return
        }

        // Progress 35 on a max of 100 sends 0.35.
        val currentVolume = progress.toFloat() / seekBar.max
        viewModel.setKeyboardSoundVolume(currentVolume)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onEditorAction(textView: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            onBackPressed()
        }
        // Returning false lets default handling of the action run as well.
        return false
    }

    override fun onResume() {
        super.onResume()
        // Once onBackPressed has set the flag, a resume only finishes the activity.
        if (isExitActivity) {
            if (!isFinishing) {
                finish()
            }
            return
        }
        if (!DrawableUtils.isSoftInputShown(this, binding.etKeyboardTrySound)) {
            // Posting runs the focus and soft input request on the field's queue, after the
            // current work.
            binding.etKeyboardTrySound.post(mShowIMERunnable)
        }
    }

    override fun onStart() {
        super.onStart()
        StateChecker.setActive(true)
    }

    override fun onStop() {
        super.onStop()
        StateChecker.setActive(false)
    }

    override fun onBackPressed() {
        // The flags are set before finish so a resume that comes before destruction does not
        // reopen the keyboard.
        isExitActivity = true
        ExitState.setExiting(true)
        finish()
    }

    override fun onDestroy() {
        binding.sbKeyboardSoundVolume.setOnSeekBarChangeListener(null)
        binding.etKeyboardTrySound.setOnEditorActionListener(null)
        // Removes a pending keyboard request so it cannot run after the activity is destroyed.
        binding.etKeyboardTrySound.removeCallbacks(mShowIMERunnable)
        EventBus.getDefault().post(FunEvent(FunEvent.EventType.KEYBOARD_EXIT_THEME_TRY))
        super.onDestroy()
    }

    private val mShowIMERunnable = Runnable {
        // Focus is requested first so the soft input targets this field.
        binding.etKeyboardTrySound.requestFocus()
        DrawableUtils.showSoftInput(this, binding.etKeyboardTrySound)
    }


    companion object {
        @JvmStatic
        fun newIntent(context: Context): Intent {
            return Intent(context, KeyboardSoundTryActivity::class.java)
        }
    }
}
