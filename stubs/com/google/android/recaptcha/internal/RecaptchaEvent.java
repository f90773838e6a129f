// Stand-in for reCAPTCHA client internals (com.google.android.recaptcha, whose internal classes are obfuscated in the served library): an event of the client.
package com.google.android.recaptcha.internal;

public class RecaptchaEvent {
}
