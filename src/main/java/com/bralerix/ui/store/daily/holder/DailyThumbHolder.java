/*
 * Views are looked up once in the constructor and reused on every bind of a recycled holder. bind
 * sets the name, starts the cover load, sets the like state and attaches one listener to both the
 * card and the like area. The listener tells them apart by the clicked view. The ad tag is set
 * only by setAdTagRes and the like pop only by startLikeAnim; the caller calls these separately
 * from bind.
 */
package com.bralerix.ui.store.daily.holder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralerix.ui.store.daily.model.DailyThumb;

import anim.AnimationHelper;
import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

/**
 * One daily theme card: its cover, name, like button and (optionally) an ad tag. Taps on the
 * card and on the like button go to the listener given at bind.
 */
public class DailyThumbHolder extends RecyclerView.ViewHolder {

    private final ImageView mCover;
    private final TextView mName;
    private final View mLikeLayout;
    private final ImageView mLikeIcon;
    /**
     * bind never changes the ad tag. A recycled holder keeps the last tag it was given unless
     * setAdTagRes is called for each item.
     */
    private final ImageView mAdTag;

    public DailyThumbHolder(View itemView) {
        super(itemView);
        mCover = itemView.findViewById(R.id.image_cover);
        mName = itemView.findViewById(R.id.text_name);
        mLikeLayout = itemView.findViewById(R.id.likeLayout);
        mLikeIcon = itemView.findViewById(R.id.image_like);
        mAdTag = itemView.findViewById(R.id.image_ad_tag);
    }

    public static DailyThumbHolder create(LayoutInflater inflater, ViewGroup parent) {
        return new DailyThumbHolder(inflater.inflate(R.layout.item_daily_thumb, parent, false));
    }

    /** The ad tag's picture, or 0 for none. */
    public void setAdTagRes(int resId) {
        if (resId == 0) {
            mAdTag.setVisibility(View.GONE);
        } else {
            mAdTag.setImageResource(resId);
            mAdTag.setVisibility(View.VISIBLE);
        }
    }

    public void bind(DailyThumb thumb, int position, View.OnClickListener listener) {
        mName.setText(thumb.getName());
        // The placeholder and error drawables are both the default background color. A recycled
        // card therefore shows that color, not the previous cover, while the image loads or after
        // the load fails.
        Glide.with(mCover.getContext())
                .load(thumb.getCover())
                .placeholder(R.color.item_default_background)
                .error(R.color.item_default_background)
                .into(mCover);
        updateLikeStatus(thumb.isLiked());
        // The same listener goes on the card and on the like area, so it must check the clicked
        // view to know which one was tapped.
        itemView.setOnClickListener(listener);
        mLikeLayout.setOnClickListener(listener);
    }

    public void updateLikeStatus(boolean liked) {
        // The selected flag and the picture are both set, so drawables that depend on state and
        // the fixed liked icon stay in step.
        mLikeIcon.setSelected(liked);
        mLikeIcon.setImageResource(liked ? R.drawable.ic_theme_liked : R.drawable.ic_theme_like);
    }

    /** Shows the liked state with a short pop of the like icon; the listener hears its end. */
    public void startLikeAnim(final AnimationHelper.AnimationEndListener listener) {
        // The icon switches to liked before the pop starts, so it already shows liked as it grows
        // from 1x to 1.4x and back to 1x over 400 ms. The end callback also runs if the set is
        // cancelled.
        updateLikeStatus(true);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(mLikeIcon, View.SCALE_X, 1f, 1.4f, 1f),
                ObjectAnimator.ofFloat(mLikeIcon, View.SCALE_Y, 1f, 1.4f, 1f));
        set.setDuration(400);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
        set.start();
    }
}
