/*
 * Shows a one-shot guide that grows out of a floating button, shows an icon and text, then shrinks
 * back and removes itself. The constructor inflates the guide, pins it to the anchor's top, bottom
 * and end inside the parent, and leaves it invisible but laid out. show() records that laid-out
 * width as the target, waits 500 ms, then expands from the anchor's width over 500 ms. 1000 ms
 * after the expansion ends, a 500 ms collapse removes the view and notifies the collapse listener.
 * release() stops this at any stage.
 */
package com.bralerix.ikeyboarduirestruct;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import ei.ImageTransform;

import h0.ViewUtils;

import util.DensityUtils;

public class FabGuideAnimator {
    private RelativeLayout parentLayout;
    private View guideView;
    private View anchorView;
    /**
     * Natural wrap-content width of the guide, read once by show() before any animation overrides
     * the layout width; 0 means not yet measured.
     */
    private int expandedWidth;
    private ImageView guideIconView, elapsedIconView, expandedIconView;
    private TextView guideTextView;
    private ValueAnimator expandAnimator, collapseAnimator;
    private OnCollapseListener collapseListener;

    public FabGuideAnimator(@NonNull RelativeLayout parent,
                    @NonNull View anchorView,
                    Drawable icon,
                    String text,
                    Drawable elapsedIcon,
                    Drawable expandedIcon) {
        this.parentLayout = parent;
        this.anchorView = anchorView;

        Context context = parent.getContext();
        guideView = LayoutInflater.from(context).inflate(R.layout.fab_anim_layout, parentLayout, false);
        guideIconView = guideView.findViewById(R.id.guideIconIV);
        guideTextView = guideView.findViewById(R.id.guideTextTV);
        elapsedIconView = guideView.findViewById(R.id.guideFabElapsedIV);
        expandedIconView = guideView.findViewById(R.id.guideFabExpandedIV);

        ViewCompat.setElevation(guideView, guideView.getResources().getDimensionPixelSize(R.dimen.fab_guide_elevation));

        Glide.with(guideIconView)
                        .load(icon)
                        .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new ImageTransform(context, DensityUtils.dpToPx(context, 4.0f), 0))
                        .into(guideIconView);
        guideTextView.setText(text);
        elapsedIconView.setImageDrawable(elapsedIcon);
        expandedIconView.setImageDrawable(expandedIcon);

