/*
 * Tests the language board that BoardAction.BOARD_LANGUAGE opens on a keyboard service built
 * directly from LatinIME. setUp initialises the app holder, resets the subtypes and enables and
 * selects the input method; forgetLanguages resets the subtypes again after each test. With
 * English (US) and German active, a horizontal slide on the board switches the current subtype and
 * the input controller's locale and closes the board. With a single language, the board is a guide
 * whose tap opens the language chooser and closes the board.
 */
package com.bralerix.inputmethod.keyboard.ui.view.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.text.InputType;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.setup.ImeSystem;
import com.bralerix.application.AppHolder;
import com.bralerix.subtype.SubtypeContainer;
import com.bralerix.subtype.SubtypeContainerTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import action.BoardAction;
import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import board.BoardController;
import boardmodule.BoardModule;
import helper.InputStateHelper;
import input.InputController;

/** The language board on the running keyboard, opened by its board action. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class LanguageViewTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppHolder.getInstance().init(app);
        // The subtypes are reset before the input method is enabled and selected, so each test
        // starts from the device's en-US language alone.
        SubtypeContainerTest.restart();
        ImeSystem.enable(app);
        ImeSystem.select(app);
    }

    /** The next test starts from the device's language again. */
    @After
    public void forgetLanguages() throws Exception {
        SubtypeContainerTest.restart();
    }

    /**
     * A single-pointer event at x and a fixed y of 40, inside the 80 pixel board height the slide
     * test lays out; only x carries the slide.
     */
    private static MotionEvent touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, 40, 0);
    }

    /** The keyboard with English (US) and German active, English current, in a text field. */
    private LatinIME startKeyboard() {
        SubtypeContainer container = SubtypeContainer.getInstance();
        // Enabling German gives a second active language; the assertion checks that en_US stays
        // current, which the slide starts from.
        container.enableSubtype(container.findSubtypeByLocale("de"));
        assertEquals("en_US", container.getCurrentSubtype().getLocale());
        LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
        ime.setInputView(ime.onCreateInputView());
        EditorInfo info = new EditorInfo();
        info.inputType = InputType.TYPE_CLASS_TEXT;
        ime.onStartInputView(info, false);
        // Idling the main looper runs the work the input start posts before the board is opened.
        shadowOf(Looper.getMainLooper()).idle();
        return ime;
    }

    @Test
    public void slidingOnTheLanguageBoardSwitchesToTheNextLanguage() {
        LatinIME ime = startKeyboard();
        // The language board opens in the SECONDARY controller, whose current module is null when
        // no board shows.
        BoardController secondary = ime.getLayoutManager().getBoardController(BoardModule.BoardType.SECONDARY);

        InputStateHelper.dispatchAction(BoardAction.BOARD_LANGUAGE);
        assertNotNull(secondary.getCurrentModule());
        LanguageView view = (LanguageView) secondary.getCurrentModule().getView();
        int width = app.getResources().getDisplayMetrics().widthPixels;
        // Measuring and laying out at screen width and 80 pixels gives the list children, so
        // findViewByPosition can return a view.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, 80);

        // the middle slot shows the current language
        RecyclerView list = view.findViewById(R.id.language_container);
        // Position 1 is the middle slot, which holds the current language.
        View middle = ((LinearLayoutManager) list.getLayoutManager()).findViewByPosition(1);
        assertEquals("English (US)", ((TextView) middle.findViewById(R.id.language_text)).getText().toString());

        // the finger slides one slot to the left and lifts
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, width / 2f));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, width / 2f - width / 6f));
        view.onTouchEvent(touch(MotionEvent.ACTION_UP, width / 2f - width / 6f));

        assertEquals("de", SubtypeContainer.getInstance().getCurrentSubtype().getLocale());
        // the keyboard loads the German dictionary; the board is gone
        assertEquals("de", InputController.getInstance().getLocale().getLanguage());
        assertNull(secondary.getCurrentModule());
    }

    @Test
    public void withOneLanguageTheBoardOffersToAddMore() {
        SubtypeContainer container = SubtypeContainer.getInstance();
        LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
        ime.setInputView(ime.onCreateInputView());
        // Without enabling German only the device's language is active, which the next assertion
        // checks as one subtype.
        ime.onStartInputView(new EditorInfo(), false);
        assertEquals(1, container.getActiveSubtypes().size());
        BoardController secondary = ime.getLayoutManager().getBoardController(BoardModule.BoardType.SECONDARY);

        InputStateHelper.dispatchAction(BoardAction.BOARD_LANGUAGE);
        View guide = secondary.getCurrentModule().getView();
        assertTrue(guide instanceof AddMoreLanguageGuideView);

        // its content opens the language screen and closes the board
        guide.findViewById(R.id.moreLanguageGuideContentBgIV).performClick();
        // Tapping the guide's content closes the board and starts the chooser activity from the
        // application.
        assertNull(secondary.getCurrentModule());
        assertEquals("com.bralerix.ui.LanguageChooserActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
