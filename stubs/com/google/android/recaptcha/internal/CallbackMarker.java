// Stand-in for reCAPTCHA client internals (com.google.android.recaptcha, whose internal classes are obfuscated in the served library): marks the proxy handlers that pass calls back to the client.
package com.google.android.recaptcha.internal;

public interface CallbackMarker {
}
