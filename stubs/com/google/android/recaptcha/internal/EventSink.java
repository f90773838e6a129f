// Stand-in for reCAPTCHA client internals (com.google.android.recaptcha, whose internal classes are obfuscated in the served library): where recorded events go.
package com.google.android.recaptcha.internal;

public class EventSink {

    private final EventWriter writer = new EventWriter();

    public EventWriter getWriter() {
        return writer;
    }
}
