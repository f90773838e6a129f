/*
 * Wraps one inflated sticker detail screen. The private constructor finds eighteen views by id
 * under a ConstraintLayout root and keeps them as fields. Four setters push values into those
 * views and store them, so the matching getters can return them. Callers get an instance from
 * inflate, which inflates the layout and hands the root to bind, or from bind on a view they
 * already hold. The setters can run in any order and any number of times, and each one touches
 * only its own views.
 */
package com.qisiemoji.inputmethod.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.qisiemoji.inputmethod.R;

/**
 * Binding of layout activity_sticker2_content (hand-written, generated shape). Its variables:
 * onClickListener (close, share, download, apply), isProgressGroupVisible (download bar and
 * percent), downloadProgress, downloadPercent.
 */
public final class ActivitySticker2ContentBinding implements ViewBinding {
    /**
     * Returned by getRoot; every other view field is this view or one of its descendants.
     */
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final CardView cardStickerPreview;
    @NonNull
    public final ImageView ivDownloadComplete;
    @NonNull
    public final ImageView ivSticker2ContentClose;
    @NonNull
    public final ImageView ivSticker2Icon;
    @NonNull
    public final ImageView ivSticker2Share;
    @NonNull
    public final ImageView ivStickerPreview;
    @NonNull
    public final ProgressBar pbSticker2Download;
    @NonNull
    public final RecyclerView rvSticker2Content;
    @NonNull
    public final NestedScrollView svContentContainer;
    @NonNull
    public final TextView tvSticker2Applied;
    @NonNull
    public final TextView tvSticker2Apply;
    @NonNull
    public final TextView tvSticker2Download;
    @NonNull
    public final TextView tvSticker2DownloadPercent;
    @NonNull
    public final TextView tvSticker2Name;
    @NonNull
    public final View viewSticker2ContentBg;
    @NonNull
    public final View viewSticker2ContentDivider;
    @NonNull
    public final View viewSticker2ContentPlaceholder;
    @NonNull
    public final View viewSticker2NamePlaceholder;

    /**
     * Kept only so getOnClickListener can return it; the four views hold their own reference.
     */
    @Nullable
    private View.OnClickListener mOnClickListener;
    /**
     * Starts false whatever the layout shows, so the getter can disagree with the screen until the
     * setter has run once.
     */
    private boolean mIsProgressGroupVisible;
    @Nullable
    private Integer mDownloadProgress;
    @Nullable
    private String mDownloadPercent;

    /**
     * Each lookup searches rootView and its descendants. An id the layout lacks leaves its field
     * null, so the layout must carry all eighteen ids.
     */
    private ActivitySticker2ContentBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
        cardStickerPreview = rootView.findViewById(R.id.card_sticker_preview);
        ivDownloadComplete = rootView.findViewById(R.id.iv_download_complete);
        ivSticker2ContentClose = rootView.findViewById(R.id.iv_sticker2_content_close);
        ivSticker2Icon = rootView.findViewById(R.id.iv_sticker2_icon);
        ivSticker2Share = rootView.findViewById(R.id.iv_sticker2_share);
        ivStickerPreview = rootView.findViewById(R.id.iv_sticker_preview);
        pbSticker2Download = rootView.findViewById(R.id.pb_sticker2_download);
        rvSticker2Content = rootView.findViewById(R.id.rv_sticker2_content);
        svContentContainer = rootView.findViewById(R.id.sv_content_container);
        tvSticker2Applied = rootView.findViewById(R.id.tv_sticker2_applied);
        tvSticker2Apply = rootView.findViewById(R.id.tv_sticker2_apply);
        tvSticker2Download = rootView.findViewById(R.id.tv_sticker2_download);
        tvSticker2DownloadPercent = rootView.findViewById(R.id.tv_sticker2_download_percent);
        tvSticker2Name = rootView.findViewById(R.id.tv_sticker2_name);
        viewSticker2ContentBg = rootView.findViewById(R.id.view_sticker2_content_bg);
        viewSticker2ContentDivider = rootView.findViewById(R.id.view_sticker2_content_divider);
        viewSticker2ContentPlaceholder = rootView.findViewById(R.id.view_sticker2_content_placeholder);
        viewSticker2NamePlaceholder = rootView.findViewById(R.id.view_sticker2_name_placeholder);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * One listener serves close, share, download and apply, so it must tell the clicks apart by
     * the View it receives, for example by its id. Passing null removes the listener from all
     * four.
     */
    public void setOnClickListener(@Nullable View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        View[] buttons = {ivSticker2ContentClose, ivSticker2Share, tvSticker2Download, tvSticker2Apply};
        for (View button : buttons) {
            button.setOnClickListener(onClickListener);
        }
    }

    @Nullable
    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setIsProgressGroupVisible(boolean visible) {
        mIsProgressGroupVisible = visible;
        // GONE rather than INVISIBLE, so the hidden bar and percent text give up their layout
        // space.
        int visibility = visible ? View.VISIBLE : View.GONE;
        pbSticker2Download.setVisibility(visibility);
        tvSticker2DownloadPercent.setVisibility(visibility);
    }

    public boolean getIsProgressGroupVisible() {
        return mIsProgressGroupVisible;
    }

    public void setDownloadProgress(@Nullable Integer progress) {
        mDownloadProgress = progress;
        // Null is shown as 0. For example, setDownloadProgress(null) leaves the bar at 0 while
        // getDownloadProgress returns null.
        pbSticker2Download.setProgress(progress == null ? 0 : progress);
    }

    @Nullable
    public Integer getDownloadProgress() {
        return mDownloadProgress;
    }

    public void setDownloadPercent(@Nullable String percent) {
        mDownloadPercent = percent;
        // Nothing derives this text from the progress value, so callers must keep the two in step.
        tvSticker2DownloadPercent.setText(percent);
    }

    @Nullable
    public String getDownloadPercent() {
        return mDownloadPercent;
    }

    @NonNull
    public static ActivitySticker2ContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySticker2ContentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; attaching happens by hand below. With
        // attachToParent true, the parent must be non-null.
        View root = inflater.inflate(R.layout.activity_sticker2_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySticker2ContentBinding bind(@NonNull View rootView) {
        // Throws ClassCastException unless the view is a ConstraintLayout.
        return new ActivitySticker2ContentBinding((ConstraintLayout) rootView);
    }
}
