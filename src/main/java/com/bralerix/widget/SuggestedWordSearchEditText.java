/*
 * A search field that tags its EditorInfo with a fixed field name and a plain-text input type, and
 * switches the app controller to text input mode whenever the field is touched. Each call to
 * onCreateInputConnection installs a fresh touch listener and gesture detector, replacing the ones
 * from any earlier call.
 */
package com.bralerix.widget;

import ah.AppSession;
import core.InputModeTracker;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

public class SuggestedWordSearchEditText extends SearchEditText {
    public static final String FIELD_NAME = "com.bralerix.widget.SuggestedWordSearchEditText";

    private static final int EDIT_TEXT_INPUT_TYPE = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;

    private static final int EDIT_TEXT_INPUT_TYPE_NO_SUGGESTIONS = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;

    public SuggestedWordSearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected EditorInfo createLocalEditInfo() {

        EditorInfo ei = super.createLocalEditInfo();
        // FIELD_NAME lets anything reading this EditorInfo identify this particular field.
        ei.fieldName = FIELD_NAME;
        return ei;
    }

    @Override
    public EditorInfo getEditInfo() {
        EditorInfo editorInfo = super.getEditInfo();
        // Plain text with sentence capitalisation; suggestions are not disabled
        editorInfo.inputType = EDIT_TEXT_INPUT_TYPE;
        return editorInfo;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        // The supplied editorInfo is not forwarded; super receives null.
        final InputConnection ic = super.onCreateInputConnection(null);
        final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A confirmed single tap arrives only after the double-tap timeout, so this runs
                // some time after the touch listener has already applied the same mode.
                AppSession.getInstance().getController()
                        .applyInputMode(InputModeTracker.MODE_TEXT, true);
                return super.onSingleTapConfirmed(e);
            }
        });

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs on every touch event, including down, move and up, not just taps. A
                // confirmed single tap calls applyInputMode again.
                AppSession.getInstance().getController()
                        .applyInputMode(InputModeTracker.MODE_TEXT, true);
                AppSession.getInstance().refresh();
                // The detector's result becomes the listener's result; when it is true, the view's
                // own onTouchEvent is skipped for that event.
                return gestureDetector.onTouchEvent(event);
            }
        });
        return ic;
    }
}
