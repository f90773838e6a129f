package com.tallatro.util

import androidx.lifecycle.Observer

import event.Event

class EventObserver<T>(
    private val onEventUnhandledContent: (T) -> Unit
) : Observer<Event<out T>> {

    override fun onChanged(event: Event<out T>?) {
        // Null events and content already handled are skipped, so each event acts once.
        event?.getContentIfNotHandled()?.let(onEventUnhandledContent)
    }

}
