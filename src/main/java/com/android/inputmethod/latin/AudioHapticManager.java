/*
 * Plays key click sounds and runs vibration or haptic feedback for key presses through one shared
 * instance. initStatic must run first, since it fetches the Vibrator and AudioManager that the
 * other methods check before doing anything. scheduleInit builds the shared SoundPool on an io
 * thread and picks a SoundStrategy from the saved sound name, falling back to the default strategy
 * and saving "Default" when the chosen sound cannot be used. playKeyFeedback and performViewHaptic
 * then read the volume and vibration settings on every call, and release frees the pool and
 * strategy only while sound is off.
 */
package com.android.inputmethod.latin;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.View;

import java.util.ArrayList;

import com.bralerix.application.AppHolder;
import com.bralerix.inputmethod.keyboard.Key;
import utils.Logger2;
import jh.KeyboardSizeUtils;
import kh.ServiceLocator;
import kh.ServiceType;
import theme.ThemeManager;
import theme.Theme2;
import io.reactivex.schedulers.Schedulers;
import qj.KeyClickSoundStrategy;
import qj.ResourceSoundStrategy;
import qj.SoundKey;
import qj.SoundPackRegistry;
import qj.SoundStrategy;
import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import utils.PackageChecker;

@SuppressWarnings({"FieldCanBeLocal"})
public final class AudioHapticManager {

    // Stays null until initStatic gets a non-null context; vibrate and hasVibrator then do nothing
    // or return false.
    private Vibrator mVibrator; //震动
    // Null here also keeps isRingerNormal false, so no key sound ever plays.
    private AudioManager mAudioManager; //调音量
    private SoundStrategy mSoundStrategy; //sound effect
    // Cached result of isRingerNormal; playKeyFeedback needs it true to play, and release acts
    // only while it is false.
    private boolean mSoundOn;
    // One pool shared by every sample-based strategy: at most two overlapping streams on the
    // system stream, created lazily and nulled again by release.
    private SoundPool mSoundPool;

    // volatile so a thread that sees a non-null instance also sees it fully built under the
    // double-checked lock in getInstance.
    private static volatile AudioHapticManager instance = null;

    private AudioHapticManager() {
    }

    /**
     * 初始化静态对象
     */
    public static AudioHapticManager getInstance() {
        // The lock is taken only while no instance exists; later calls return without
        // synchronizing.
        if (instance == null) {
            synchronized (AudioHapticManager.class) {
                if (instance == null) {
                    instance = new AudioHapticManager();
                }
            }
        }
        return instance;
    }

    private void initSystemServices(final Context context) {
        // Runs only while no AudioManager is held, so it works once; a null context leaves both
        // services null and a later call can try again.
        if (mAudioManager == null && context != null) {
            mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    /**
     * 根据当前声音设置选择按键音策略
     */
    private void initSoundStrategy(final Context context) {
        // The old strategy is released before its field is replaced, so its loaded samples are
        // freed.
        if (mSoundStrategy != null) {
            mSoundStrategy.release();
        }
        if (mSoundPool == null) {
            mSoundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 0);
        }
        boolean isError = false;

        // The saved name picks the branch below; when nothing is saved the name is "Default".
        String soundName = KeyboardSizeUtils.getSoundName(context.getApplicationContext(), "Default");

        // A theme sound needs a current theme that has sound, and a named sound package must be
        // installed; otherwise isError is set.
        if ("Theme.Sound".equals(soundName)) {
            Theme2 theme = ThemeManager.getInstance().getCurrentTheme();
            if (theme != null && theme.hasSound()) {
                mSoundStrategy = new KeyClickSoundStrategy(mSoundPool, context, soundName,
                        mAudioManager);
            } else {
                isError = true;
            }
        } else if (soundName.startsWith("com.ikeyboard.sound")) {
            if (PackageChecker.isInstalled(context, soundName)) {
                mSoundStrategy = new ResourceSoundStrategy(mSoundPool, context,
                        soundName, true);
            } else {
                isError = true;
            }
        } else if (soundName.equals("Default")) {
            // The default strategy is built from the AudioManager alone and does not use the pool.
            mSoundStrategy = new SoundStrategy(mAudioManager);
        } else {
            // A name in the registry is built with the extra argument 5 and is not checked with
            // isLoaded; any other name counts as failed if its samples did not load.
            ArrayList<String> packs = SoundPackRegistry.getInstance().getPackNames();
            if (packs == null || packs.isEmpty()) {
                mSoundStrategy = new SoundStrategy(mSoundPool, context, soundName);
                isError = !mSoundStrategy.isLoaded();
            } else if (packs.contains(soundName)) {
                mSoundStrategy = new SoundStrategy(mSoundPool, context, soundName, 5);
            } else {
                mSoundStrategy = new SoundStrategy(mSoundPool, context, soundName);
                isError = !mSoundStrategy.isLoaded();
            }
        }
        // On any failure the default strategy is used and "Default" is saved, so the next init
        // does not try the broken choice again.
        if (isError) {
            mSoundStrategy = new SoundStrategy(mAudioManager);
            KeyboardSizeUtils.setSoundName(context.getApplicationContext(), "Default");
        }
    }

    // Runs on a background scheduler through scheduleInit, while sound is on. The pool is built
    // once; the strategy is built again whenever the chosen sound is not the one it plays.
    private void initSoundPool() {
        // Sound state is read first; with sound off neither pool nor strategy is built.
        mSoundOn = isRingerNormal();
        if (mSoundOn) {
            if (mSoundPool == null) {
                try {
                    Theme2 theme = ThemeManager.getInstance().getCurrentTheme();
                    if (theme != null && theme.hasSound()) {
                        // Sound held by the current theme is released before a new pool is
                        // created.
                        theme.releaseSound();
                    }
                    mSoundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 0);
                } catch (Throwable e) {
                    Logger2.logError(e);
                }
            }
            Context context = AppHolder.getInstance().getContext();
            // The strategy is rebuilt only when none exists or its name differs from the saved
            // one, e.g. a saved "Theme.Sound" while the strategy is named "Default".
            if (mSoundPool != null && (mSoundStrategy == null || !mSoundStrategy.getName()
                    .equals(KeyboardSizeUtils.getSoundName(context, "Default")))) {
                initSoundStrategy(context);
            }
        }
    }

