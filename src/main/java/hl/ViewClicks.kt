@file:JvmName("ViewClicks")

package hl

import android.view.View

/** Sets a click listener given as a Kotlin function. */
fun View.setClickListener(listener: (View) -> Unit) {
    setOnClickListener { view -> listener(view) }
}
