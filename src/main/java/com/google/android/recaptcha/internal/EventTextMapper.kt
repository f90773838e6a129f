/*
 * Maps every event to an empty string, whatever the event contains.
 */
package com.google.android.recaptcha.internal

internal class EventTextMapper(private val logger: EventRecorder) : (RecaptchaEvent) -> String {
    override fun invoke(event: RecaptchaEvent): String {
        return ""
    }
}
