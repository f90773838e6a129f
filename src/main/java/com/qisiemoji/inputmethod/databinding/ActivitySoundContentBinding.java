/*
 * Holds references to the views of activity_sound_content, each found once by id in the
 * constructor. It keeps six layout variables in fields: every setter stores its value and pushes
 * it to the views concerned, and every getter returns the stored value. Three booleans show or
 * hide pairs of views with VISIBLE or GONE; download progress and percent drive the bar and its
 * label; one click listener is shared by nine views. Get an instance from inflate, which inflates
 * and then binds, or from bind on an existing root.
 */
package com.qisiemoji.inputmethod.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.qisiemoji.inputmethod.R;

/**
 * Binding of layout activity_sound_content (hand-written, generated shape). Its variables:
 * onClickListener (every button), isGemsVisible (gem counter), isPurchaseGroupVisible (unlock and
 * gems purchase), isProgressGroupVisible (download bar and percent), downloadProgress,
 * downloadPercent.
 */
public final class ActivitySoundContentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView ivDownloadComplete;
    @NonNull
    public final ImageView ivGemsCount;
    @NonNull
    public final ImageView ivSoundContentClose;
    @NonNull
    public final ImageView ivSoundIcon;
    @NonNull
    public final ImageView ivSoundPlay;
    @NonNull
    public final ImageView ivSoundShare;
    @NonNull
    public final ProgressBar pbSoundDownload;
    @NonNull
    public final TextView tvGemsCount;
    @NonNull
    public final TextView tvGemsPurchase;
    @NonNull
    public final TextView tvSoundApplied;
    @NonNull
    public final TextView tvSoundApply;
    @NonNull
    public final TextView tvSoundDownload;
    @NonNull
    public final TextView tvSoundDownloadPercent;
    @NonNull
    public final View viewGemsPurchase;
    @NonNull
    public final View viewUnlockFree;

    /**
     * Kept only for getOnClickListener; each view holds its own reference.
     */
    @Nullable
    private View.OnClickListener mOnClickListener;
    /**
     * The three visibility flags start false whatever the XML shows, until their setters are
     * called.
     */
    private boolean mIsGemsVisible;
    private boolean mIsPurchaseGroupVisible;
    private boolean mIsProgressGroupVisible;
    @Nullable
    private Integer mDownloadProgress;
    @Nullable
    private String mDownloadPercent;

    /**
     * Each lookup runs once here, so later access to the fields does no searching.
     */
    private ActivitySoundContentBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        ivDownloadComplete = rootView.findViewById(R.id.iv_download_complete);
        ivGemsCount = rootView.findViewById(R.id.iv_gems_count);
        ivSoundContentClose = rootView.findViewById(R.id.iv_sound_content_close);
        ivSoundIcon = rootView.findViewById(R.id.iv_sound_icon);
        ivSoundPlay = rootView.findViewById(R.id.iv_sound_play);
        ivSoundShare = rootView.findViewById(R.id.iv_sound_share);
        pbSoundDownload = rootView.findViewById(R.id.pb_sound_download);
        tvGemsCount = rootView.findViewById(R.id.tv_gems_count);
        tvGemsPurchase = rootView.findViewById(R.id.tv_gems_purchase);
        tvSoundApplied = rootView.findViewById(R.id.tv_sound_applied);
        tvSoundApply = rootView.findViewById(R.id.tv_sound_apply);
        tvSoundDownload = rootView.findViewById(R.id.tv_sound_download);
        tvSoundDownloadPercent = rootView.findViewById(R.id.tv_sound_download_percent);
        viewGemsPurchase = rootView.findViewById(R.id.view_gems_purchase);
        viewUnlockFree = rootView.findViewById(R.id.view_unlock_free);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    public void setOnClickListener(@Nullable View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        // Nine views share one listener, so it must tell them apart by the clicked view, for
        // example by its id; a null listener is passed to all nine as well.
        View[] buttons = {ivSoundContentClose, viewUnlockFree, tvGemsCount, ivGemsCount, viewGemsPurchase,
                tvSoundDownload, tvSoundApply, ivSoundPlay, ivSoundShare};
        for (View button : buttons) {
            button.setOnClickListener(onClickListener);
        }
    }

    @Nullable
    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setIsGemsVisible(boolean visible) {
        mIsGemsVisible = visible;
        // Shows or hides the gem count text and its icon together.
        int visibility = visible ? View.VISIBLE : View.GONE;
        tvGemsCount.setVisibility(visibility);
        ivGemsCount.setVisibility(visibility);
    }

    public boolean getIsGemsVisible() {
        return mIsGemsVisible;
    }

    public void setIsPurchaseGroupVisible(boolean visible) {
        mIsPurchaseGroupVisible = visible;
        // The unlock view and the gems purchase view always switch together.
        int visibility = visible ? View.VISIBLE : View.GONE;
        viewUnlockFree.setVisibility(visibility);
        viewGemsPurchase.setVisibility(visibility);
    }

    public boolean getIsPurchaseGroupVisible() {
        return mIsPurchaseGroupVisible;
    }

    public void setIsProgressGroupVisible(boolean visible) {
        mIsProgressGroupVisible = visible;
        // GONE rather than INVISIBLE, so the hidden bar and percent label leave no gap.
        int visibility = visible ? View.VISIBLE : View.GONE;
        pbSoundDownload.setVisibility(visibility);
        tvSoundDownloadPercent.setVisibility(visibility);
    }

    public boolean getIsProgressGroupVisible() {
        return mIsProgressGroupVisible;
    }

    public void setDownloadProgress(@Nullable Integer progress) {
        mDownloadProgress = progress;
        // A null value draws as 0 on the bar, while the getter keeps returning null; passing 75
        // sets the bar to 75.
        pbSoundDownload.setProgress(progress == null ? 0 : progress);
    }

    @Nullable
    public Integer getDownloadProgress() {
        return mDownloadProgress;
    }

    public void setDownloadPercent(@Nullable String percent) {
        mDownloadPercent = percent;
        // The text is shown exactly as given; no formatting happens here.
        tvSoundDownloadPercent.setText(percent);
    }

    @Nullable
    public String getDownloadPercent() {
        return mDownloadPercent;
    }

    @NonNull
    public static ActivitySoundContentBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root comes back detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySoundContentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the parent only supplies layout params; the root is added below
        // only when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_sound_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySoundContentBinding bind(@NonNull View rootView) {
        // The root must be a LinearLayout, or the cast throws ClassCastException.
        return new ActivitySoundContentBinding((LinearLayout) rootView);
    }
}
