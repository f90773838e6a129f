/*
 * Shows one sound item and lets the user buy, download, apply, preview and share it. The sound and
 * a VIP flag travel in the launch intent, which the view model factory receives whole. Each view
 * model LiveData is observed once in onCreate and pushed into the data-binding layout. Button
 * clicks are forwarded back to view model methods. onStart and onPause drive the view model's own
 * start and stop hooks.
 */
package com.bralerix.sound.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import base.BindingActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zalrara.kikaguide.moduleBussiness.sound.model.Sound
import com.bralerix.app.ui.subscribe.SubscribeActivity
import com.bralerix.application.AppHolder
import com.bralerix.sound.ui.viewmodel.ItemActionState
import com.bralerix.sound.ui.viewmodel.SoundContentViewModel
import com.bralerix.sound.ui.viewmodel.SoundContentViewModelFactory
import com.qisiemoji.inputmethod.databinding.ActivitySoundContentBinding
import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R
import gk.ShareHelper
import hk.DrawableUtils

class SoundContentActivity: BindingActivity<ActivitySoundContentBinding>(), View.OnClickListener {
    /**
     * Built lazily on first access through the factory, so the intent extras written by newIntent
     * are already available when the view model is created.
     */
    private val viewModel: SoundContentViewModel by viewModels { SoundContentViewModelFactory(intent) }

    companion object {
        @JvmStatic
        fun newIntent(context: Context, sound: Sound, forVip: Boolean): Intent {
            return Intent(context, SoundContentActivity::class.java).apply {
                putExtra("key_sound", sound as Parcelable)
                putExtra("key_for_vip", forVip)
            }
        }
    }

    override fun getViewBinding(): ActivitySoundContentBinding {
        return ActivitySoundContentBinding.inflate(layoutInflater)
    }

    override fun getPageName(): String {
        return "SoundContentActivity"
    }

