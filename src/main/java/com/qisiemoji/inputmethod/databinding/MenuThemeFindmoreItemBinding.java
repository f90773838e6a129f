/*
 * Binds one find-more menu entry. bind finds an icon and a title under a LinearLayout root and
 * wraps them with the root. inflate produces the view and calls bind, so both paths yield the same
 * fields.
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

/** Binding of layout menu_theme_findmore_item (hand-written, generated shape). */
public final class MenuThemeFindmoreItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    /**
     * Set from id iv_icon; it is null if the view has no such id.
     */
    @NonNull
    public final ImageView ivIcon;
    @NonNull
    public final TextView tvTitle;

    private MenuThemeFindmoreItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivIcon, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.ivIcon = ivIcon;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MenuThemeFindmoreItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MenuThemeFindmoreItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Params come from the parent while the root stays detached. The manual addView afterwards
        // needs a parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.menu_theme_findmore_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MenuThemeFindmoreItemBinding bind(@NonNull View rootView) {
        // A root that is not a LinearLayout throws here, before either id is searched.
        return new MenuThemeFindmoreItemBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.iv_icon),
                rootView.findViewById(R.id.tv_title));
    }
}
