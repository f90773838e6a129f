/*
 * Feeds the view's touch stream to per-pointer trackers and draws the pressed-key preview in one
 * reused popup. bind installs the touch listener; unbind removes it and, through stopAnimation,
 * cancels the fade and dismisses any preview, so nothing outlives the binding. The popup and its
 * text view are built on the first preview and then only moved, resized and given new text, and
 * each show restarts a fade-in. onKeyPressed and onKeyReleased mark the key for repaint and show
 * or dismiss that preview.
 */
package presenter;

import android.animation.ValueAnimator;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralerix.inputmethod.keyboard.Key;
import com.bralerix.inputmethod.keyboard.PointerTracker;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.KeyboardView;

/**
 * Routes the keyboard view's touches to one PointerTracker per pointer, repaints keys as they are
 * pressed and released, and shows the key preview: the pressed letter enlarged above its key.
 */
public class KeyboardPresenter extends BasePresenter {
    /**
     * Length in milliseconds of the preview's fade-in from transparent to opaque.
     */
    private static final long PREVIEW_FADE_DURATION = 100;

    /**
     * Built lazily by showPreview together with mPreviewText, and null until the first preview.
     */
    private PopupWindow mPreviewWindow;
    private TextView mPreviewText;
    private ValueAnimator mPreviewAnimator;

    @Override
    protected void bind(Object data) {
        view.setOnTouchListener(this::onTouch);
    }

    @Override
    protected void unBind() {
        view.setOnTouchListener(null);
        stopAnimation();
    }

    /**
     * A new pointer gets its tracker from trackerFor, while move and up only look the tracker up
     * in the sparse array, so a pointer with no tracker there is ignored rather than given one. A
     * move event carries every pointer's position, hence the loop over all of them; down and up
     * concern only the pointer at the action index.
     */
    private boolean onTouch(View v, MotionEvent event) {
        KeyboardView keyboardView = getKeyboardView();
        int index = event.getActionIndex();
        long time = event.getEventTime();
        SparseArray<PointerTracker> trackers = keyboardView.getPointerTracker();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                PointerTracker tracker = keyboardView.trackerFor(event.getPointerId(index));
                if (tracker != null) {
                    tracker.onDownEvent((int) event.getX(index), (int) event.getY(index), time);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getPointerCount(); i++) {
                    PointerTracker tracker = trackers.get(event.getPointerId(i));
                    if (tracker != null) {
                        tracker.onMoveEvent((int) event.getX(i), (int) event.getY(i), time);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP: {
                PointerTracker tracker = trackers.get(event.getPointerId(index));
                if (tracker != null) {
                    tracker.onUpEvent((int) event.getX(index), (int) event.getY(index), time);
                }
                break;
            }
            // A cancelled gesture cancels every tracker, not just one pointer, so no key stays
            // held.
            case MotionEvent.ACTION_CANCEL:
                for (int i = 0; i < trackers.size(); i++) {
                    cancelTracking(trackers.valueAt(i));
                }
                break;
            default:
                break;
        }
        // Consuming every event keeps the view receiving the rest of the gesture after its down
        // event.
        return true;
    }

    /**
     * Repaints the key and previews a letter key's label.
     */
    public void onKeyPressed(PointerTracker tracker, Key key) {
        KeyboardView keyboardView = getKeyboardView();
        keyboardView.markKeyDirty(key);
        String label = key.getLabel();
        // Function keys, keys without a label and the space key are repainted but get no preview.
        if (key.isFunctional() || label == null || label.isEmpty() || key.getCode() == ' ') {
            return;
        }
        // A one-character label is shown in the form toDisplayCode maps it to; longer labels are
        // shown as they are.
        if (label.length() == 1) {
            label = new String(Character.toChars(keyboardView.toDisplayCode(label.codePointAt(0))));
        }
        // Key coordinates are offset by the view's padding to become view coordinates.
        int top = key.getY() + keyboardView.getPaddingTop();
        showPreview(key, label, key.getDrawX() + keyboardView.getPaddingLeft(), top,
                key.getDrawWidth(), top + key.getHeight(), key.getHeight());
    }

    public void onKeyReleased(PointerTracker tracker, Key key) {
        getKeyboardView().markKeyDirty(key);
        dismissPreview();
    }

    /**
     * Shows the text in a box width wide and height high at x = left (view coordinates), just
     * above y = top, or at y = bottom when there is no room above.
     */
    public void showPreview(Key key, String text, int left, int top, int width,
            int bottom, int height) {
        if (mPreviewWindow == null) {
            mPreviewText = new TextView(view.getContext());
            mPreviewText.setGravity(Gravity.CENTER);
            mPreviewText.setBackgroundColor(0xFFFFFFFF);
            mPreviewText.setTextColor(0xFF202020);
            mPreviewWindow = new PopupWindow(mPreviewText, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // With clipping off, the preview may reach past the screen edge over a top-row key.
            // Because it takes no touches, they still reach the keyboard.
            mPreviewWindow.setClippingEnabled(false);
            mPreviewWindow.setTouchable(false);
        }
        mPreviewText.setText(text);
        // The text is sized to 60 percent of the box height, for example 60 px in a 100 px box.
        mPreviewText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, height * 0.6f);
        // Example: top 250 and height 100 give y 150, above the key; top 30 would give -70, so the
        // box starts at bottom instead, under the key.
        int y = top - height >= 0 ? top - height : bottom;
        int[] location = new int[2];
        // The popup is placed in window coordinates, so the view's own offset in its window is
        // added.
        view.getLocationInWindow(location);
        int windowX = location[0] + left;
        int windowY = location[1] + y;
        mPreviewWindow.setWidth(width);
        mPreviewWindow.setHeight(height);
        // A showing preview is only moved. A new one is shown only once the view has a window
        // token, since showing needs an attached window; otherwise it stays hidden until a later
        // press.
        if (mPreviewWindow.isShowing()) {
            mPreviewWindow.update(windowX, windowY, width, height);
        } else if (view.getWindowToken() != null) {
            mPreviewWindow.showAtLocation(view, Gravity.NO_GRAVITY, windowX, windowY);
        }
        // A running fade is cancelled first so two animators never set the same alpha.
        if (mPreviewAnimator != null) {
            mPreviewAnimator.cancel();
        }
        mPreviewAnimator = ValueAnimator.ofFloat(0f, 1f);
        mPreviewAnimator.setDuration(PREVIEW_FADE_DURATION);
        mPreviewAnimator.addUpdateListener(
                animation -> mPreviewText.setAlpha((float) animation.getAnimatedValue()));
        mPreviewAnimator.start();
    }

    public boolean isPreviewShowing() {
        return mPreviewWindow != null && mPreviewWindow.isShowing();
    }

    private void dismissPreview() {
        if (mPreviewWindow != null && mPreviewWindow.isShowing()) {
            mPreviewWindow.dismiss();
        }
    }

    /**
     * Key positions may have changed: a shown preview no longer sits on its key.
     */
    public void updateLayout() {
        dismissPreview();
    }

    public boolean isAnimating() {
        return mPreviewAnimator != null && mPreviewAnimator.isRunning();
    }

    /**
     * Also called from unBind; nulling the animator makes isAnimating return false afterwards.
     */
    public void stopAnimation() {
        if (mPreviewAnimator != null) {
            mPreviewAnimator.cancel();
            mPreviewAnimator = null;
        }
        dismissPreview();
    }

    public void cancelTracking(PointerTracker tracker) {
        tracker.onCancelEvent();
    }
}
