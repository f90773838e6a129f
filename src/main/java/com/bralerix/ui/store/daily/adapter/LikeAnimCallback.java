/*
 * Runs when a like animation finishes: it releases the adapter's like lock, then opens the liked
 * thumb through onThumbClick, so a like also leads to the theme.
 */
package com.bralerix.ui.store.daily.adapter;

import anim.AnimationHelper;

class LikeAnimCallback implements AnimationHelper.AnimationEndListener {

    final LikeClickListener clickListener;

    LikeAnimCallback(LikeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onAnimationEnd() {
        // 动画结束，解锁
        clickListener.adapter.mIsLikeAnimRunning = false;
        // 打开preview
        clickListener.adapter.onThumbClick(clickListener.thumb, clickListener.position);
    }
}