    /**
     * Every observer is bound to this activity's lifecycle, so values are delivered only while it
     * is at least started and stop after destroy.
     */
    private fun bindObserves() {
        viewModel.run {
            dataError.observe(this@SoundContentActivity) {
                if (it) {
                    Toast.makeText(
                        AppHolder.getInstance().getContext(),
                        R.string.connection_error_network,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            // Any count value also reveals the gems area, which undoes an earlier hideGemsCount.
            gemsCount.observe(this@SoundContentActivity) {
                if (!binding.isGemsVisible) {
                    binding.isGemsVisible = true
                }
                binding.tvGemsCount.text = it.toString()
            }

            // Only true changes anything; false leaves the gems area as it was.
            hideGemsCount.observe(this@SoundContentActivity) {
                if (it) {
                    binding.isGemsVisible = false
                }
            }

            soundIconDrawable.observe(this@SoundContentActivity) {
                binding.ivSoundIcon.setImageDrawable(it)
            }

            // This and soundIconDrawable both write ivSoundIcon, so the icon from whichever source
            // is set later replaces the other. Errors fall back to the same placeholder colour.
            soundIconUrl.observe(this@SoundContentActivity) {
                Glide.with(this@SoundContentActivity)
                    .load(it)
                    .placeholder(R.color.item_default_background)
                    .error(R.color.item_default_background)
                    .apply(RequestOptions().fitCenter())
                    .into(binding.ivSoundIcon)
            }

            // Values outside 0..100 do not touch the bar or text. For example, 42 sets the bar to
            // 42 and the text to "42%".
            downloadingProgress.observe(this@SoundContentActivity) {
                if (it in 0..100) {
                    binding.downloadProgress = it
                    binding.downloadPercent = "$it%"
                }

                // The completion icon is shown at exactly 100 and is never hidden again here.
                if (it == 100) {
                    binding.ivDownloadComplete.visibility = View.VISIBLE
                }
            }

            gemsNotEnough.observe(this@SoundContentActivity) {
                if (it) {
                    Toast.makeText(
                        AppHolder.getInstance().getContext(),
                        R.string.gems_not_enough,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            costGems.observe(this@SoundContentActivity) {
                if (it != null) {
                    binding.tvGemsPurchase.text = it.toString()
                }
            }

            // The play icon is only ever shown here, never hidden.
            isSoundPlayEnabled.observe(this@SoundContentActivity) {
                if (it) {
                    binding.ivSoundPlay.visibility = View.VISIBLE
                }
            }

            // Each handled state makes exactly one action control visible: the purchase group,
            // download, progress, apply or applied. Any other value, including null, leaves the
            // views unchanged.
            soundStatus.observe(this@SoundContentActivity) {
                when (it) {
                    ItemActionState.PURCHASE -> {
                        binding.isProgressGroupVisible = false
                        binding.isPurchaseGroupVisible = true
                        binding.tvSoundApply.visibility = View.GONE
                        binding.tvSoundDownload.visibility = View.GONE
                        binding.tvSoundApplied.visibility = View.GONE
                    }
                    ItemActionState.DOWNLOAD -> {
                        binding.isProgressGroupVisible = false
                        binding.tvSoundDownload.visibility = View.VISIBLE
                        binding.tvSoundApply.visibility = View.GONE
                        binding.tvSoundApplied.visibility = View.GONE
                        binding.isPurchaseGroupVisible = false
                    }
                    ItemActionState.DOWNLOADING -> {
                        binding.isProgressGroupVisible = true
                        binding.tvSoundApply.visibility = View.GONE
                        binding.tvSoundDownload.visibility = View.GONE
                        binding.tvSoundApplied.visibility = View.GONE
                        binding.isPurchaseGroupVisible = false
                    }
                    ItemActionState.APPLY -> {
                        binding.isProgressGroupVisible = false
                        binding.tvSoundApply.visibility = View.VISIBLE
                        binding.tvSoundApplied.visibility = View.GONE
                        binding.tvSoundDownload.visibility = View.GONE
                        binding.isPurchaseGroupVisible = false
                    }
                    ItemActionState.APPLIED -> {
                        binding.isProgressGroupVisible = false
                        binding.tvSoundApplied.visibility = View.VISIBLE
                        binding.tvSoundApply.visibility = View.GONE
                        binding.tvSoundDownload.visibility = View.GONE
                        binding.isPurchaseGroupVisible = false
                    }
                    else -> return@observe
                }
            }

            // On true, the try-out screen opens and this screen closes.
            exitContent.observe(this@SoundContentActivity) {
                if (it) {
                    startActivity(KeyboardSoundTryActivity.newIntent(this@SoundContentActivity))
                    finish()
                }
            }
        }
    }

    /**
     * This runs after the observers are attached, but LiveData delivers values only once the
     * activity starts. The purchase group is therefore a default that the first soundStatus value
     * overrides.
     */
    private fun initState() {
        binding.setOnClickListener(this)
        binding.isPurchaseGroupVisible = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindObserves()
        initState()
    }

    /**
     * A null view or an unlisted id matches no branch and is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_sound_content_close -> {
                finish()
            }
            R.id.view_unlock_free -> {
                startActivity(SubscribeActivity.newIntent(
                    this@SoundContentActivity,
                    "Page_Sound_Tab"
                ))
            }
            R.id.tv_gems_count, R.id.iv_gems_count -> {
                // Clicks on the gems counter do nothing
            }
            R.id.view_gems_purchase -> {
                viewModel.consumeGems()
            }
            R.id.tv_sound_download -> {
                viewModel.downloadSound()
            }
            R.id.tv_sound_apply -> {
                // When canApply returns false, the click is silently dropped and the view model is
                // not called.
                if (DrawableUtils.canApply(this)) {
                    viewModel.applySound()
                }
            }
            R.id.iv_sound_play -> {
                viewModel.playKeySound()
            }
            R.id.iv_sound_share -> {
                ShareHelper.shareText(
                    this@SoundContentActivity,
                    getString(R.string.sound_share_content)
                )
            }
        }
    }

    /**
     * Runs on every start, including returns from the subscribe or share screens.
     */
    override fun onStart() {
        super.onStart()
        viewModel.onStart()
    }

    /**
     * The view model's stop hook runs at every pause, not at onStop, so it also fires when a
     * dialog or another window partly covers this screen.
     */
    override fun onPause() {
        super.onPause()
        viewModel.onStop()
    }
}