    /**
     * 按键音开启且处于响铃模式时返回true
     */
    private boolean isRingerNormal() {
        // True only when the sound setting is on, an AudioManager is held and the ringer is
        // normal; silent or vibrate mode, or an exception from getRingerMode, gives false.
        boolean ringerNormal = false;
        final boolean soundEnabled = ((KeyboardSizeUtils) ServiceLocator.getService(ServiceType.SERVICE_SETTING))
                .isSoundEnabled();
        if (soundEnabled && mAudioManager != null) {
            try {
                ringerNormal = (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL);
            } catch (Throwable ignored) {
            }
        }
        return ringerNormal;
    }

    /**
     * Whether the device has a vibrator.
     */
    public boolean hasVibrator() {
        return mVibrator != null && mVibrator.hasVibrator();
    }

    // Must run before scheduleInit or playKeyFeedback; until it does, every sound call is a no-op.
    public void initStatic() {
        instance.initSystemServices(AppHolder.getInstance().getContext());
    }

    public boolean isAudioAvailable() {
        return mAudioManager != null;
    }

    // This only ever turns the stored sound-on flag on; a false result is not written back.
    public void refreshSoundEnabled() {
        mSoundOn = isRingerNormal();
        if (mSoundOn) {
            KeyboardSizeUtils.setSoundOn(true);
        }
    }

    public void scheduleInit() {
        // The setup runs on the io scheduler and its callbacks run on the main thread, so loading
        // samples does not block the main thread.
        Completable.fromAction(this::initSoundPool)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // empty
                    }

                    @Override
                    public void onComplete() {
                        // empty
                    }

