package com.tallatro.util

import androidx.lifecycle.Observer

import event.Event

class EventObserver<T>(
    private val onEventUnhandledContent: (T) -> Unit
) : Observer<Event<out T>> {

    override fun onChanged(event: Event<out T>) {
        // Content already handled is skipped, so each event acts once.
        event.getContentIfNotHandled()?.let(onEventUnhandledContent)
    }

}
