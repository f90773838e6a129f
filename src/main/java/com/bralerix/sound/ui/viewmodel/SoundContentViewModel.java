/*
 * Drives one sound's detail screen through LiveData that the screen observes. onStart fills the
 * icon, gem balance, price, preview availability and the action state, and registers a local
 * receiver for DownloadService progress. The state moves from PURCHASE through consumeGems to
 * DOWNLOAD, through downloadSound to DOWNLOADING, through the progress broadcasts to APPLY, and
 * through applySound to APPLIED. Gems and unlocks live in PreferenceUtils, not in the view model.
 * onStop releases the preview player, and onCleared also unregisters the receiver.
 */
package com.bralerix.sound.ui.viewmodel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bralerix.application.AppHolder;
import com.bralerix.service.DownloadService;
import com.zalrara.kikaguide.moduleBussiness.sound.model.Sound;

import java.io.File;
import java.io.IOException;

import hk.DeviceUtil;
import jh.KeyboardSizeUtils;
import ti.VipManager;
import utils.PreferenceUtils;
import utils.ThemeFileUtils;

/**
 * One key sound's screen: its icon, whether it must be bought (a VIP sound for a user who is not
 * VIP pays local gems), its download through DownloadService, applying it as the keyboard's sound
 * and playing its preview.
 */
public class SoundContentViewModel extends ViewModel {
    /** Gems a VIP sound costs; gems are kept on the device. */
    static final int SOUND_GEMS_COST = 30;
    /**
     * Preference key of the gem balance that onStart shows and consumeGems reads and lowers.
     */
    static final String PREF_GEMS = "pref_gems_count";
    /**
     * A sound is unlocked once this prefix plus its name is stored as true, which isLocked checks.
     */
    private static final String PREF_UNLOCKED = "pref_sound_unlocked_";

    private final Sound sound;
    private final boolean forVip;

    private final MutableLiveData<Boolean> dataError = new MutableLiveData<>();
    private final MutableLiveData<Integer> gemsCount = new MutableLiveData<>();
    private final MutableLiveData<Boolean> hideGemsCount = new MutableLiveData<>();
    private final MutableLiveData<Drawable> soundIconDrawable = new MutableLiveData<>();
    private final MutableLiveData<String> soundIconUrl = new MutableLiveData<>();
    private final MutableLiveData<Integer> downloadingProgress = new MutableLiveData<>();
    private final MutableLiveData<Boolean> gemsNotEnough = new MutableLiveData<>();
    private final MutableLiveData<Integer> costGems = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isSoundPlayEnabled = new MutableLiveData<>();
    private final MutableLiveData<ItemActionState> soundStatus = new MutableLiveData<>();
    private final MutableLiveData<Boolean> exitContent = new MutableLiveData<>();

