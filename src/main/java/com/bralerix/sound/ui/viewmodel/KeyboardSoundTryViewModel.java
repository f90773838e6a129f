package com.bralerix.sound.ui.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import jh.KeyboardSizeUtils;
import kh.ServiceLocator;
import kh.ServiceType;

/**
 * The key sound volume of the sound try screen: the stored volume (0..1) for the bar, and the
 * bar's changes written back to the keyboard's settings, which the keyboard reads on each press.
 */
public class KeyboardSoundTryViewModel extends ViewModel {
    private final MutableLiveData<Float> currentSysVolume = new MutableLiveData<>();

    public KeyboardSoundTryViewModel() {
        currentSysVolume.setValue(settings().getSoundVolume());
    }

    private static KeyboardSizeUtils settings() {
        return (KeyboardSizeUtils) ServiceLocator.getService(ServiceType.SERVICE_SETTING);
    }

    public LiveData<Float> getCurrentSysVolume() {
        return currentSysVolume;
    }

    public void setKeyboardSoundVolume(float volume) {
        settings().setSoundVolume(volume);
    }
}
