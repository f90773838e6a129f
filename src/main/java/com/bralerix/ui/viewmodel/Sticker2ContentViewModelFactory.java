package com.bralerix.ui.viewmodel;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.bralerix.model.Sticker2;

/**
 * Builds the sticker group screen's view model from its intent: the group ("group") and whether
 * the user already has it ("contains").
 */
public class Sticker2ContentViewModelFactory implements ViewModelProvider.Factory {
    private final Intent intent;

    public Sticker2ContentViewModelFactory(Intent intent) {
        this.intent = intent;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        Sticker2.StickerGroup group = intent.getParcelableExtra("group");
        boolean contains = intent.getBooleanExtra("contains", false);
        return (T) new Sticker2ContentViewModel(group, contains);
    }
}
