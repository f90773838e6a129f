/*
 * Animates a switch between four bottom tabs by sliding each tab's icon and indicator up or down
 * and scaling its image. The caller first registers each tab's icon, indicator and image through
 * the four setters. hideTab and showTab then look up the views for a MainTab and pass them to
 * animateHide or animateShow. Each of those builds one AnimatorSet that runs the present animators
 * together with a shared accelerate interpolator. It also attaches a listener that sets the
 * visibility of the icon and indicator at start and end.
 */
package com.bralerix.ikeyboarduirestruct

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R

class BottomTabAnimator(context: Context) {

    companion object {
        /**
         * Milliseconds. It is set on the AnimatorSet, which applies it to each child animator, so
         * the icon, indicator and image move in step.
         */
        const val ANIMATOR_DURATION = 280L
    }

    /**
     * Per-tab view references stay null until the matching setter runs. A null entry drops that
     * part of the animation instead of failing.
     */
    private var contentIcon: ImageView? = null
    private var storeIcon: ImageView? = null
    private var vipIcon: ImageView? = null
    private var userIcon: ImageView? = null

    private var contentImage: ImageView? = null
    private var storeImage: ImageView? = null
    private var vipImage: ImageView? = null
    private var userImage: ImageView? = null

    private var contentView: View? = null
    private var storeView: View? = null
    private var vipView: View? = null
    private var userView: View? = null

    private val interpolator = AccelerateInterpolator()

    /**
     * Distance in pixels that the icon slides down when hidden, equal to the full tab height.
     */
    private var tabHeight: Float
    private var indicatorTravel: Float

    init {
        val res = context.resources
        tabHeight = res.getDimensionPixelSize(R.dimen.main_tab_height).toFloat()
        val indicatorHeight = res.getDimensionPixelSize(R.dimen.main_tab_indicator_height)
        val indicatorMarginBottom = res.getDimensionPixelSize(R.dimen.main_tab_indicator_margin_bottom)
        // The indicator must clear its own height plus its bottom margin. For example, a 4 px
        // indicator with a 6 px margin travels 10 px.
        indicatorTravel = (indicatorHeight + indicatorMarginBottom).toFloat()
    }

    /**
     * Each setter replaces all three references for one tab at once. Nulls are allowed and leave
     * that view unanimated.
     */
    fun setContentViews(icon: ImageView?, indicator: View?, image: ImageView?) {
        contentIcon = icon
        contentView = indicator
        contentImage = image
    }

    fun setStoreViews(icon: ImageView?, indicator: View?, image: ImageView?) {
        storeIcon = icon
        storeView = indicator
        storeImage = image
    }

    fun setVipViews(icon: ImageView?, indicator: View?, image: ImageView?) {
        vipIcon = icon
        vipView = indicator
        vipImage = image
    }

    fun setUserViews(icon: ImageView?, indicator: View?, image: ImageView?) {
        userIcon = icon
        userView = indicator
        userImage = image
    }

    /**
     * Picks the old tab's views and slides them out. Any tab without a branch here returns without
     * animating.
     */
    fun hideTab(oldTab: MainTab) {
        val icon: ImageView?
        val indicator: View?
        val image: ImageView?
        when (oldTab) {
            MainTab.Content -> {
                icon = contentIcon
                indicator = contentView
                image = contentImage
            }
            MainTab.Store -> {
                icon = storeIcon
                indicator = storeView
                image = storeImage
            }
            MainTab.Vip -> {
                icon = vipIcon
                indicator = vipView
                image = vipImage
            }
            MainTab.User -> {
                icon = userIcon
                indicator = userView
                image = userImage
            }
            else -> return
        }
        animateHide(icon, indicator, image)
    }

    /**
     * Uses the same lookup as hideTab but plays the reverse motion for the newly selected tab.
     */
    fun showTab(newTab: MainTab) {
        val icon: ImageView?
        val indicator: View?
        val image: ImageView?
        when (newTab) {
            MainTab.Content -> {
                icon = contentIcon
                indicator = contentView
                image = contentImage
            }
            MainTab.Store -> {
                icon = storeIcon
                indicator = storeView
                image = storeImage
            }
            MainTab.Vip -> {
                icon = vipIcon
                indicator = vipView
                image = vipImage
            }
            MainTab.User -> {
                icon = userIcon
                indicator = userView
                image = userImage
            }
            else -> return
        }
        animateShow(icon, indicator, image)
    }

