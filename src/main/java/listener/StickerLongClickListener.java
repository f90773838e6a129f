package listener;

/**
 * A sticker in a grid was long-pressed: the URL of its full image (may be null) and its position.
 */
public interface StickerLongClickListener {

    void onLongClick(String previewUrl, int position);
}
