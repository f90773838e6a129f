/*
 * Records the text under a name, then writes the event code and its arguments to the sink's
 * writer.
 */
package com.google.android.recaptcha.internal

internal class LogEventInvoker(
    private val logger: EventRecorder,
    private val name: String,
    private val eventCode: Int
) : (Array<Any?>, String) -> Unit {
    override fun invoke(args: Array<Any?>, text: String) {
        EventRecorder.record(logger, name, text)
        // A code of -1 means only the text is recorded.
        if (eventCode != -1) {
            logger.getSink().getWriter().write(eventCode, args)
        }
    }
}
