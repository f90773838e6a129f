/*
 * Draws the keys of a Keyboard (normally a MoreSuggestionsLayout) as icons or centred labels,
 * shows them in a PopupWindow anchored over a parent view, and turns a finger lift on a suggestion
 * key into a pick. setKeyboard must come before showMoreKeys, since measuring and positioning read
 * mKeyboard. Touch coordinates and drawing both shift keys by the view's padding, so a key's
 * on-screen spot and its hit area match. Each showing ends in exactly one callback:
 * onSuggestionPicked when a key is lifted on, otherwise onDismissed, because mListener is cleared
 * before either is sent.
 */
package com.android.inputmethod.latin.suggestions;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bralerix.inputmethod.keyboard.Key;
import com.bralerix.inputmethod.keyboard.Keyboard;
import com.bralerix.inputmethod.keyboard.KeyboardPanel;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import state.BusyStateHelper;
import suggestion.SuggestionList;
import theme.ThemeManager;

/**
 * The more-suggestions pane: draws a MoreSuggestionsLayout (rows of suggestion keys with dividers)
 * in a popup over the strip, and reports the key lifted on as the picked suggestion.
 */
public class MoreSuggestionsView extends View implements KeyboardPanel {
    /** Suggestion keys have code SUGGESTION_CODE_BASE + the suggestion's index. */
    static final int SUGGESTION_CODE_BASE = 1024;

    /**
     * Centre alignment makes the x passed to drawText the middle of the text, so onDraw can pass
     * the key's horizontal centre.
     */
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Keyboard mKeyboard;
    private int mKeyHeight;
    private PopupWindow mPopup;
    private KeyboardPanelListener mPanelListener;
    private MoreSuggestionsLayout.MoreSuggestionsListener mListener;
    /**
     * Set by closeAfterUp and reset on each showMoreKeys; when set, a lift outside every
     * suggestion key still closes the pane.
     */
    private boolean mCloseAfterUp;
    /**
     * Follows the suggestion key under the finger during down and move, and is cleared on up and
     * cancel.
     */
    private Key mPressedKey;

