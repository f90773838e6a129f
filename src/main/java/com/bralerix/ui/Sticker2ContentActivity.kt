/*
 * Shows one sticker group: a header icon and name, a four-column sticker grid, download and apply
 * buttons with a progress readout, and a press-and-drag preview card. A view model built from the
 * launching intent pushes state through LiveData, which bindObserves routes to the update methods.
 * Clicks call back into the view model. A long press on a sticker enters preview mode, places the
 * preview card above that item and loads its image. While preview mode lasts, dispatchTouchEvent
 * takes every touch, finger moves re-target the preview, and lifting the finger hides it.
 * initState must run before the observers and touch handling because it creates the grid layout
 * manager they read.
 */
package com.bralerix.ui

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import base.BindingActivity
import listener.StickerLongClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bralerix.application.AppHolder
import com.bralerix.model.Sticker2
import com.bralerix.ui.adapter.Sticker2ContentAdapter
import com.bralerix.ui.viewmodel.Sticker2ContentViewModel
import com.bralerix.ui.viewmodel.Sticker2ContentViewModelFactory
import com.qisiemoji.inputmethod.databinding.ActivitySticker2ContentBinding
import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R
import status.EntryViewApi
import util.BitmapUtils
import util.DensityUtils
import hk.DrawableUtils
import gk.ShareHelper
import image.GlideListener
import kotlin.math.max

