/*
 * Binds the highlight recommend item by its FrameLayout root alone. inflate produces the view and
 * hands it to bind, and bind also accepts a view the caller already inflated.
 */
package com.qisiemoji.inputmethod.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.qisiemoji.inputmethod.R;

/** Binding of layout item_recommend_highlight (hand-written, generated shape). */
public final class ItemRecommendHighlightBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private ItemRecommendHighlightBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRecommendHighlightBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRecommendHighlightBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing the parent lets the inflater build matching layout params, while the false flag
        // keeps it detached until the optional addView.
        View root = inflater.inflate(R.layout.item_recommend_highlight, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRecommendHighlightBinding bind(@NonNull View rootView) {
        // This cast is the only check made: a non-FrameLayout view throws.
        return new ItemRecommendHighlightBinding((FrameLayout) rootView);
    }
}
