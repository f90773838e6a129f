/*
 * Passes the pack from the screen's intent into a new EmoticonContentViewModel. create ignores
 * modelClass and always builds that view model, cast unchecked to T.
 */
package com.bralerix.emoticon.ui.viewmodel;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.bralerix.inputmethod.keyboard.ui.model.EmoticonEntity;

/**
 * Builds the emoticon pack screen's view model from its intent: the pack ("key_emoticon").
 */
public class EmoticonContentViewModelFactory implements ViewModelProvider.Factory {
    private final Intent intent;

    public EmoticonContentViewModelFactory(Intent intent) {
        this.intent = intent;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // A missing extra gives null, which the view model reports through dataError; an extra of
        // another type throws ClassCastException.
        EmoticonEntity entity = (EmoticonEntity) intent.getSerializableExtra("key_emoticon");
        return (T) new EmoticonContentViewModel(entity);
    }
}
