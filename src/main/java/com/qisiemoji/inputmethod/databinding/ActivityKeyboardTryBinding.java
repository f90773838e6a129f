package com.qisiemoji.inputmethod.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.qisiemoji.inputmethod.R;

/**
 * Binding of layout activity_keyboard_try (hand-written, generated shape). Its variables:
 * onClickListener (close, more themes, clear), isInputClearVisible (the clear button).
 */
public final class ActivityKeyboardTryBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final EditText etKeyboardTry;
    @NonNull
    public final ImageView ivKeyboardMoreTheme;
    @NonNull
    public final ImageView ivKeyboardTryClear;
    @NonNull
    public final ImageView ivKeyboardTryClose;

    @Nullable
    private View.OnClickListener mOnClickListener;
    private boolean mIsInputClearVisible;

    private ActivityKeyboardTryBinding(@NonNull RelativeLayout rootView) {
        this.rootView = rootView;
        etKeyboardTry = rootView.findViewById(R.id.et_keyboard_try);
        ivKeyboardMoreTheme = rootView.findViewById(R.id.iv_keyboard_more_theme);
        ivKeyboardTryClear = rootView.findViewById(R.id.iv_keyboard_try_clear);
        ivKeyboardTryClose = rootView.findViewById(R.id.iv_keyboard_try_close);
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    public void setOnClickListener(@Nullable View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        ivKeyboardTryClose.setOnClickListener(onClickListener);
        ivKeyboardMoreTheme.setOnClickListener(onClickListener);
        ivKeyboardTryClear.setOnClickListener(onClickListener);
    }

    @Nullable
    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setIsInputClearVisible(boolean visible) {
        mIsInputClearVisible = visible;
        ivKeyboardTryClear.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean getIsInputClearVisible() {
        return mIsInputClearVisible;
    }

    @NonNull
    public static ActivityKeyboardTryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityKeyboardTryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_keyboard_try, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityKeyboardTryBinding bind(@NonNull View rootView) {
        return new ActivityKeyboardTryBinding((RelativeLayout) rootView);
    }
}
