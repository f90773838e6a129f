/*
 * Starts a new StripHost, with the service bound and its window shown, before each test and stops
 * it after. The tests check that the touchable insets cover the strip and that the emoji key opens
 * an opaque fun panel exactly over the keys. They also cover typing an emoji, a suggestion typed
 * after it, the long-press tone popup, a restart of the panel's container and a copied text typed
 * from the clipboard panel.
 */
package com.android.inputmethod.latin;

import static com.bralerix.inputmethod.keyboard.ui.view.function.StripHost.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.InputMethodService;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralerix.inputmethod.keyboard.ui.view.fun.FunContainerView;
import com.bralerix.inputmethod.keyboard.ui.view.function.StripHost;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.InputRootView;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.KeyboardView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import action.BoardAction;
import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import helper.InputStateHelper;
import vg.EmojiView;

/** The keyboard's panels and its touchable area, with the service bound and its window shown. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardPanelsTest {
    private StripHost host;

    @Before
    public void bind() {
        host = new StripHost();
    }

    @After
    public void stop() {
        host.stop();
    }

    /**
     * The host's input view is cast to reach its panel containers.
     */
    private InputRootView root() {
        return (InputRootView) host.inputView;
    }

    /** Opens the fun panel with the emoji key and shows the emoji category of the given tab. */
    private View openEmojiCategory(String tab) throws InterruptedException {
        // The emoji key is tapped by its key code; the tab is then found by its label, with the
        // lookup passed to host.await instead of being run once.
        LatinIMETest.tap(InputStateHelper.getKeyboardView(), -11);
        View panel = root().getSecondaryContainer();
        host.await(() -> find(panel, TextView.class, tab)).performClick();
        return panel;
    }

    @Test
    public void theStripLiesInTheTouchableRegion() {
        // A fresh Insets is filled by the service; the strip's on-screen rect must fall inside the
        // touchable region's bounds, and the content top must equal the strip's top.
        InputMethodService.Insets insets = new InputMethodService.Insets();
        host.ime.onComputeInsets(insets);

        Rect strip = new Rect();
        assertTrue(host.strip().getGlobalVisibleRect(strip));
        assertEquals(InputMethodService.Insets.TOUCHABLE_INSETS_REGION, insets.touchableInsets);
        assertTrue(insets.touchableRegion.getBounds() + " vs " + strip,
                insets.touchableRegion.getBounds().contains(strip));
        assertEquals(strip.top, insets.contentTopInsets);
    }

    @Test
    public void theEmojiKeyOpensTheFunPanelOverTheKeysAndAnEmojiIsTyped() throws Exception {
        View panel = openEmojiCategory("😀");

        View board = InputStateHelper.getModule(BoardAction.BOARD_EMOJI).getView();
        Rect keys = new Rect();
        Rect covered = new Rect();
        root().getKeyboardContainer().getGlobalVisibleRect(keys);
        board.getGlobalVisibleRect(covered);
        // The emoji board must cover exactly the rectangle of the keys.
        assertEquals(keys, covered);
        // An alpha of 0xFF means an opaque background, so the keys cannot show through.
        assertEquals(0xFF, ((ColorDrawable) board.getBackground()).getAlpha());
        TextView emojiTab = find(board.findViewById(R.id.fun_bottom_view), TextView.class, "☺");
        assertTrue(emojiTab.isSelected());

        host.await(() -> find(panel, EmojiView.class, "😀")).performClick();
        // Idled so the text commit posted by the click has run before the field is read.
        ShadowLooper.idleMainLooper();
        assertEquals("😀", host.text());
    }

    @Test
    public void theFunPanelStartedAgainAfterAReleaseHoldsOneContentView() throws Exception {
        openEmojiCategory("😀");
        View board = InputStateHelper.getModule(BoardAction.BOARD_EMOJI).getView();
        FunContainerView container = board.findViewById(R.id.fun_container_view);

        // A release followed by start(null) must leave one child, not one per start.
        container.release();
        container.start(null);

        assertEquals(1, container.getChildCount());
    }

    @Test
    public void aSuggestionPickedForAWordTypedAfterAnEmojiLeavesTheEmojiWhole() throws Exception {
        View panel = openEmojiCategory("😀");
        host.await(() -> find(panel, EmojiView.class, "😀")).performClick();
        ShadowLooper.idleMainLooper();

        host.type("th");
        host.await(() -> host.shownText("the")).performClick();
        ShadowLooper.idleMainLooper();
        // The emoji's surrogate pair stays whole in front of the picked word, which is followed by
        // a space.
        assertEquals("😀the ", host.text());
    }

    @Test
    public void aLongPressOnAnEmojiOpensItsTonePopup() throws Exception {
        View panel = openEmojiCategory("👋");

        // performLongClick returns true only when a handler consumed the long press.
        assertTrue(host.await(() -> find(panel, EmojiView.class, "👋")).performLongClick());

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        LinearLayout tones = (LinearLayout) popup.getContentView();
        // The popup holds six entries, and index 3 is the wave with the U+1F3FD tone modifier.
        assertEquals(6, tones.getChildCount());
        assertEquals("👋🏽", ((TextView) tones.getChildAt(3)).getText().toString());
    }

    @Test
    public void copiedTextShowsInTheClipboardPanelAndATapTypesIt() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("note", "meet at 7pm"));
        // Idled so the clipboard change listener runs before the panel is checked.
        ShadowLooper.idleMainLooper();

        assertNotNull(InputStateHelper.get(BoardAction.EXTRA_CLIPBOARD));
        TextView content = find(root().getFloatContainer(), TextView.class, "meet at 7pm");
        content.performClick();
        assertEquals("meet at 7pm", host.text());
        // Typing the clip clears the clipboard extra that the copy set.
        assertNull(InputStateHelper.get(BoardAction.EXTRA_CLIPBOARD));
    }
}