                    @Override
                    public void onError(Throwable e) {
                        // If the background setup failed, it is tried again on the main thread;
                        // the strategy is rebuilt here only when the pool was still null.
                        mSoundOn = isRingerNormal();
                        if (mSoundOn) {
                            if (mSoundPool == null) {
                                try {
                                    Theme2 theme = ThemeManager.getInstance().getCurrentTheme();
                                    if (theme != null && theme.hasSound()) {
                                        theme.releaseSound();
                                    }
                                    mSoundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 0);
                                } catch (Throwable e1) {
                                    Logger2.logError(e1);
                                }
                                initSoundStrategy(AppHolder.getInstance().getContext());
                            }
                        }
                    }
                });
    }

    public void playKeyFeedback(int primaryCode, Key key) {
        // Plays nothing unless initStatic found an AudioManager, a strategy has been built and
        // sound was on when last checked.
        if (this.mAudioManager != null && this.mSoundStrategy != null && this.mSoundOn) {
            SoundKey soundKey;
            // Delete (-5), space (32) and enter (10) get their own sounds; every other code,
            // including other negative function codes, uses the normal key sound.
            switch (primaryCode) {
                case -5: // delete
                    soundKey = SoundKey.Key_Del;
                    break;
                case 32: // space
                    soundKey = SoundKey.Key_Space;
                    break;
                case 10: // enter
                    soundKey = SoundKey.Key_Enter;
                    break;
                default:
                    soundKey = SoundKey.Key_Normal;
                    break;
            }

            // Volume is read on each press, so a changed setting applies to the very next key.
            float volume = ((KeyboardSizeUtils) ServiceLocator.getService(ServiceType.SERVICE_SETTING))
                    .getSoundVolume();
            this.mSoundStrategy.setVolume(volume);

            // A KeyClickSoundStrategy gets the key itself when one is given; performKeyHaptic
            // passes null, so it always goes through play.
            if (this.mSoundStrategy instanceof KeyClickSoundStrategy && key != null) {
                ((KeyClickSoundStrategy) this.mSoundStrategy).playWithKey(soundKey, key);
            } else {
                this.mSoundStrategy.play(soundKey);
            }
        }
    }

    public void performKeyHaptic(int keyCode, View view) {
        // Haptic feedback runs before the sound, both for the same key code.
        performViewHaptic(view);
        playKeyFeedback(keyCode, null);
    }

    public void performViewHaptic(View view) {
        KeyboardSizeUtils settings = ServiceLocator.getService(ServiceType.SERVICE_SETTING);
        if (settings.isVibrateEnabled()) {
            // A negative duration uses the view's system keyboard-tap haptic, ignoring the global
            // haptic setting; zero or more drives the vibrator, e.g. 30 gives a 30 ms pulse.
            if (settings.getVibrationDuration() < 0) {
                if (view != null) {
                    try {
                        view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP,
                                HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                    } catch (Exception ex) {
                        //
                    }
                }
            } else {
                vibrate(settings.getVibrationDuration());
            }
        }
    }

    public void release() {
        // Resources are freed only while sound is off, so a release while sound is on keeps the
        // pool and strategy.
        if (!mSoundOn) {
            if (mSoundStrategy != null) {
                mSoundStrategy.release();
                mSoundStrategy = null;
            }
            if (mSoundPool != null) {
                mSoundPool.release();
                mSoundPool = null;
            }
        }
    }

    public void reload() {
        // Reloading goes through the same background setup, which rebuilds the strategy only if
        // the saved sound name changed.
        scheduleInit();
    }

    public void setSoundStrategy(SoundStrategy strategy) {
        Context context = AppHolder.getInstance().getContext();
        if (context == null) return;
        // An equal strategy is kept as it is, so it is not released and rebuilt.
        if (mSoundStrategy != null && mSoundStrategy.equals(strategy))
            return;

        if (mSoundStrategy != null) {
            mSoundStrategy.release();
        }

        // Null clears the strategy, which makes playKeyFeedback a no-op until another one is set
        // or built.
        if (strategy == null) {
            mSoundStrategy = null;
        } else {
            Theme2 theme = ThemeManager.getInstance().getCurrentTheme();
            if (theme != null && theme.hasSound()) {
                theme.releaseSound();
            }
            if (mSoundPool == null) {
                mSoundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 0);
            }
            // The new strategy is built from the given one on the shared pool, keeping its type;
            // the plain case also keeps its volume.
            if (strategy instanceof ResourceSoundStrategy) {
                mSoundStrategy = new ResourceSoundStrategy(strategy,
                        AppHolder.getInstance().getContext(), mSoundPool);
            } else if (strategy instanceof KeyClickSoundStrategy) {
                mSoundStrategy = new KeyClickSoundStrategy(strategy,
                        AppHolder.getInstance().getContext(), mSoundPool, mAudioManager);
            } else {
                mSoundStrategy = new SoundStrategy(strategy,
                        AppHolder.getInstance().getContext(),
                        mSoundPool, mAudioManager,
                        strategy.volume);
            }
        }
    }

    public void vibrate(final long milliseconds) {
        if (mVibrator == null) {
            return;
        }
        try {
            // VibrationEffect needs API 26; older devices use the deprecated duration call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                VibrationEffect effect = VibrationEffect.createOneShot(milliseconds,
                        VibrationEffect.DEFAULT_AMPLITUDE);
                mVibrator.vibrate(effect);
            } else {
                mVibrator.vibrate(milliseconds);
            }
        } catch (Exception e) {
            // A vibrator failure is logged only when logging is on for this tag, and is never
            // thrown.
            if (Logger2.isLoggable("AudioHapticManager")) {
                Log.e("AudioHapticManager", "vibrator error occurred ", e);
            }
        }
    }

}
