/*
 * Binds one keyboard theme menu item. bind finds a preview image, a name text and a selection mark
 * under a FrameLayout root and hands all four views to the private constructor. inflate inflates
 * the layout and ends in bind, and bind also takes an already inflated view.
 */
package com.qisiemoji.inputmethod.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.qisiemoji.inputmethod.R;

/** Binding of layout menu_theme_keyboard_item (hand-written, generated shape). */
public final class MenuThemeKeyboardItemBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final ImageView ivPreview;
    /**
     * Found by id tv_name. Like the two image fields, it is null if the id is absent.
     */
    @NonNull
    public final TextView tvName;
    @NonNull
    public final ImageView ivSelected;

    private MenuThemeKeyboardItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivPreview, @NonNull TextView tvName, @NonNull ImageView ivSelected) {
        this.rootView = rootView;
        this.ivPreview = ivPreview;
        this.tvName = tvName;
        this.ivSelected = ivSelected;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MenuThemeKeyboardItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MenuThemeKeyboardItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater uses the parent only to build layout params. The addView below attaches the
        // root for attachToParent true, which then requires a non-null parent.
        View root = inflater.inflate(R.layout.menu_theme_keyboard_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MenuThemeKeyboardItemBinding bind(@NonNull View rootView) {
        // The root must be a FrameLayout. The three ids are looked up in the order the constructor
        // takes them.
        return new MenuThemeKeyboardItemBinding((FrameLayout) rootView,
                rootView.findViewById(R.id.iv_preview),
                rootView.findViewById(R.id.tv_name),
                rootView.findViewById(R.id.iv_selected));
    }
}
