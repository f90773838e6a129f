package com.android.inputmethod.latin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import jh.KeyboardSizeUtils;
import utils.PreferenceUtils;
import utils.ThemeFileUtils;

/** Key click sound and vibration follow their settings. */
@RunWith(RobolectricTestRunner.class)
public class AudioHapticManagerTest {

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    @Test
    public void keySoundAndVibrationOnlyWhileTheirSettingsAreOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // a downloaded sound pack chosen as the key sound
        File pack = new File(ThemeFileUtils.getDir(app, "sounds"), "click.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(pack))) {
            for (String name : new String[]{"normal.ogg", "space.ogg"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(new byte[]{1, 2, 3});
                zip.closeEntry();
            }
        }
        KeyboardSizeUtils.setSoundName(app, "click");
        KeyboardSizeUtils.setSoundOn(true);
        PreferenceUtils.putBoolean(app, "pref_keyboard_vibrate_on", true);
        PreferenceUtils.putInt(app, "pref_keyboard_vibration_duration", 25);
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));

        AudioHapticManager manager = AudioHapticManager.getInstance();
        manager.initStatic();
        manager.scheduleInit();
        ShadowLooper.idleMainLooper();
        View view = new View(app);
        manager.performKeyHaptic(' ', view);

        ShadowSoundPool pool = shadowOf(soundPool(manager));
        String space = new File(ThemeFileUtils.getDir(app, "sounds"), "click/space.ogg").getPath();
        assertTrue(pool.wasPathPlayed(space));
        assertTrue(vibrator.isVibrating());
        assertEquals(25, vibrator.getMilliseconds());

        // both settings off: the next key neither sounds nor vibrates
        KeyboardSizeUtils.setSoundOn(false);
        PreferenceUtils.putBoolean(app, "pref_keyboard_vibrate_on", false);
        manager.scheduleInit();
        ShadowLooper.idleMainLooper();
        pool.clearPlayed();
        ShadowVibrator.reset();
        manager.performKeyHaptic(' ', view);

        assertFalse(pool.wasPathPlayed(space));
        assertFalse(vibrator.isVibrating());
    }

    private static SoundPool soundPool(AudioHapticManager manager) throws Exception {
        Field field = AudioHapticManager.class.getDeclaredField("mSoundPool");
        field.setAccessible(true);
        return (SoundPool) field.get(manager);
    }
}