    /**
     * Chains animators on one AnimatorSet.Builder so they start together. The first present
     * translation becomes the anchor passed to play, and later ones join it through with.
     */
    private fun animateHide(icon: ImageView?, indicator: View?, image: ImageView?) {
        val animatorSet = AnimatorSet()
        var builder: AnimatorSet.Builder? = null

        val iconTranslation = icon?.let {
            ObjectAnimator.ofFloat(it, "translationY", 0f, tabHeight)
        }
        if (iconTranslation != null) {
            builder = animatorSet.play(iconTranslation)
        }

        val indicatorTranslation = indicator?.let {
            ObjectAnimator.ofFloat(it, "translationY", 0f, indicatorTravel)
        }
        if (indicatorTranslation != null) {
            // If the icon is null, builder is still null at this point, so the indicator becomes
            // the anchor.
            builder = builder?.with(indicatorTranslation) ?: animatorSet.play(indicatorTranslation)
        }

        image?.let {
            val scaleX = ObjectAnimator.ofFloat(it, "scaleX", 1.2f, 1f)
            val scaleY = ObjectAnimator.ofFloat(it, "scaleY", 1.2f, 1f)
            // The scales attach through builder, so when both icon and indicator are null they are
            // never added. The image shrinks from 1.2 back to normal size.
            builder?.with(scaleX)?.with(scaleY)
        }

        animatorSet.duration = ANIMATOR_DURATION
        animatorSet.interpolator = interpolator
        // The listener only gets the icon and indicator, so the image keeps its current
        // visibility.
        animatorSet.addListener(HideListener(icon, indicator))
        animatorSet.start()
    }

    private fun animateShow(icon: ImageView?, indicator: View?, image: ImageView?) {
        val animatorSet = AnimatorSet()
        var builder: AnimatorSet.Builder? = null

        val iconTranslation = icon?.let {
            ObjectAnimator.ofFloat(it, "translationY", tabHeight, 0f)
        }
        if (iconTranslation != null) {
            builder = animatorSet.play(iconTranslation)
        }

        val indicatorTranslation = indicator?.let {
            ObjectAnimator.ofFloat(it, "translationY", indicatorTravel, 0f)
        }
        if (indicatorTranslation != null) {
            builder = builder?.with(indicatorTranslation) ?: animatorSet.play(indicatorTranslation)
        }

        image?.let {
            val scaleX = ObjectAnimator.ofFloat(it, "scaleX", 1f, 1.2f)
            val scaleY = ObjectAnimator.ofFloat(it, "scaleY", 1f, 1.2f)
            // This is the opposite of the hide scale: the selected tab's image ends at 1.2 and
            // stays there until a later hide brings it back to 1.
            builder?.with(scaleX)?.with(scaleY)
        }

        animatorSet.duration = ANIMATOR_DURATION
        animatorSet.interpolator = interpolator
        animatorSet.addListener(ShowListener(icon, indicator))
        animatorSet.start()
    }

    /**
     * Makes the views visible while they slide out, so a view left GONE by an earlier hide still
     * shows the motion. It then removes them from layout once the slide finishes.
     */
    private class HideListener(private val imageView: ImageView?, private val view: View?): AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            imageView?.visibility = View.GONE
            view?.visibility = View.GONE
        }

        override fun onAnimationStart(animation: Animator) {
            super.onAnimationStart(animation)
            imageView?.visibility = View.VISIBLE
            view?.visibility = View.VISIBLE
        }
    }

    /**
     * Forces both views visible at start and at end, so a tab hidden earlier reappears before it
     * slides back up to translation 0.
     */
    private class ShowListener(private val imageView: ImageView?, private val view: View?): AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            imageView?.visibility = View.VISIBLE
            view?.visibility = View.VISIBLE
        }

        override fun onAnimationStart(animation: Animator) {
            super.onAnimationStart(animation)
            imageView?.visibility = View.VISIBLE
            view?.visibility = View.VISIBLE
        }
    }
}
