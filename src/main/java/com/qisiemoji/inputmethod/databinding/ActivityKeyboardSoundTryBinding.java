/*
 * Binding for activity_keyboard_sound_try: bind looks up the text field, the two image buttons and
 * the volume seek bar by id and passes them to the private constructor. The one layout variable,
 * the click listener, is stored and set on the buttons. inflate inflates the layout and then calls
 * bind.
 */
package com.qisiemoji.inputmethod.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.qisiemoji.inputmethod.R;

/** Binding of layout activity_keyboard_sound_try (hand-written, generated shape). */
public final class ActivityKeyboardSoundTryBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final EditText etKeyboardTrySound;
    @NonNull
    public final ImageView ivKeyboardMoreTheme;
    @NonNull
    public final ImageView ivKeyboardSoundTryClose;
    @NonNull
    public final SeekBar sbKeyboardSoundVolume;
    /**
     * Returned by getOnClickListener; the buttons keep their own reference.
     */
    @Nullable
    private View.OnClickListener mOnClickListener;

    /**
     * Receives views that have already been found, so it does no lookups itself.
     */
    private ActivityKeyboardSoundTryBinding(@NonNull RelativeLayout rootView, @NonNull EditText etKeyboardTrySound,
            @NonNull ImageView ivKeyboardMoreTheme, @NonNull ImageView ivKeyboardSoundTryClose,
            @NonNull SeekBar sbKeyboardSoundVolume) {
        this.rootView = rootView;
        this.etKeyboardTrySound = etKeyboardTrySound;
        this.ivKeyboardMoreTheme = ivKeyboardMoreTheme;
        this.ivKeyboardSoundTryClose = ivKeyboardSoundTryClose;
        this.sbKeyboardSoundVolume = sbKeyboardSoundVolume;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /** The layout's onClick variable: both buttons call it. */
    public void setOnClickListener(@Nullable View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        ivKeyboardMoreTheme.setOnClickListener(onClickListener);
        ivKeyboardSoundTryClose.setOnClickListener(onClickListener);
    }

    @Nullable
    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    @NonNull
    public static ActivityKeyboardSoundTryBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root comes back detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityKeyboardSoundTryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the parent only supplies layout params; the root is added on
        // the next lines, and only when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_keyboard_sound_try, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityKeyboardSoundTryBinding bind(@NonNull View rootView) {
        // The root must be a RelativeLayout; each id is looked up once here, in the order of the
        // constructor's parameters.
        return new ActivityKeyboardSoundTryBinding((RelativeLayout) rootView,
                rootView.findViewById(R.id.et_keyboard_try_sound),
                rootView.findViewById(R.id.iv_keyboard_more_theme),
                rootView.findViewById(R.id.iv_keyboard_sound_try_close),
                rootView.findViewById(R.id.sb_keyboard_sound_volume));
    }
}
