/*
 * Drives an Animator from lifecycle events: resume starts it, pause pauses it and destroy cancels
 * it, while every other event is ignored.
 */
package com.tallatro.util

import android.animation.Animator

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleAnimator(private val animator: Animator) : LifecycleEventObserver {

    override fun onStateChanged(
        source: LifecycleOwner, event: Lifecycle.Event
    ) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> animator.start()
            Lifecycle.Event.ON_PAUSE -> animator.pause()
            Lifecycle.Event.ON_DESTROY -> animator.cancel()
            else -> Unit
        }
    }

}