class Sticker2ContentActivity : BindingActivity<ActivitySticker2ContentBinding>(),
    View.OnClickListener, StickerLongClickListener {

    /**
     * Created lazily on first access, which is bindObserves in onCreate; the factory is given the
     * whole launching intent.
     */
    private val viewModel: Sticker2ContentViewModel by viewModels() {
        Sticker2ContentViewModelFactory(intent)
    }
    /**
     * The activity passes itself as the StickerLongClickListener, so long presses on grid items
     * arrive in onLongClick.
     */
    private val mSticker2ContentAdapter = Sticker2ContentAdapter(this)
    /**
     * The horizontal offset added to every preview position, in pixels; at a density of 3 it is
     * 60.
     */
    private val mDefaultSpace = DensityUtils.dpToPx(AppHolder.getInstance().getContext(), 20f)
    /**
     * Used as both the placeholder and the error image for the preview, tinted with the secondary
     * text color.
     */
    private val mDefaultImagePlaceHolder = BitmapUtils.getTintedDrawable(
        AppHolder.getInstance().getContext(),
        R.drawable.keyboard_sticker_default,
        ContextCompat.getColor(AppHolder.getInstance().getContext(), R.color.text_color_secondary)
    )
    /**
     * Screen bounds of the sticker the drag last hit. While the finger stays inside, the grid is
     * not scanned again. Bounds are inclusive.
     */
    private val mLastTouchRect = Rect(0, 0, 0, 0)

    /**
     * Survives between preview sessions, so pressing the same sticker again does not reload its
     * image.
     */
    private var mLastPreviewUrl: String? = null

    private var mIsPreviewMode = false

    /**
     * Assigned in initState; touching it earlier throws.
     */
    private lateinit var mLayoutManager: GridLayoutManager

    companion object {

        private const val INTENT_STICKER_GROUP = "group"
        private const val INTENT_IS_CONTAINS = "contains"

        @JvmStatic
        fun newIntent(
            context: Context, group: Sticker2.StickerGroup, isContains: Boolean
        ) = Intent(context, Sticker2ContentActivity::class.java).apply {
            putExtra(INTENT_STICKER_GROUP, group)
            putExtra(INTENT_IS_CONTAINS, isContains)
        }
    }

    private fun bindObserves() {
        viewModel.dataError.observe(this, DataErrorToast)
        viewModel.downloadingProgress.observe(this, this::updateDownloadProgress)
        viewModel.iconUrl.observe(this, this::loadStickerIcon)
        viewModel.groupGifName.observe(this, this::showGroupGifName)
        viewModel.groupName.observe(this, this::showGroupName)
        // The content placeholder is hidden on every emission, even a null or empty list, but the
        // adapter only gets non-empty lists.
        viewModel.stickerList.observe(this) { stickerList ->
            binding.viewSticker2ContentPlaceholder.visibility = View.GONE
            if (stickerList.isNullOrEmpty()) {
                return@observe
            }
            mSticker2ContentAdapter.setData(stickerList)
            binding.svContentContainer.scrollBarSize
        }
        viewModel.stickerStatus.observe(this, this::updateStickerStatus)
        viewModel.exitData.observe(this, this::setExitResult)
        viewModel.exitContent.observe(this, this::handleExitContent)
    }

    private fun updateDownloadProgress(progress: Int) {
        // Values outside 0..100 leave the bound progress untouched; 42, for example, shows as
        // progress 42 with the text "42%".
        if (progress in 0..100) {
            binding.downloadProgress = progress
            binding.downloadPercent = "$progress%"
        }
        // Only exactly 100 reveals the completion icon, and nothing here hides it again.
        if (progress == 100) {
            binding.ivDownloadComplete.visibility = View.VISIBLE
        }
    }

    private fun loadStickerIcon(iconUrl: String?) {
        // A null or blank URL leaves whatever the icon view already shows.
        if (iconUrl.isNullOrBlank()) {
            return
        }
        Glide.with(this)
            .asBitmap()
            .load(iconUrl)
            .apply(RequestOptions()
                .placeholder(R.drawable.placeholder_avatar)
                .centerCrop().error(R.drawable.placeholder_avatar)
                .transform(GlideListener(this))
            )
            .into(binding.ivSticker2Icon)
    }

    private fun showGroupGifName(gifName: String?) {
        // The name placeholder is hidden even when the name is blank, so the header stops looking
        // like it is loading.
        binding.viewSticker2NamePlaceholder.visibility = View.GONE
        if (gifName.isNullOrBlank()) {
            return
        }
        binding.tvSticker2Name.text = gifName
        // Puts the GIF badge to the left of the name, with a 5dp gap.
        binding.tvSticker2Name.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_gifsticker, 0, 0, 0
        )
        binding.tvSticker2Name.compoundDrawablePadding =
            DensityUtils.dpToPx(AppHolder.getInstance().getContext(), 5f)
    }

    private fun showGroupName(groupName: String?) {
        binding.viewSticker2NamePlaceholder.visibility = View.GONE
        if (groupName.isNullOrBlank()) {
            return
        }
        binding.tvSticker2Name.text = groupName
    }

    private fun updateStickerStatus(status: EntryViewApi?) {
        // A null status is ignored, and the buttons keep their current state.
        when (status ?: return) {
            EntryViewApi.DOWNLOAD -> {
                binding.tvSticker2Download.visibility = View.VISIBLE
                binding.tvSticker2Applied.visibility = View.GONE
                binding.tvSticker2Apply.visibility = View.GONE
                binding.isProgressGroupVisible = false
            }
            EntryViewApi.DOWNLOADING -> {
                binding.isProgressGroupVisible = true
                binding.tvSticker2Download.visibility = View.GONE
                binding.tvSticker2Applied.visibility = View.GONE
                // Only this branch hides the header background, divider, icon and name and changes
                // the grid background; the other states do not restore them.
                binding.viewSticker2ContentBg.visibility = View.GONE
                binding.viewSticker2ContentDivider.visibility = View.GONE
                binding.rvSticker2Content.setBackgroundResource(R.drawable.bg_gray_border_corners_12dp)
                binding.ivSticker2Icon.visibility = View.INVISIBLE
                binding.tvSticker2Name.visibility = View.INVISIBLE
            }
            EntryViewApi.APPLY -> {
                binding.tvSticker2Apply.visibility = View.VISIBLE
                binding.tvSticker2Applied.visibility = View.GONE
                binding.tvSticker2Download.visibility = View.GONE
                binding.isProgressGroupVisible = false
            }
            EntryViewApi.APPLIED -> {
                binding.tvSticker2Applied.visibility = View.VISIBLE
                binding.tvSticker2Download.visibility = View.GONE
                binding.tvSticker2Apply.visibility = View.GONE
                binding.isProgressGroupVisible = false
            }
        }
    }

    private fun setExitResult(exitData: Intent?) {
        // Sets a fixed result code with the intent emitted by the view model; an emission does not
        // finish the activity.
        setResult(32768, exitData);
    }

    private fun handleExitContent(exitContent: Boolean) {
        if (exitContent) {
            // Opens the keyboard try screen and then closes this one.
            this@Sticker2ContentActivity.startActivity(
                KeyboardTryActivity.newIntent(
                    this@Sticker2ContentActivity,
                    "sticker2", true
                )
            )
            finish()
        }
    }

    private fun initState() {
        // Sets this activity as the layout's click-listener variable, so the close, share,
        // download and apply views all reach onClick.
        binding.setOnClickListener(this)
        mLayoutManager = GridLayoutManager(this, 4)
        binding.rvSticker2Content.run {
            layoutManager = mLayoutManager
            adapter = mSticker2ContentAdapter
        }
    }

    private fun isLastTouchItem(x: Int, y: Int): Boolean =
        y >= mLastTouchRect.top && y <= mLastTouchRect.bottom && x >= mLastTouchRect.left && x <= mLastTouchRect.right

    private fun isTouchTargetView(view: View?, x: Int, y: Int): Boolean {
        if (view == null) {
            return false
        }
        val location = IntArray(2)
        // Uses on-screen position plus measured size to build the item's bounds, then compares
        // them with the event coordinates.
        view.getLocationOnScreen(location)
        val viewTop = location[1]
        val viewLeft = location[0]
        val viewBottom = view.measuredHeight + viewTop
        val viewRight = view.measuredWidth + viewLeft
        if (y in viewTop..viewBottom && x >= viewLeft && x <= viewRight) {
            // Remembers the hit item's bounds so later moves inside it return early in
            // dispatchTouchEvent.
            mLastTouchRect.set(viewLeft, viewTop, viewRight, viewBottom)
            return true
        }
        return false
    }

    private fun switch2NormalMode() {
        // Only the flag and the card are reset; the last URL and touch rect stay as they were.
        mIsPreviewMode = false
        binding.cardStickerPreview.visibility = View.GONE
    }

    private fun switch2PreviewMode() {
        // Repeated long presses during one preview keep the current touch rect instead of clearing
        // it.
        if (mIsPreviewMode) {
            return
        }

        mIsPreviewMode = true
        mLastTouchRect.set(0, 0, 0, 0)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (mIsPreviewMode) {
            // While previewing, moving the finger onto another sticker previews that one
            when (ev.action) {
                MotionEvent.ACTION_MOVE -> {
                    val x = ev.x.toInt()
                    val y = ev.y.toInt()
                    // Staying on the same sticker consumes the move without re-previewing it.
                    if (isLastTouchItem(x, y)) {
                        return true
                    }

                    val firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition()
                    val lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition()
                    // Only visible positions are checked, and positions without a bound view
                    // holder are skipped; the first item containing the point wins.
                    for (index in firstVisibleItemPosition..lastVisibleItemPosition) {
                        val targetViewHolder =
                            binding.rvSticker2Content.findViewHolderForAdapterPosition(index)
                                ?: continue
                        val isTarget = isTouchTargetView(targetViewHolder.itemView, x, y)
                        if (isTarget) {
                            // Runs the item view's own long-click handling so the preview follows
                            // the finger to the new sticker.
                            targetViewHolder.itemView.performLongClick()
                            break
                        }
                    }
                }
                MotionEvent.ACTION_UP -> {
                    switch2NormalMode()
                }
            }
            // Every event in preview mode is consumed, including ACTION_UP, so the grid and
            // buttons receive nothing until the next gesture.
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun getPageName() = "Sticker2ContentActivity"

    override fun getViewBinding() = ActivitySticker2ContentBinding.inflate(layoutInflater)

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_sticker2_content_close -> finish()
            R.id.iv_sticker2_share -> ShareHelper.shareText(
                this,
                getString(R.string.sticker_share_content)
            )
            R.id.tv_sticker2_download -> {
                viewModel.saveSticker2()
            }
            R.id.tv_sticker2_apply -> {
                // Apply reaches the view model only when DrawableUtils.canApply accepts this
                // activity.
                if (DrawableUtils.canApply(this)) {
                    viewModel.applySticker2()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before bindObserves so the adapter is attached and the layout manager exists
        // before data arrives.
        initState()
        bindObserves()
    }

    override fun onLongClick(previewUrl: String?, position: Int) {
        // Preview mode starts before the view holder lookup, so if the position has no bound view
        // the activity stays in preview mode without showing the card.
        switch2PreviewMode()
        val pressedStickerItem: View =
            binding.rvSticker2Content.findViewHolderForAdapterPosition(position)?.itemView
                ?: return
        val spanCount: Int = mLayoutManager.spanCount
        val params =
            binding.cardStickerPreview.layoutParams as androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
        // Places the card bottom 50dp below the item top. For example, grid top 200, item top 300,
        // 50dp = 150px and card height 400 gives a top margin of 200 + 300 + 150 − 400 = 250. A
        // negative item top (a partly scrolled-off row) is clamped to 0.
        params.topMargin = binding.rvSticker2Content.top.plus(
            max(pressedStickerItem.top, 0)
        ).plus(DensityUtils.dpToPx(AppHolder.getInstance().getContext(), 50f)).minus(params.height)
        // The column decides alignment: the first column aligns left edges, the middle two centre
        // the card on the item and the last aligns right edges. For an item from 300 to 500 and a
        // card 400 wide, column 1 gives (300 + 500 − 400) / 2 = 200.
        params.leftMargin = when (position % spanCount) {
            0 -> {
                pressedStickerItem.left
            }
            1, 2 -> {
                (pressedStickerItem.left + pressedStickerItem.right - params.width) / 2
            }
            else -> {
                pressedStickerItem.right - params.width
            }
        }
        // The fixed offset then shifts the card right; the 200 above becomes 260 at a density of
        // 3.
        params.leftMargin = params.leftMargin.plus(mDefaultSpace)
        binding.cardStickerPreview.visibility = View.VISIBLE
        // The card is positioned and shown before this check, so a repeated sticker moves the card
        // without reloading the image. An empty URL is always reloaded.
        if (!TextUtils.isEmpty(previewUrl) && previewUrl == mLastPreviewUrl) {
            return
        }
        mLastPreviewUrl = previewUrl
        Glide.with(this)
            .load(previewUrl)
            .apply(RequestOptions()
                .dontTransform().diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(mDefaultImagePlaceHolder)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .error(mDefaultImagePlaceHolder)
            ).into(binding.ivStickerPreview)
    }

    override fun onStart() {
        super.onStart()
        // The view model gets the same start and stop callbacks as the activity.
        viewModel.onStart()
    }

    override fun onStop() {
        super.onStop()
        viewModel.onStop()
    }
}
