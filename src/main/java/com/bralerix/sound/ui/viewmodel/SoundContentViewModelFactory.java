package com.bralerix.sound.ui.viewmodel;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.zalrara.kikaguide.moduleBussiness.sound.model.Sound;

/**
 * Builds the sound screen's view model from its intent: the sound ("key_sound") and whether it is
 * a VIP sound ("key_for_vip").
 */
public class SoundContentViewModelFactory implements ViewModelProvider.Factory {
    private final Intent intent;

    public SoundContentViewModelFactory(Intent intent) {
        this.intent = intent;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        Sound sound = intent.getParcelableExtra("key_sound");
        boolean forVip = intent.getBooleanExtra("key_for_vip", false);
        return (T) new SoundContentViewModel(sound, forVip);
    }
}
