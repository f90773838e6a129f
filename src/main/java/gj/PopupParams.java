package gj;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

/**
 * What a keyboard popup shows (a string) and how long it stays.
 */
public class PopupParams {
    public final int textResId;
    public final long durationMillis;

    public PopupParams(int textResId, long durationMillis) {
        this.textResId = textResId;
        this.durationMillis = durationMillis;
    }

    /** The emoji popup's note, shown for three seconds. */
    public static PopupParams defaults() {
        return new PopupParams(R.string.emoji_popup_tip, 3000);
    }
}
