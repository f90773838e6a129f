/*
 * Holds references to the views of activity_emoticon_content, each looked up once by id in the
 * constructor. It mirrors four layout variables in fields: each setter stores its value and
 * updates the matching views, and each getter returns the stored value rather than reading the
 * views back. Get an instance from inflate, which inflates the layout and then calls bind, or from
 * bind on a root that is already inflated. The setters do not depend on each other and can be
 * called in any order.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.qisiemoji.inputmethod.R;

/**
 * Binding of layout activity_emoticon_content (hand-written, generated shape). Its variables:
 * onClickListener (close, share, download, add), isProgressGroupVisible (download bar and
 * percent), downloadProgress, downloadPercent.
 */
public final class ActivityEmoticonContentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView ivDownloadComplete;
    @NonNull
    public final ImageView ivEmoticonContentClose;
    @NonNull
    public final ImageView ivEmoticonIcon;
    @NonNull
    public final ImageView ivEmoticonShare;
    @NonNull
    public final ProgressBar pbEmoticonDownload;
    @NonNull
    public final RecyclerView rvEmoticonContent;
    @NonNull
    public final TextView tvEmoticonAdd;
    @NonNull
    public final TextView tvEmoticonAdded;
    @NonNull
    public final TextView tvEmoticonDownload;
    @NonNull
    public final TextView tvEmoticonDownloadPercent;
    @NonNull
    public final TextView tvEmoticonName;
    @NonNull
    public final View viewEmoticonContentBg;
    @NonNull
    public final View viewEmoticonContentDivider;
    @NonNull
    public final View viewEmoticonContentPlaceholder;
    @NonNull
    public final View viewEmoticonNamePlaceholder;

    /**
     * Kept only for getOnClickListener; the buttons hold their own reference.
     */
    @Nullable
    private View.OnClickListener mOnClickListener;
    private boolean mIsProgressGroupVisible;
    @Nullable
    private Integer mDownloadProgress;
    @Nullable
    private String mDownloadPercent;

    /**
     * Each lookup runs once here, so later access to the fields does no searching.
     */
    private ActivityEmoticonContentBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        ivDownloadComplete = rootView.findViewById(R.id.iv_download_complete);
        ivEmoticonContentClose = rootView.findViewById(R.id.iv_emoticon_content_close);
        ivEmoticonIcon = rootView.findViewById(R.id.iv_emoticon_icon);
        ivEmoticonShare = rootView.findViewById(R.id.iv_emoticon_share);
        pbEmoticonDownload = rootView.findViewById(R.id.pb_emoticon_download);
        rvEmoticonContent = rootView.findViewById(R.id.rv_emoticon_content);
        tvEmoticonAdd = rootView.findViewById(R.id.tv_emoticon_add);
        tvEmoticonAdded = rootView.findViewById(R.id.tv_emoticon_added);
        tvEmoticonDownload = rootView.findViewById(R.id.tv_emoticon_download);
        tvEmoticonDownloadPercent = rootView.findViewById(R.id.tv_emoticon_download_percent);
        tvEmoticonName = rootView.findViewById(R.id.tv_emoticon_name);
        viewEmoticonContentBg = rootView.findViewById(R.id.view_emoticon_content_bg);
        viewEmoticonContentDivider = rootView.findViewById(R.id.view_emoticon_content_divider);
        viewEmoticonContentPlaceholder = rootView.findViewById(R.id.view_emoticon_content_placeholder);
        viewEmoticonNamePlaceholder = rootView.findViewById(R.id.view_emoticon_name_placeholder);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    public void setOnClickListener(@Nullable View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        // One listener serves all four buttons, so it has to tell them apart by the clicked view;
        // a null listener is passed to each button as well.
        View[] buttons = {ivEmoticonContentClose, ivEmoticonShare, tvEmoticonDownload, tvEmoticonAdd};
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
        // GONE rather than INVISIBLE, so the hidden bar and percent take no space.
        int visibility = visible ? View.VISIBLE : View.GONE;
        pbEmoticonDownload.setVisibility(visibility);
        tvEmoticonDownloadPercent.setVisibility(visibility);
    }

    public boolean getIsProgressGroupVisible() {
        return mIsProgressGroupVisible;
    }

    public void setDownloadProgress(@Nullable Integer progress) {
        mDownloadProgress = progress;
        // A null value draws as 0 on the bar, while getDownloadProgress still returns null; a
        // value of 42 sets the bar to 42.
        pbEmoticonDownload.setProgress(progress == null ? 0 : progress);
    }

    @Nullable
    public Integer getDownloadProgress() {
        return mDownloadProgress;
    }

    public void setDownloadPercent(@Nullable String percent) {
        mDownloadPercent = percent;
        // The string is shown exactly as given; no percent sign is added here.
        tvEmoticonDownloadPercent.setText(percent);
    }

    @Nullable
    public String getDownloadPercent() {
        return mDownloadPercent;
    }

    @NonNull
    public static ActivityEmoticonContentBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root comes back detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityEmoticonContentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the parent only supplies layout params; the root is added to
        // the parent below, and only when asked.
        View root = inflater.inflate(R.layout.activity_emoticon_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityEmoticonContentBinding bind(@NonNull View rootView) {
        // The root must be a LinearLayout, or the cast throws ClassCastException.
        return new ActivityEmoticonContentBinding((LinearLayout) rootView);
    }
}
