package com.bralerix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A text field shown inside the keyboard, which the keyboard types into itself. It describes
 * itself with a local EditorInfo, which also backs its input connection when none is given.
 */
public class SearchEditText extends AppCompatEditText {

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The editor info of this field: its package, id, input type and IME options. */
    protected EditorInfo createLocalEditInfo() {
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.packageName = getContext().getPackageName();
        editorInfo.fieldId = getId();
        editorInfo.inputType = getInputType();
        editorInfo.imeOptions = getImeOptions();
        return editorInfo;
    }

    public EditorInfo getEditInfo() {
        return createLocalEditInfo();
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        return super.onCreateInputConnection(editorInfo != null ? editorInfo : createLocalEditInfo());
    }
}
