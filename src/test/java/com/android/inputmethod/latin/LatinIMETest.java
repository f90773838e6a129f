/*
 * Drives the keyboard service end to end under Robolectric, with a fresh activity holding an
 * EditText and a newly created LatinIME for each test. startInput binds the service to that field
 * and lays out its input view, and tap sends a down and an up touch at a key's centre, after which
 * the tests read the EditText. The sound tests write key-sound zip packs into the app's sounds
 * directory, change sound and vibration settings, and start input again before tapping. They then
 * read the played paths off the shadow of the service's SoundPool. A test that installs an RxJava
 * IO scheduler relies on the After hook to remove it.
 */
package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.SoundPool;
import android.os.Vibrator;
import android.inputmethodservice.InputMethodService;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.bralerix.inputmethod.keyboard.Key;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.InputRootView;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.KeyboardView;
import com.bralerix.sound.ui.viewmodel.SoundContentViewModel;
import com.zalrara.kikaguide.moduleBussiness.sound.model.Sound;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

/** The keyboard as the system runs it: the service bound to a real EditText, keys touched. */
@RunWith(RobolectricTestRunner.class)
public class LatinIMETest {
    /**
     * Recreated before each test, so text typed by one test never carries into the next.
     */
    private EditText mEditText;
    private LatinIME mIme;

    @Before
    public void bindService() {
        // setup() runs the activity through create, start and resume, so the EditText sits in a
        // live window before the service connects to it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mEditText = new EditText(activity);
        activity.setContentView(mEditText);
        // create() only runs the service's onCreate; startInput performs the remaining steps the
        // framework takes when a field gains focus.
        mIme = Robolectric.buildService(LatinIME.class).create().get();
    }

    /** A test that set a scheduler leaves none to the later tests, failed or not. */
    @After
    public void resetSchedulers() {
        RxJavaPlugins.reset();
    }

    /** Starts input in the EditText with the given input type and lays the input view out. */
    private KeyboardView startInput(int inputType) {
        EditorInfo info = new EditorInfo();
        info.inputType = inputType;
        // The EditText gets the same type, because its onCreateInputConnection writes the field's
        // own input type into info and would otherwise replace the value set just above.
        mEditText.setInputType(inputType);
        // The service is asked for its input view and handed it back, as the framework does before
        // input starts.
        View input = mIme.onCreateInputView();
        mIme.setInputView(input);
        ((InputMethodService.InputMethodImpl) mIme.onCreateInputMethodInterface())
                .startInput(mEditText.onCreateInputConnection(info), info);
        // Called only once the connection exists, in the same order the framework uses when the
        // view is shown.
        mIme.onStartInputView(info, false);
        int width = mIme.getResources().getDisplayMetrics().widthPixels;
        // Measured at the full screen width with an unbounded height, so the view chooses its own
        // height, and then laid out at that size. Without layout the keys have no positions for
        // tap to hit.
        input.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        input.layout(0, 0, width, input.getMeasuredHeight());
        // Runs whatever start and layout posted to the main looper before the keyboard view is
        // read.
        ShadowLooper.idleMainLooper();
        assertTrue(input instanceof InputRootView);
        return helper.InputStateHelper.getKeyboardView();
    }

