/*
 * An edit text that stamps a fixed field name on the EditorInfo it hands to input methods.
 */
package com.bralerix.coolfont.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection

import androidx.appcompat.widget.AppCompatEditText

class NoCoolFontEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs) {

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        // Set before calling super, so the connection is created from the already tagged
        // EditorInfo.
        outAttrs.fieldName = "no_cool_font"
        return super.onCreateInputConnection(outAttrs)
    }

}
