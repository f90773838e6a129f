package listener;

/**
 * Told when a bubble tip is dismissed, with the id the bubble was shown under.
 */
public interface OnBubbleDismissListener {

    void onDismiss(String bubbleId);
}
