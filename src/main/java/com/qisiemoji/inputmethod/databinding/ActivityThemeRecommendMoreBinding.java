/*
 * Binds the theme recommend screen. bind finds a fragment container and a close icon under a
 * RelativeLayout root and passes both to the private constructor, and both inflate overloads end
 * in bind. The one-argument inflate gives no parent, so nothing gets attached.
 */
package com.qisiemoji.inputmethod.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.qisiemoji.inputmethod.R;

/** Binding of layout activity_theme_recommend_more (hand-written, generated shape). */
public final class ActivityThemeRecommendMoreBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final FrameLayout fragmentContainer;
    @NonNull
    public final ImageView ivRecommendClose;

    private ActivityThemeRecommendMoreBinding(@NonNull RelativeLayout rootView,
            @NonNull FrameLayout fragmentContainer, @NonNull ImageView ivRecommendClose) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
        this.ivRecommendClose = ivRecommendClose;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityThemeRecommendMoreBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityThemeRecommendMoreBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent lends only layout params to the root. The root is added to it next when
        // attachToParent is true, and that case needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_theme_recommend_more, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityThemeRecommendMoreBinding bind(@NonNull View rootView) {
        // The root must be a RelativeLayout or the cast throws. An id missing under it leaves that
        // field null.
        return new ActivityThemeRecommendMoreBinding((RelativeLayout) rootView,
                rootView.findViewById(R.id.fragment_container),
                rootView.findViewById(R.id.iv_recommend_close));
    }
}
