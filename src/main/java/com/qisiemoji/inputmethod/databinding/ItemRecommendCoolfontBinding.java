/*
 * Wraps the FrameLayout root of the cool font recommend item and exposes no child views. Both
 * inflate overloads inflate the layout and finish through bind, which casts the root and
 * constructs the binding.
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

/** Binding of layout item_recommend_coolfont (hand-written, generated shape). */
public final class ItemRecommendCoolfontBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private ItemRecommendCoolfontBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRecommendCoolfontBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRecommendCoolfontBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attaching is deferred to addView below, which runs only when asked and then needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.item_recommend_coolfont, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRecommendCoolfontBinding bind(@NonNull View rootView) {
        // The cast requires the layout's root to be a FrameLayout.
        return new ItemRecommendCoolfontBinding((FrameLayout) rootView);
    }
}
