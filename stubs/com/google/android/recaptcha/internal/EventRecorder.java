// Stand-in for reCAPTCHA client internals (com.google.android.recaptcha, whose internal classes are obfuscated in the served library): records the client's events by name.
package com.google.android.recaptcha.internal;

import android.util.Log;

public class EventRecorder {

    private final EventSink sink = new EventSink();

    public EventSink getSink() {
        return sink;
    }

    public static void record(EventRecorder recorder, String name, String text) {
        Log.d("RecaptchaEvent", name + ": " + text);
    }
}
