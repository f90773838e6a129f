/*
 * Shows a waiting dialog that Back and outside taps cannot close. Its cancel button only reports a
 * negative click to the ButtonCallback, and the dialog never closes itself, so the host must
 * dismiss it.
 */
package com.bralerix.ui.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

/**
 * The waiting dialog of a sticker upload; its cancel button is the negative button.
 */
public class Sticker2UploadingStickerDialogFragment extends BasicDialogFragment {

    public static Sticker2UploadingStickerDialogFragment newInstance() {
        return new Sticker2UploadingStickerDialogFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cancel button and the host's callback are left as the only way out of the dialog.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_sticker2_uploading, container, false);
        view.findViewById(R.id.negative_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no callback is set, the cancel button does nothing.
                if (mButtonCallback != null) {
                    mButtonCallback.onClickNegativeButton();
                }
            }
        });
        return view;
    }
}