    /**
     * Taps the key with the given code at its centre, using integer halves: a key at x 100 with
     * width 61 is hit at x 130. The up event follows the down by 40 ms, and the looper is drained
     * so the key's effect reaches the editor before the caller asserts.
     */
    static void tap(KeyboardView view, int code) {
        Key key = view.getKeyboard().getKey(code);
        // Fails with the code in the message when the current layout has no such key, for example
        // letters on the number layout.
        assertNotNull("no key " + code, key);
        int x = key.getX() + key.getWidth() / 2;
        int y = key.getY() + key.getHeight() / 2;
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void typedKeysReachTheEditor() {
        KeyboardView keyboard = startInput(InputType.TYPE_CLASS_TEXT);
        tap(keyboard, -1); // shift: one upper-case letter
        tap(keyboard, 'h');
        tap(keyboard, 'i');
        tap(keyboard, ' ');
        // Shift capitalised only the first letter after it.
        assertEquals("Hi ", mEditText.getText().toString());
        // Code -5 removes the one character before the cursor.
        tap(keyboard, -5);
        assertEquals("Hi", mEditText.getText().toString());
        // A one-element array lets the lambda record the action id it receives.
        int[] action = {0};
        mEditText.setOnEditorActionListener((view, actionId, event) -> {
            action[0] = actionId;
            return true;
        });
        // On this plain text field, enter sends the DONE editor action and inserts no newline, as
        // the final text shows.
        tap(keyboard, '\n');
        assertEquals(EditorInfo.IME_ACTION_DONE, action[0]);
        tap(keyboard, -3); // to symbols and back
        tap(keyboard, '1');
        // The symbols layout keeps the enter key labelled Done, matching the field's action.
        assertEquals("Done", keyboard.getKeyboard().getKey('\n').getLabel());
        tap(keyboard, -3);
        // Back on letters, the q key exists again.
        assertNotNull(keyboard.getKeyboard().getKey('q'));
        // Only the 1 typed on the symbols layout was added; the two layout switches inserted
        // nothing.
        assertEquals("Hi1", mEditText.getText().toString());
    }

    @Test
    public void numberFieldShowsTheNumberKeys() {
        KeyboardView keyboard = startInput(InputType.TYPE_CLASS_NUMBER);
        // A number field gets a layout without letter keys, so looking up q gives null.
        assertNull(keyboard.getKeyboard().getKey('q'));
        tap(keyboard, '4');
        tap(keyboard, '2');
        assertEquals("42", mEditText.getText().toString());
    }

    /** A downloaded sound pack as the app keeps it: sounds/NAME.zip with its key sounds. */
    private static void writeSoundPack(Context context, String name) throws Exception {
        // Each pack is a zip named after its sound, placed in the directory ThemeFileUtils.getDir
        // gives for sounds.
        File pack = new File(ThemeFileUtils.getDir(context, "sounds"), name + ".zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(pack))) {
            // Only the entry names matter here. The tests look for the space sound at
            // NAME/space.ogg, so the keyboard is expected to unpack the zip under a folder named
            // after the pack.
            for (String file : new String[]{"normal.ogg", "space.ogg"}) {
                zip.putNextEntry(new ZipEntry(file));
                zip.write(new byte[]{1, 2, 3});
                zip.closeEntry();
            }
        }
    }

    /**
     * Reads the private mSoundPool of the AudioHapticManager singleton by reflection and returns
     * its Robolectric shadow, which records the paths that were played.
     */
    private static ShadowSoundPool soundPool() throws Exception {
        Field field = AudioHapticManager.class.getDeclaredField("mSoundPool");
        field.setAccessible(true);
        return shadowOf((SoundPool) field.get(AudioHapticManager.getInstance()));
    }

    @Test
    public void aSoundPackAppliedInTheAppPlaysFromTheKeyboardsNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The trampoline scheduler runs IO-scheduled work on the calling thread, so that work
        // finishes inside the call that starts it, before the next line runs.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        writeSoundPack(app, "click");
        writeSoundPack(app, "pop");
        // click is the sound chosen before the keyboard's first start, and the first tap plays
        // with it.
        KeyboardSizeUtils.setSoundName(app, "click");
        KeyboardSizeUtils.setSoundOn(true);
        tap(startInput(InputType.TYPE_CLASS_TEXT), ' ');

        Sound pop = new Sound();
        pop.name = "pop";
        // The app's own apply path switches the chosen sound to pop. The second startInput below
        // is the keyboard's next start.
        new SoundContentViewModel(pop, false).applySound();
        tap(startInput(InputType.TYPE_CLASS_TEXT), ' ');

        String space = new File(ThemeFileUtils.getDir(app, "sounds"), "pop/space.ogg").getPath();
        // The space key played from the pop pack, not the click pack.
        assertTrue(soundPool().wasPathPlayed(space));
    }

    @Test
    public void keySoundAndVibrationOnlyWhileTheirSettingsAreOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // a downloaded sound pack chosen as the key sound
        writeSoundPack(app, "click");
        KeyboardSizeUtils.setSoundName(app, "click");
        KeyboardSizeUtils.setSoundOn(true);
        // Vibration is on with a duration of 25 ms, which the vibrator shadow reports back after
        // the tap.
        PreferenceUtils.putBoolean(app, "pref_keyboard_vibrate_on", true);
        PreferenceUtils.putInt(app, "pref_keyboard_vibration_duration", 25);
        // The shadow is fetched once before the taps, and its recorded duration and vibrating
        // state are read afterwards.
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));

        tap(startInput(InputType.TYPE_CLASS_TEXT), ' ');

        ShadowSoundPool pool = soundPool();
        String space = new File(ThemeFileUtils.getDir(app, "sounds"), "click/space.ogg").getPath();
        assertTrue(pool.wasPathPlayed(space));
        assertEquals(25, vibrator.getMilliseconds());

        // both settings off: after the keyboard starts again, a key neither sounds nor vibrates
        KeyboardSizeUtils.setSoundOn(false);
        PreferenceUtils.putBoolean(app, "pref_keyboard_vibrate_on", false);
        // The played paths and the vibrator state are cleared, so the second tap's assertions see
        // only that tap's effects.
        pool.clearPlayed();
        ShadowVibrator.reset();
        // Input is started again because the test expects the keyboard to take up the changed
        // settings at its next start.
        tap(startInput(InputType.TYPE_CLASS_TEXT), ' ');

        assertFalse(pool.wasPathPlayed(space));
        assertFalse(vibrator.isVibrating());
    }
}