    /**
     * Preview player; playKeySound replaces it on each call and onStop releases it.
     */
    private MediaPlayer player;
    /**
     * Keeps onStart from registering the receiver again when the screen starts more than once.
     */
    private boolean receiving;

    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast is shared by all downloads, so only events whose "url" equals this
            // sound's download URL are handled.
            if (sound == null || !TextUtils.equals(intent.getStringExtra("url"), downloadUrl())) {
                return;
            }
            // A missing "code" defaults to 1 and so counts as a failure; only 0 means progress.
            int code = intent.getIntExtra("code", 1);
            int progress = intent.getIntExtra("progress", 0);
            // On failure the screen may offer the download again.
            if (code != 0) {
                dataError.setValue(true);
                soundStatus.setValue(ItemActionState.DOWNLOAD);
                return;
            }
            downloadingProgress.setValue(progress);
            // Reaching 100 means the file is in place and the sound can be applied.
            if (progress >= 100) {
                soundStatus.setValue(ItemActionState.APPLY);
            }
        }
    };

    public SoundContentViewModel(Sound sound, boolean forVip) {
        this.sound = sound;
        this.forVip = forVip;
    }

    private static Context context() {
        return AppHolder.getInstance().getContext();
    }

    private String downloadUrl() {
        // download_url is preferred; url is used when download_url is empty.
        return sound == null ? null : (TextUtils.isEmpty(sound.download_url) ? sound.url : sound.download_url);
    }

    private String soundName() {
        // The name keys the file, the unlock flag and the applied check, and falls back to key
        // when name is empty.
        return TextUtils.isEmpty(sound.name) ? sound.key : sound.name;
    }

    /** Where the downloaded sound is kept: sounds/&lt;name&gt;.zip in the app's files. */
    File soundFile() {
        return new File(ThemeFileUtils.getDir(context(), "sounds"), soundName() + ".zip");
    }

    private boolean isLocked() {
        // Locked only for a VIP sound, for a user who is not VIP, and with no unlock stored for
        // this name.
        return forVip && !VipManager.getInstance().isVip()
                && !PreferenceUtils.getBoolean(context(), PREF_UNLOCKED + soundName(), false);
    }

    private ItemActionState currentState() {
        // The checks run in order: the applied sound wins even if its file is present, and a
        // downloaded file shows APPLY even for a locked VIP sound. The stored sound name is read
        // with "Default" passed as the fallback.
        if (soundName().equals(KeyboardSizeUtils.getSoundName(context(), "Default"))) {
            return ItemActionState.APPLIED;
        }
        if (soundFile().isFile()) {
            return ItemActionState.APPLY;
        }
        return isLocked() ? ItemActionState.PURCHASE : ItemActionState.DOWNLOAD;
    }

    public void onStart() {
        if (sound == null) {
            dataError.setValue(true);
            return;
        }
        // The receiver stays registered across stop and start and is removed only in onCleared.
        if (!receiving) {
            LocalBroadcastManager.getInstance(context())
                    .registerReceiver(downloadReceiver, new IntentFilter("DownloadServiceAction"));
            receiving = true;
        }
        // detailIcon is preferred over icon; with neither, the icon of the sound's package is
        // used, and null is posted if that package is not installed.
        String icon = TextUtils.isEmpty(sound.detailIcon) ? sound.icon : sound.detailIcon;
        if (!TextUtils.isEmpty(icon)) {
            soundIconUrl.setValue(icon);
        } else if (!TextUtils.isEmpty(sound.pkgName)) {
            // a sound package shows its own icon
            try {
                soundIconDrawable.setValue(context().getPackageManager().getApplicationIcon(sound.pkgName));
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                soundIconDrawable.setValue(null);
            }
        }
        // A VIP user sees no balance, so gemsCount is left unset for them.
        if (VipManager.getInstance().isVip()) {
            hideGemsCount.setValue(true);
        } else {
            gemsCount.setValue(PreferenceUtils.getInt(context(), PREF_GEMS, 0));
        }
        costGems.setValue(SOUND_GEMS_COST);
        isSoundPlayEnabled.setValue(!TextUtils.isEmpty(sound.preview));
        // A download still running when the screen restarts keeps DOWNLOADING rather than falling
        // back to DOWNLOAD from the file check.
        if (soundStatus.getValue() != ItemActionState.DOWNLOADING) {
            soundStatus.setValue(currentState());
        }
    }

    public void onStop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    protected void onCleared() {
        if (receiving) {
            LocalBroadcastManager.getInstance(context()).unregisterReceiver(downloadReceiver);
            receiving = false;
        }
        onStop();
    }

    /** Pays the sound's price from the local gems; too few gems leave it locked. */
    public void consumeGems() {
        int gems = PreferenceUtils.getInt(context(), PREF_GEMS, 0);
        // For example, 20 gems against the cost of 30 only sets gemsNotEnough, while 45 gems store
        // 15, unlock the sound and move it to DOWNLOAD.
        if (gems < SOUND_GEMS_COST) {
            gemsNotEnough.setValue(true);
            return;
        }
        PreferenceUtils.putInt(context(), PREF_GEMS, gems - SOUND_GEMS_COST);
        PreferenceUtils.putBoolean(context(), PREF_UNLOCKED + soundName(), true);
        gemsCount.setValue(gems - SOUND_GEMS_COST);
        soundStatus.setValue(ItemActionState.DOWNLOAD);
    }

    public void downloadSound() {
        String url = downloadUrl();
        // A missing URL or no network reports an error and leaves the state unchanged.
        if (TextUtils.isEmpty(url) || !DeviceUtil.isNetworkConnected(context())) {
            dataError.setValue(true);
            return;
        }
        // The state and progress are set before starting so the screen shows 0% until the first
        // broadcast.
        soundStatus.setValue(ItemActionState.DOWNLOADING);
        downloadingProgress.setValue(0);
        DownloadService.start(context(), url, soundFile().getPath());
    }

    /** Makes this sound the keyboard's key sound, then the screen hands over to the sound try screen. */
    public void applySound() {
        // Storing the name makes currentState report APPLIED; exitContent tells the screen to
        // close.
        KeyboardSizeUtils.setSoundName(context(), soundName());
        soundStatus.setValue(ItemActionState.APPLIED);
        exitContent.setValue(true);
    }

    public void playKeySound() {
        if (sound == null || TextUtils.isEmpty(sound.preview)) {
            return;
        }
        // Releasing the previous player first lets a tap during a preview restart it instead of
        // playing two previews at once.
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(sound.preview);
            // Playback begins only once asynchronous preparation completes.
            player.setOnPreparedListener(MediaPlayer::start);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            dataError.setValue(true);
        }
    }

    public LiveData<Boolean> getDataError() {
        return dataError;
    }

    public LiveData<Integer> getGemsCount() {
        return gemsCount;
    }

    public LiveData<Boolean> getHideGemsCount() {
        return hideGemsCount;
    }

    public LiveData<Drawable> getSoundIconDrawable() {
        return soundIconDrawable;
    }

    public LiveData<String> getSoundIconUrl() {
        return soundIconUrl;
    }

    public LiveData<Integer> getDownloadingProgress() {
        return downloadingProgress;
    }

    public LiveData<Boolean> getGemsNotEnough() {
        return gemsNotEnough;
    }

    public LiveData<Integer> getCostGems() {
        return costGems;
    }

    public LiveData<Boolean> getIsSoundPlayEnabled() {
        return isSoundPlayEnabled;
    }

    public LiveData<ItemActionState> getSoundStatus() {
        return soundStatus;
    }

    public LiveData<Boolean> getExitContent() {
        return exitContent;
    }
}