    public MoreSuggestionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
        mLabelPaint.setTextSize(context.getResources().getDimension(R.dimen.suggestion_text_size));
        // The theme's "colorSuggested" wins; the strip's resource colour is only the fallback.
        mLabelPaint.setColor(ThemeManager.getInstance().getThemeColor("colorSuggested",
                context.getResources().getColor(R.color.suggestion_text_color_strip)));
    }

    public void setKeyHeight(int keyHeight) {
        mKeyHeight = keyHeight;
    }

    /** The paint the labels are measured and drawn with; key is unused (all labels look alike). */
    public Paint getLabelPaint(Key key) {
        return mLabelPaint;
    }

    public void setKeyboard(Keyboard keyboard) {
        mKeyboard = keyboard;
        requestLayout();
        invalidate();
    }

    public Keyboard getKeyboard() {
        return mKeyboard;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mKeyboard == null) {
            setMeasuredDimension(0, 0);
            return;
        }
        // The size is the keyboard's occupied area plus padding, matching the padding offsets used
        // in onDraw and keyAt.
        setMeasuredDimension(mKeyboard.mOccupiedWidth + getPaddingLeft() + getPaddingRight(),
                mKeyboard.mOccupiedHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mKeyboard == null) {
            return;
        }
        for (Key key : mKeyboard.getSortedKeys()) {
            int left = key.getX() + getPaddingLeft();
            int top = key.getY() + getPaddingTop();
            // Key.Base keys are drawn only as an icon stretched to the key's bounds; only other
            // keys get a text label.
            if (key instanceof Key.Base) {
                Drawable icon = ((Key.Base) key).getIcon(null, 0, null);
                if (icon != null) {
                    icon.setBounds(left, top, left + key.getWidth(), top + key.getHeight());
                    icon.draw(canvas);
                }
            } else if (key.getLabel() != null) {
                // Centres the text vertically: with height 100, ascent -30 and descent 8, the
                // baseline is top + (100 + 30 - 8) / 2 = top + 61, so the glyphs span 31 to 69
                // around the middle, 50.
                float baseline = top + (key.getHeight() - mLabelPaint.ascent()
                        - mLabelPaint.descent()) / 2f;
                canvas.drawText(key.getLabel(), left + key.getWidth() / 2f, baseline, mLabelPaint);
            }
        }
    }

    /**
     * Shows the pane in a popup with its bottom centre at (x, y) of parent (y above the parent's
     * top when negative); the pick or the dismissal goes to listener.
     */
    public void showMoreKeys(View parent, KeyboardPanelListener panelListener, int x, int y,
            MoreSuggestionsLayout.MoreSuggestionsListener listener) {
        mPanelListener = panelListener;
        mListener = listener;
        mCloseAfterUp = false;
        // The popup hosts the parent container when there is one, so anything drawn around this
        // view shows too; with no parent, the view itself is used.
        View container = (View) getParent();
        if (container == null) {
            container = this;
        }
        if (mPopup == null) {
            // A view can have only one parent, so the container is detached before the popup
            // adopts it; this runs only when the popup is first made.
            if (container.getParent() instanceof ViewGroup) {
                ((ViewGroup) container.getParent()).removeView(container);
            }
            mPopup = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopup.setClippingEnabled(false);
        }
        // An unspecified measure gives the container its natural size, and the popup is then sized
        // to exactly that.
        container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        parent.getLocationInWindow(location);
        // Example: parent at window (0, 800), x = 540, y = -10, container 400 × 300 gives left =
        // 540 - 200 = 340 and top = 800 - 10 - 300 = 490, so the bottom centre sits at (540, 790).
        int left = location[0] + x - container.getMeasuredWidth() / 2;
        int top = location[1] + y - container.getMeasuredHeight();
        mPopup.setWidth(container.getMeasuredWidth());
        mPopup.setHeight(container.getMeasuredHeight());
        mPopup.showAtLocation(parent, Gravity.NO_GRAVITY, left, top);
        // Paired with leave() in dismiss, which returns early when not showing, so leave() runs
        // only once per shown popup.
        BusyStateHelper.getInstance().enter();
        if (mPanelListener != null) {
            mPanelListener.onShowPanel(this);
        }
    }

    @Override
    public boolean isShowing() {
        return mPopup != null && mPopup.isShowing();
    }

    /** The pane closes once the finger that opened it lifts. */
    public void closeAfterUp() {
        mCloseAfterUp = true;
    }

    @Override
    public void dismiss() {
        if (!isShowing()) {
            return;
        }
        mPopup.dismiss();
        BusyStateHelper.getInstance().leave();
        if (mPanelListener != null) {
            mPanelListener.onHidePanel(this);
        }
        // The listener is cleared before it is called, so no later path reaches it again; after a
        // pick it is already null and onDismissed is not sent.
        MoreSuggestionsLayout.MoreSuggestionsListener listener = mListener;
        mListener = null;
        if (listener != null) {
            listener.onDismissed();
        }
    }

    private Key keyAt(float x, float y) {
        if (mKeyboard == null) {
            return null;
        }
        // Converts view coordinates to keyboard coordinates, undoing the padding offset that
        // onDraw adds.
        int kx = (int) x - getPaddingLeft();
        int ky = (int) y - getPaddingTop();
        for (Key key : mKeyboard.getSortedKeys()) {
            // Only keys whose code is at least SUGGESTION_CODE_BASE can be hit; keys with lower
            // codes are passed over.
            if (key.getCode() >= SUGGESTION_CODE_BASE && key.isOnKey(kx, ky)) {
                return key;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mPressedKey = keyAt(event.getX(), event.getY());
                // Consuming ACTION_DOWN keeps the rest of the gesture, including the final
                // ACTION_UP, coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
                Key key = keyAt(event.getX(), event.getY());
                mPressedKey = null;
                if (key != null && mKeyboard instanceof MoreSuggestionsLayout) {
                    // Example: a key with code 1027 maps to suggestion index 3; an index past the
                    // list's end picks nothing, but the pane still closes.
                    int index = key.getCode() - SUGGESTION_CODE_BASE;
                    SuggestionList suggestions = ((MoreSuggestionsLayout) mKeyboard).suggestions;
                    MoreSuggestionsLayout.MoreSuggestionsListener listener = mListener;
                    if (listener != null && index < suggestions.size()) {
                        // Cleared before the callback so that dismiss() just below finds no
                        // listener and does not also send onDismissed.
                        mListener = null;
                        listener.onSuggestionPicked(index, suggestions.getItem(index));
                    }
                    dismiss();
                } else if (mCloseAfterUp) {
                    dismiss();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mPressedKey = null;
                return true;
            default:
                return true;
        }
    }
}
