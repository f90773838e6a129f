/*
 * Binds one custom theme menu item. bind looks up a preview image and a selection mark under a
 * FrameLayout root and passes them to the private constructor, and every inflate call ends in
 * bind. Callers reach the two images through the public fields.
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

/** Binding of layout menu_theme_custom_theme_item (hand-written, generated shape). */
public final class MenuThemeCustomThemeItemBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final ImageView ivPreview;
    /**
     * Found by id iv_selected. Like ivPreview, it is null if the view lacks the id.
     */
    @NonNull
    public final ImageView ivSelected;

    private MenuThemeCustomThemeItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivPreview, @NonNull ImageView ivSelected) {
        this.rootView = rootView;
        this.ivPreview = ivPreview;
        this.ivSelected = ivSelected;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MenuThemeCustomThemeItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MenuThemeCustomThemeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is used for layout params only. With attachToParent true, the root is added
        // afterwards, so a null parent then fails.
        View root = inflater.inflate(R.layout.menu_theme_custom_theme_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MenuThemeCustomThemeItemBinding bind(@NonNull View rootView) {
        // The cast to FrameLayout runs first; a root of another type throws ClassCastException.
        return new MenuThemeCustomThemeItemBinding((FrameLayout) rootView,
                rootView.findViewById(R.id.iv_preview),
                rootView.findViewById(R.id.iv_selected));
    }
}
