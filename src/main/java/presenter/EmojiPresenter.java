package presenter;

import android.graphics.Paint;
import android.view.View;

/**
 * Keeps the emoji key usable only where the device font draws emoji: after each layout of the
 * keyboard view the emoji key is enabled or disabled accordingly.
 */
public class EmojiPresenter extends BasePresenter {
    private static final String PROBE_EMOJI = "\uD83D\uDE00";

    private boolean mEmojiSupported;

    private final View.OnLayoutChangeListener mLayoutListener =
            (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                    getKeyboardView().setEmojiKeyEnabled(mEmojiSupported);

    @Override
    protected void bind(Object data) {
        mEmojiSupported = new Paint().hasGlyph(PROBE_EMOJI);
        view.addOnLayoutChangeListener(mLayoutListener);
    }

    @Override
    protected void unBind() {
        view.removeOnLayoutChangeListener(mLayoutListener);
    }
}