        // Matching the anchor's top and bottom gives the guide the same height, and sharing its
        // end edge makes added width extend toward the start side, so the guide seems to grow out
        // of the button.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        int anchorId = anchorView.getId();
        lp.addRule(RelativeLayout.ALIGN_TOP, anchorId);
        lp.addRule(RelativeLayout.ALIGN_BOTTOM, anchorId);
        lp.addRule(RelativeLayout.ALIGN_END, anchorId);
        parent.addView(guideView, lp);
        // INVISIBLE rather than GONE, so the view is still measured and laid out and show() can
        // read its width without it being drawn.
        guideView.setVisibility(View.INVISIBLE);
    }

    private Runnable showGuideRunnable = new Runnable() {
        @Override
        public void run() {
            guideView.setVisibility(View.VISIBLE);
            expand();
        }
    };

    private Runnable hideGuideRunnable = new Runnable() {
        @Override
        public void run() {
            collapse();
        }
    };

    /**
     * While the width grows, only the two fab icons are visible. At the end the guide icon and
     * text appear and the elapsed icon goes, while the expanded icon stays. Then the hide is
     * scheduled.
     */
    private void expand() {
        int startW = anchorView.getWidth();
        int targetW = expandedWidth;
        expandAnimator = ValueAnimator.ofInt(startW, targetW);
        expandAnimator.addUpdateListener(animation -> onExpandUpdate(startW, targetW, animation));
        expandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                guideIconView.setVisibility(View.GONE);
                guideTextView.setVisibility(View.GONE);
                expandedIconView.setVisibility(View.VISIBLE);
                elapsedIconView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                guideIconView.setVisibility(View.VISIBLE);
                guideTextView.setVisibility(View.VISIBLE);
                elapsedIconView.setVisibility(View.GONE);
                scheduleHide();
            }
        });
        expandAnimator.setDuration(500);
        expandAnimator.start();
    }

    /**
     * Progress rate runs 0 to 1. The elapsed icon shrinks from 1 to 0 over the first 60 %, and the
     * expanded icon grows from 0 to 1 over the last 60 %. Example: rate 0.5 gives collapseScale 1
     * - 0.5/0.6 ≈ 0.17 and expandScale 0.1/0.6 ≈ 0.17, so both icons are small mid-crossover.
     */
    private void onExpandUpdate(int startW, int targetW, ValueAnimator animation) {
        ViewGroup.LayoutParams lp = guideView.getLayoutParams();
        int nowW = (int) animation.getAnimatedValue();
        lp.width = nowW;
        guideView.setLayoutParams(lp);

        float rate = (nowW - startW) * 1.0f / (targetW - startW);
        float collapseScale = 1 - rate / 0.6f;
        float expandScale = (rate - 0.4f) / 0.6f;
        expandScale = expandScale < 0 ? 0 : expandScale;
        collapseScale = collapseScale < 0 ? 0 : collapseScale;

        elapsedIconView.setScaleX(collapseScale);
        elapsedIconView.setScaleY(collapseScale);

        expandedIconView.setScaleX(expandScale);
        expandedIconView.setScaleY(expandScale);
    }

    /**
     * Does nothing once the guide is not shown. Otherwise it shrinks from the current width back
     * to the anchor's width, then removes the guide from the parent and tells the listener, if one
     * is set.
     */
    private void collapse() {
        if (!guideView.isShown()) {
            return;
        }
        int startW = guideView.getWidth();
        int targetW = anchorView.getWidth();
        collapseAnimator = ValueAnimator.ofInt(startW, targetW);
        collapseAnimator.addUpdateListener(animation -> onCollapseUpdate(startW, targetW, animation));
        collapseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                guideIconView.setVisibility(View.GONE);
                guideTextView.setVisibility(View.GONE);
                elapsedIconView.setVisibility(View.VISIBLE);
                expandedIconView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                expandedIconView.setVisibility(View.GONE);
                parentLayout.removeView(guideView);

                if (collapseListener != null) {
                    collapseListener.onCollapsed();
                }
            }
        });
        collapseAnimator.setDuration(500);
        collapseAnimator.start();
    }

    /**
     * Same formula as onExpandUpdate with the icons swapped: rate goes 0 to 1 as the width
     * shrinks, so the expanded icon fades out over the first 60 % and the elapsed icon returns
     * over the last 60 %.
     */
    private void onCollapseUpdate(int startW, int targetW, ValueAnimator animation) {
        ViewGroup.LayoutParams lp = guideView.getLayoutParams();
        int nowW = (int) animation.getAnimatedValue();
        lp.width = nowW;
        guideView.setLayoutParams(lp);

        float rate = (nowW - startW) * 1.0f / (targetW - startW);
        float collapseScale = 1 - rate / 0.6f;
        float expandScale = (rate - 0.4f) / 0.6f;
        expandScale = expandScale < 0 ? 0 : expandScale;
        collapseScale = collapseScale < 0 ? 0 : collapseScale;

        elapsedIconView.setScaleX(expandScale);
        elapsedIconView.setScaleY(expandScale);

        expandedIconView.setScaleX(collapseScale);
        expandedIconView.setScaleY(collapseScale);
    }

    /**
     * The 1000 ms is how long the fully expanded guide stays before collapsing.
     */
    private void scheduleHide() {
        if (!guideView.isShown()) {
            return;
        }
        guideView.postDelayed(hideGuideRunnable, 1000);
    }

    public void setCollapseListener(OnCollapseListener collapseListener) {
        this.collapseListener = collapseListener;
    }

    public void setOnClickListener(@Nullable View.OnClickListener listener) {
        guideView.setOnClickListener(listener);
    }

    /**
     * When the width is still 0, it waits for layout so expandedWidth is not captured from an
     * unmeasured view. On either branch, the expansion starts 500 ms later.
     */
    public void show() {
        if (guideView.getWidth() == 0) {
            ViewUtils.runWhenLaidOut(guideView, new Runnable() {
                @Override
                public void run() {
                    if (expandedWidth == 0) {
                        expandedWidth = guideView.getWidth();
                    }
                    guideView.postDelayed(showGuideRunnable, 500);
                }
            });

        } else {
            if (expandedWidth == 0) {
                expandedWidth = guideView.getWidth();
            }
            guideView.postDelayed(showGuideRunnable, 500);
        }
    }

    /**
     * cancel() runs the end callbacks of a running animator. A running expand can then post a
     * hide, and a running collapse removes the view and still notifies the listener before it is
     * cleared here. The removeCallbacks calls come after the cancels so a hide posted that way is
     * dropped too.
     */
    public void release() {
        if (expandAnimator != null) {
            expandAnimator.cancel();
        }
        if (collapseAnimator != null) {
            collapseAnimator.cancel();
        }

        guideView.removeCallbacks(showGuideRunnable);
        guideView.removeCallbacks(hideGuideRunnable);
        parentLayout.removeView(guideView);
        collapseListener = null;
    }

    public interface OnCollapseListener {
        void onCollapsed();
    }
}
