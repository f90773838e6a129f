/*
 * Binds one recommended theme menu item. bind finds a preview image and a name text under a
 * LinearLayout root and passes them to the private constructor. Both inflate overloads finish in
 * bind, so every instance comes from one lookup path.
 */
package com.qisiemoji.inputmethod.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.qisiemoji.inputmethod.R;

/** Binding of layout menu_theme_recommend_item (hand-written, generated shape). */
public final class MenuThemeRecommendItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView ivPreview;
    /**
     * Looked up by id tv_name; it stays null if the view holds no such id.
     */
    @NonNull
    public final TextView tvName;

    private MenuThemeRecommendItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivPreview, @NonNull TextView tvName) {
        this.rootView = rootView;
        this.ivPreview = ivPreview;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MenuThemeRecommendItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MenuThemeRecommendItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The root inflates unattached with the parent's layout params. It is attached afterwards
        // only on request, and then the parent must be non-null.
        View root = inflater.inflate(R.layout.menu_theme_recommend_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MenuThemeRecommendItemBinding bind(@NonNull View rootView) {
        // Throws ClassCastException if the view is not a LinearLayout, before any id is searched.
        return new MenuThemeRecommendItemBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.iv_preview),
                rootView.findViewById(R.id.tv_name));
    }
}
