/*
 * Shows one emoticon pack and lets the user download it and add it to the keyboard. The launching
 * intent goes into the ViewModel factory, and newIntent places the entity in it under
 * "key_emoticon". LiveData observers registered in onCreate drive every change on screen: name,
 * icon, preview grid, download progress and which action label is shown. Clicks go to onClick,
 * which either finishes, shares text or asks the ViewModel to download or add. onStart and onStop
 * are passed to the ViewModel, and a true exitContent opens the keyboard try screen and closes
 * this one.
 */
package com.bralerix.emoticon.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.activity.viewModels
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager

import base.BindingActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bralerix.application.AppHolder
import com.bralerix.emoticon.ui.adapter.EmoticonDetailAdapter
import com.bralerix.emoticon.ui.viewmodel.EmoticonContentViewModel
import com.bralerix.emoticon.ui.viewmodel.EmoticonContentViewModelFactory
import com.bralerix.inputmethod.keyboard.ui.model.EmoticonEntity
import com.bralerix.ui.KeyboardTryActivity
import com.qisiemoji.inputmethod.databinding.ActivityEmoticonContentBinding

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R

import ei.ImageTransform

import gk.ShareHelper

import util.DensityUtils
import hk.DrawableUtils

import app.download.state.DownloadState

class EmoticonContentActivity : BindingActivity<ActivityEmoticonContentBinding>(),
    View.OnClickListener {
    /**
     * The ViewModel is created lazily on first access, with the launching intent, so it can read
     * the entity that newIntent stored.
     */
    private val viewModel by viewModels<EmoticonContentViewModel> {
        EmoticonContentViewModelFactory(intent)
    }

    private fun bindObserves() {
        // Only true shows the toast; false or null does nothing. The toast uses the context held
        // by AppHolder rather than this activity.
        viewModel.dataError.observe(this) {
            if (it == true) {
                Toast.makeText(
                    AppHolder.getInstance().getContext(),
                    R.string.connection_error_network,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        // The placeholder is hidden on every emission, even a blank one; a blank name leaves the
        // current text unchanged.
        viewModel.emoticonName.observe(this) {
            binding.viewEmoticonNamePlaceholder.isVisible = false
            if (!it.isNullOrBlank()) binding.tvEmoticonName.text = it
        }

        // This observer and the resource-id observer below both load into the same ImageView, so
        // the one that emits last decides the icon; a blank URL loads nothing.
        viewModel.emoticonIcon.observe(this) {
            if (it.isNullOrBlank()) return@observe

            Glide.with(this)
                .load(it)
                .placeholder(R.drawable.placeholder_icon)
                .error(R.drawable.placeholder_icon)
                .apply(
                    RequestOptions().centerCrop().transform(
                        ImageTransform(
                            this,
                            DensityUtils.dp2px(
                                this,
                                2f
                            ), 0
                        )
                    )
                )
                .into(binding.ivEmoticonIcon)
        }

        // 0 is treated as no resource and skipped.
        viewModel.emoticonIconResId.observe(this) {
            if (it == 0) return@observe

            Glide.with(this)
                .load(it)
                .placeholder(R.drawable.placeholder_icon)
                .error(R.drawable.placeholder_icon)
                .apply(
                    RequestOptions().centerCrop().transform(
                        ImageTransform(
                            this,
                            DensityUtils.dp2px(
                                this,
                                2f
                            ), 0
                        )
                    )
                )
                .into(binding.ivEmoticonIcon)
        }

        // A null or empty list keeps the placeholder and any existing adapter; each non-empty list
        // replaces the adapter with a new one.
        viewModel.emoticonList.observe(this) {
            if (!it.isNullOrEmpty()) {
                binding.viewEmoticonContentPlaceholder.isVisible = false
                binding.rvEmoticonContent.adapter =
                    EmoticonDetailAdapter(this, it)
            }
        }

        viewModel.downloadingProgress.observe(this) {
            // Only 0 to 100 inclusive updates the bar and text; for example 42 gives "42%", while
            // -1 or 101 are ignored.
            if (it >= 0 && it < 101) {
                binding.downloadProgress = it
                binding.downloadPercent = "$it%"
            }

            // The completion mark is shown at 100 and nothing in this class hides it again.
            if (it == 100) binding.ivDownloadComplete.isVisible = true
        }

        viewModel.emoticonStatus.observe(this) {
            // Each branch shows exactly one of the three labels or the progress group; any other
            // state leaves the views as they are.
            when (it) {
                DownloadState.ADDED -> {
                    binding.tvEmoticonAdded.isVisible = true
                    binding.tvEmoticonDownload.isVisible = false
                    binding.tvEmoticonAdd.isVisible = false
                    binding.isProgressGroupVisible = false
                }

                DownloadState.ADD -> {
                    binding.tvEmoticonAdd.isVisible = true
                    binding.tvEmoticonDownload.isVisible = false
                    binding.tvEmoticonAdded.isVisible = false
                    binding.isProgressGroupVisible = false
                }

                DownloadState.DOWNLOAD -> {
                    binding.tvEmoticonDownload.isVisible = true
                    binding.tvEmoticonAdded.isVisible = false
                    binding.tvEmoticonAdd.isVisible = false
                    binding.isProgressGroupVisible = false
                }

                DownloadState.DOWNLOADING -> {
                    binding.isProgressGroupVisible = true
                    binding.tvEmoticonDownload.isVisible = false
                    binding.tvEmoticonAdd.isVisible = false
                    binding.tvEmoticonAdded.isVisible = false

                    // The header and background hidden here are not restored by the other
                    // branches, so they stay hidden after a download starts.
                    binding.viewEmoticonContentBg.isVisible = false
                    binding.viewEmoticonContentDivider.isVisible = false
                    binding.rvEmoticonContent.setBackgroundResource(R.drawable.bg_gray_border_corners_12dp)
                    binding.ivEmoticonIcon.isInvisible = true
                    binding.tvEmoticonName.isInvisible = true
                }
            }
        }

        viewModel.exitContent.observe(this) {
            if (it == true) {
                // finish() follows, so pressing back from the try screen does not return here.
                startActivity(KeyboardTryActivity.newIntent(this, "emoticon", true))
                finish()
            }
        }
    }

    private fun initState() {
        // The preview grid has two columns.
        binding.rvEmoticonContent.layoutManager = GridLayoutManager(this, 2)
        // The layout routes its clicks through this binding variable, so they arrive at onClick
        // below.
        binding.onClickListener = this
    }

    override fun getViewBinding(): ActivityEmoticonContentBinding {
        return ActivityEmoticonContentBinding.inflate(layoutInflater)
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch.
        when (v?.id) {
            R.id.iv_emoticon_content_close -> finish()
            R.id.iv_emoticon_share -> {
                ShareHelper.shareText(
                    this, getString(R.string.text_face_share_content)
                )
            }
            R.id.tv_emoticon_download -> viewModel.downloadEmoticon()
            R.id.tv_emoticon_add -> {
                // If the check fails, the add request is not sent.
                if (!DrawableUtils.checkAvailable(this)) return
                viewModel.addEmoticon()
            }
        }
    }

    override fun getPageName(): String {
        return "EmoticonContentActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindObserves()
        initState()
    }

    override fun onStart() {
        super.onStart()
        viewModel.onStart()
    }

    override fun onStop() {
        super.onStop()
        viewModel.onStop()
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context, emoticonEntity: EmoticonEntity): Intent {
            return Intent(context, EmoticonContentActivity::class.java).apply {
                putExtra("key_emoticon", emoticonEntity)
            }
        }
    }
}
