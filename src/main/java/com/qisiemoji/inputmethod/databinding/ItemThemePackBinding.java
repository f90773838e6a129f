/*
 * Binds one theme pack item: bind finds the preview image under the FrameLayout root and passes it
 * with the root to the private constructor. Both inflate overloads inflate the layout and finish
 * in bind.
 */
package com.qisiemoji.inputmethod.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.qisiemoji.inputmethod.R;

/** Binding of layout item_theme_pack (hand-written, generated shape). */
public final class ItemThemePackBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    /**
     * Found by id previewIV. If the view lacks that id, this field is null.
     */
    @NonNull
    public final ImageView previewIV;

    private ItemThemePackBinding(@NonNull FrameLayout rootView, @NonNull ImageView previewIV) {
        this.rootView = rootView;
        this.previewIV = previewIV;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemThemePackBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemThemePackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Layout params come from the parent, but attaching waits for addView below. That step
        // runs only for attachToParent true and then needs a non-null parent.
        View root = inflater.inflate(R.layout.item_theme_pack, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemThemePackBinding bind(@NonNull View rootView) {
        // The root must be a FrameLayout or the cast throws before any lookup runs.
        return new ItemThemePackBinding((FrameLayout) rootView,
                rootView.findViewById(R.id.previewIV));
    }
}
