/*
 * Handles clicks on one bound daily thumb: a click on the like layout toggles the like, and any
 * other click opens the thumb through the adapter.
 */
package com.bralerix.ui.store.daily.adapter;

import android.view.View;

import com.bralerix.ui.store.daily.holder.DailyThumbHolder;
import com.bralerix.ui.store.daily.model.DailyThumb;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import favorite.FavoriteManager;
import favorite.LikeAnimHelper;
import favorite.LikeTracker;

class LikeClickListener implements View.OnClickListener {
    final DailyCategoryAdapter adapter;
    final DailyThumb thumb;
    final DailyThumbHolder holder;
    final int position;

    LikeClickListener(DailyCategoryAdapter adapter, DailyThumb thumb, DailyThumbHolder holder, int position) {
        this.adapter = adapter;
        this.thumb = thumb;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.likeLayout) {
            // like
            if (adapter.mIsLikeAnimRunning) return;
            boolean currLikeStatus = thumb.isLiked();
            FavoriteManager favoriteManager = FavoriteManager.getInstance();
            if (currLikeStatus) {
                favoriteManager.removeLike(thumb.getKey());
            } else {
                favoriteManager.addLike(thumb.getKey(), thumb.getPackageName(), thumb.getCover(), 0);
            }
            // The favorite store, the thumb's flag and the tracker are all updated before the view
            // changes.
            thumb.setLiked(!currLikeStatus);
            LikeTracker.trackLike(thumb.getPackageName(), "daily", !currLikeStatus);

            // Unliking updates the icon at once and does not open the thumb; liking sets the lock
            // and plays the animation, whose callback then opens it.
            if (currLikeStatus) {
                holder.updateLikeStatus(false);
            } else {
                adapter.mIsLikeAnimRunning = true;
                holder.startLikeAnim(new LikeAnimCallback(this));
                LikeAnimHelper.onLikeClicked();
            }
        } else {
            adapter.onThumbClick(thumb, position);
        }
    }
}
