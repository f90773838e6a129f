/*
 * Switches one frame among content, empty/error and loading parts. init must be called once after
 * inflation: it finds the empty and progress containers, then moves the child with id
 * contentContainer into a new full-size FrameLayout. Each part's LifeCycleListener gets
 * onViewReady during init, so listeners must be set first. Each set*Visible method toggles only
 * its own part, fires onShow or onHide, and must run after init, which assigns the containers.
 */
package com.bralerix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.bralerix.application.AppHolder;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import hk.DeviceUtil;

public class EmptyLayout extends FrameLayout {

    private LinearLayout emptyContainer;
    private LinearLayout progressContainer;
    private FrameLayout contentContainer;

    private ImageView emptyIcon;
    private TextView emptyTextView;

    private LottieAnimationView progressView;
    private LifeCycleListener progressLifeCycle;
    private LifeCycleListener contentLifeCycle;

    private LifeCycleListener emptyLifeCycle;

    public EmptyLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * The new wrapper is added last, and the loop moves the first child with the contentContainer
     * id into it, keeping that child's layout params. Breaking right after removeViewAt avoids
     * reading shifted indices. Without a match the wrapper stays empty.
     */
    private void attachContent() {
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentContainer = new FrameLayout(getContext());
        addView(contentContainer, contentParams);
        int childCount = getChildCount();
        for(int i=0;i<childCount;i++){
            View childView = getChildAt(i);
            if(childView.getId()== R.id.contentContainer){
                removeViewAt(i);
                contentContainer.addView(childView,childView.getLayoutParams());
                break;
            }
        }
        if(contentLifeCycle!=null){
            contentLifeCycle.onViewReady(contentContainer);
        }
    }

    /**
     * The empty part is optional; when it is absent, init leaves its fields null and fires no
     * onViewReady.
     */
    private void initEmpty() {
        emptyContainer = findViewById(R.id.emptyContainer);
        if (this.emptyContainer == null) {
            return;
        }
        emptyTextView = emptyContainer.findViewById(R.id.empty_title);
        emptyIcon = emptyContainer.findViewById(R.id.empty_icon);
        if (emptyLifeCycle != null) {
            emptyLifeCycle.onViewReady(emptyContainer);
        }
    }

    private void initProgress() {
        progressContainer = findViewById(R.id.progressContainer);
        if (progressContainer == null) {
            return;
        }
        progressView = progressContainer.findViewById(R.id.progress);
        if (progressLifeCycle != null) {
            progressLifeCycle.onViewReady(progressContainer);
        }
    }

    public void setContentVisible(boolean visible) {
        contentContainer.setVisibility(visible ? VISIBLE : GONE);
        if(contentLifeCycle!=null){
            if(visible){
                contentLifeCycle.onShow();
            }else{
                contentLifeCycle.onHide();
            }
        }
    }

    public void setEmptyVisible(boolean visible) {
        emptyContainer.setVisibility(visible ? VISIBLE : GONE);
        if(emptyLifeCycle!=null){
            if(visible){
                emptyLifeCycle.onShow();
            }else{
                emptyLifeCycle.onHide();
            }
        }
        // The icon and message are chosen from network state each time this runs, replacing any
        // text from setEmptyText.
        if (emptyIcon != null && emptyTextView != null) {
            Context context = AppHolder.getInstance().getContext();
            boolean networkConnected = DeviceUtil.isNetworkConnected(context);
            if (!networkConnected) {
                emptyTextView.setText(context.getString(R.string.error_internet));
                emptyIcon.setImageResource(R.drawable.img_no_internet);
            } else {
                emptyIcon.setImageResource(R.drawable.img_loading_fail);
                emptyTextView.setText(context.getString(R.string.server_error_text));
            }
        }
    }

    /**
     * The Lottie animation plays only when the progress part is shown and not already running, and
     * is cancelled on hide.
     */
    public void setProgressVisible(boolean visible) {
        progressContainer.setVisibility(visible ? VISIBLE : GONE);
        if (progressView != null) {
            if (visible) {
                if (!progressView.isAnimating()) {
                    progressView.playAnimation();
                }
            } else {
                progressView.cancelAnimation();
            }
        }
        if(progressLifeCycle!=null){
            if(visible){
                progressLifeCycle.onShow();
            }else{
                progressLifeCycle.onHide();
            }
        }
    }

    public void init() {
        initEmpty();
        initProgress();
        attachContent();
    }


    public void setContentLifeCycle(LifeCycleListener contentLifeCycle) {
        this.contentLifeCycle = contentLifeCycle;
    }

    public void setEmptyLifeCycle(LifeCycleListener emptyLifeCycle) {
        this.emptyLifeCycle = emptyLifeCycle;
    }

    /**
     * While offline, the internet error message is shown instead of the given text.
     */
    public void setEmptyText(String text) {
        if (emptyTextView != null) {
            Context context = AppHolder.getInstance().getContext();
            boolean networkConnected = DeviceUtil.isNetworkConnected(context);
            if (!networkConnected) {
                emptyTextView.setText(context.getString(R.string.error_internet));
            } else {
                emptyTextView.setText(text);
            }
        }

    }

    public void setProgressLifeCycle(LifeCycleListener progressLifeCycle) {
        this.progressLifeCycle = progressLifeCycle;
    }


    public interface LifeCycleListener {
        void onHide();

        void onViewReady(View view);

        void onShow();

    }
}
