/*
 * Moves a ProgressBar to a new value with a 500 ms linear ValueAnimator instead of jumping
 * straight there. Each animation frame writes the animated value with setProgress. When an
 * animation ends with progress at max, every OnFinishedListener is called. Hiding the view cancels
 * the animation. Detaching from the window also drops the listener list.
 */
package com.bralerix.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import java.util.List;

public class AnimatorProgressBar extends ProgressBar {

    public interface OnFinishedListener {
        void onFinished();
    }

    /**
     * Held while notifyListeners iterates the listener list.
     */
    private final Object lock = new Object();
    private ValueAnimator animator;
    /**
     * May be null, and notifyListeners and releaseAnimator both treat null as having no listeners.
     */
    private List<OnFinishedListener> listeners;

    public AnimatorProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatorProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void updateProgress(@NonNull ValueAnimator animation) {
        // The float is truncated, so an animated value of 42.7 sets progress to 42.
        setProgress(((Float) animation.getAnimatedValue()).intValue());
    }

    private void notifyListeners() {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        synchronized (lock) {
            for (OnFinishedListener listener : listeners) {
                listener.onFinished();
            }
        }
    }

    private void releaseAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }

        // After detaching, the list is null, so no listener fires for a later animation until new
        // listeners are supplied.
        if (listeners != null && !listeners.isEmpty()) {
            listeners.clear();
            listeners = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        releaseAnimator();
        super.onDetachedFromWindow();
    }

    public synchronized void setProgressWithAnimator(int target) {
        int curr = getProgress();
        // No animator is started here, so no finish notification fires either, even when progress
        // is already at max.
        if (curr == target) {
            return;
        }

        // Cancelling keeps two animators from writing progress at once; Animator.cancel also calls
        // onAnimationEnd on the old one.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        // Going from 30 to 100 spreads 70 units over 500 ms, about one unit every 7 ms.
        animator = ValueAnimator.ofFloat(curr, target);
        animator.setDuration(500);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(this::updateProgress);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // This runs for cancelled animations too, so listeners fire whenever progress
                // equals max at the end, whether or not the target was reached.
                if (getProgress() == getMax()) {
                    notifyListeners();
                }
            }
        });
        animator.start();
    }

    @Override
    public void setVisibility(int visibility) {
        // Progress stays at its last animated value, and VISIBLE leaves any running animator
        // untouched.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
        }
        super.setVisibility(visibility);
    }
}
