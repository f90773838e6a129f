/*
 * Binding for activity_keyboard_try: bind finds the text field and the three image buttons by id
 * and passes them to the constructor. Two layout variables, the click listener and the clear
 * button's visibility, live in fields; their setters push the values to the views and their
 * getters return the stored values. Get an instance through inflate or bind.
 */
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

/** Binding of layout activity_keyboard_try (hand-written, generated shape). */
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
    /**
     * Returned by getOnClickListener; the buttons keep their own reference.
     */
    @Nullable
    private View.OnClickListener mOnClickListener;
    /**
     * Starts false whatever the view's visibility in the XML, until setIsInputClearVisible is
     * called.
     */
    private boolean mIsInputClearVisible;

    private ActivityKeyboardTryBinding(@NonNull RelativeLayout rootView, @NonNull EditText etKeyboardTry,
            @NonNull ImageView ivKeyboardMoreTheme, @NonNull ImageView ivKeyboardTryClear,
            @NonNull ImageView ivKeyboardTryClose) {
        this.rootView = rootView;
        this.etKeyboardTry = etKeyboardTry;
        this.ivKeyboardMoreTheme = ivKeyboardMoreTheme;
        this.ivKeyboardTryClear = ivKeyboardTryClear;
        this.ivKeyboardTryClose = ivKeyboardTryClose;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /** The layout's onClick variable: the clear, close and more-theme buttons call it. */
    public void setOnClickListener(@Nullable View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        // All three buttons share one listener, so it must tell them apart by the clicked view; a
        // null listener is passed to each of them as well.
        ivKeyboardTryClear.setOnClickListener(onClickListener);
        ivKeyboardTryClose.setOnClickListener(onClickListener);
        ivKeyboardMoreTheme.setOnClickListener(onClickListener);
    }

    @Nullable
    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    /** The layout's isInputClearVisible variable: the clear button shows while there is text. */
    public void setIsInputClearVisible(boolean isInputClearVisible) {
        mIsInputClearVisible = isInputClearVisible;
        // GONE rather than INVISIBLE, so the hidden clear button frees its space.
        ivKeyboardTryClear.setVisibility(isInputClearVisible ? View.VISIBLE : View.GONE);
    }

    public boolean getIsInputClearVisible() {
        return mIsInputClearVisible;
    }

    @NonNull
    public static ActivityKeyboardTryBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root comes back detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityKeyboardTryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the parent only supplies layout params; the root is added below
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_keyboard_try, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityKeyboardTryBinding bind(@NonNull View rootView) {
        // The root must be a RelativeLayout, or the cast throws; each view is looked up once,
        // here.
        return new ActivityKeyboardTryBinding((RelativeLayout) rootView,
                rootView.findViewById(R.id.et_keyboard_try),
                rootView.findViewById(R.id.iv_keyboard_more_theme),
                rootView.findViewById(R.id.iv_keyboard_try_clear),
                rootView.findViewById(R.id.iv_keyboard_try_close));
    }
}
