package vg;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Tag of one choice in an emoji's skin tone popup: the emoji, the tone's code point (0x1f3fa:
 * the plain emoji), the panel cell the popup was opened from, and how to redraw that cell.
 */
public class EmojiTag {
    public final EmojiItem item;
    public final int code;
    public final WeakReference<View> viewRef;
    /** The cell's image for the chosen tone; 0 clears an image cell. */
    public final int drawableRes;
    /** Redraw the cell even without a settings context. */
    public final boolean keepIcon;

    public EmojiTag(EmojiItem item, int code, View view, int drawableRes, boolean keepIcon) {
        this.item = item;
        this.code = code;
        this.viewRef = view == null ? null : new WeakReference<>(view);
        this.drawableRes = drawableRes;
        this.keepIcon = keepIcon;
    }
}
