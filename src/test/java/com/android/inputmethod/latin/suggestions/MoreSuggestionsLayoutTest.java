/*
 * Exercises the pane that a long press on a strip word opens. openPane long-clicks the second
 * shown word, drains the looper, and takes the latest PopupWindow, whose content holds the
 * MoreSuggestionsView. One test picks a word the strip does not show, touches its centre, and
 * expects that word committed with a space and the pane closed. The other test checks the pane's
 * height against its top and bottom key rows.
 */
package com.android.inputmethod.latin.suggestions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import com.bralerix.inputmethod.keyboard.Key;
import com.bralerix.inputmethod.keyboard.Keyboard;
import com.bralerix.inputmethod.keyboard.ui.view.function.StripHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

/** The more-suggestions pane opens from the strip with the rest of the words and commits a pick. */
@RunWith(RobolectricTestRunner.class)
public class MoreSuggestionsLayoutTest {
    private StripHost host;

    @After
    public void stop() {
        if (host != null) {
            host.stop();
        }
    }

    @Test
    public void paneOpensWithTheRestOfTheWordsAndCommitsThePick() {
        host = new StripHost();
        host.type("th");
        // These are the words the strip shows before the pane opens; the pick must come from
        // outside them.
        List<String> strip = host.shownTexts();

        PopupWindow popup = openPane();
        MoreSuggestionsView pane = popup.getContentView().findViewById(R.id.more_suggestions_view);
        Key pick = null;
        // Keeps the last labelled key that the strip lacks, skipping keys without a label.
        for (Key key : pane.getKeyboard().getSortedKeys()) {
            if (key.getLabel() != null && !strip.contains(key.getLabel())) {
                pick = key;
            }
        }
        assertNotNull("a word the strip does not show", pick);
        // The pick must extend the typed prefix th.
        assertTrue(pick.getLabel(), pick.getLabel().startsWith("th"));

        // Key positions are relative to the keyboard, so the view's padding is added. For example,
        // a key at x 10 with width 80 and left padding 8 is touched at 58.
        float x = pick.getX() + pick.getWidth() / 2f + pane.getPaddingLeft();
        float y = pick.getY() + pick.getHeight() / 2f + pane.getPaddingTop();
        long now = SystemClock.uptimeMillis();
        pane.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        pane.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();

        // The pick replaces the typed th and is followed by a space.
        assertEquals(pick.getLabel() + " ", host.text());
        assertFalse(popup.isShowing());
    }

    @Test
    public void thePaneIsAsHighAsItsRowsOfWords() {
        host = new StripHost();
        host.type("th");
        MoreSuggestionsView pane = openPane().getContentView().findViewById(R.id.more_suggestions_view);

        Keyboard board = pane.getKeyboard();
        List<Key> keys = board.getSortedKeys();
        // The first key of getSortedKeys is taken as the top row and the last key as the bottom
        // row.
        Key top = keys.get(0);
        Key bottom = keys.get(keys.size() - 1);
        // The top row starts within one key height of the pane's top.
        assertTrue("top row at " + top.getY(), top.getY() < top.getHeight());
        // The pane must end less than two key heights below the last row's top, leaving no empty
        // row. A last row at y 100 with height 40 allows at most 179.
        assertTrue("pane of " + board.mOccupiedHeight,
                board.mOccupiedHeight < bottom.getY() + 2 * bottom.getHeight());
    }

    private PopupWindow openPane() {
        // Index 1 is the second shown word, and a long click on it opens the pane.
        host.shownWords().get(1).performLongClick();
        ShadowLooper.idleMainLooper();
        PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        return popup;
    }
}
