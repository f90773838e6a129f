// Stand-in for reCAPTCHA client internals (com.google.android.recaptcha, whose internal classes are obfuscated in the served library): writes coded events with their arguments.
package com.google.android.recaptcha.internal;

import android.util.Log;

import java.util.Arrays;

public class EventWriter {

    public void write(int eventCode, Object[] args) {
        Log.d("RecaptchaEvent", eventCode + " " + Arrays.toString(args));
    }
}
