// Stand-in for reCAPTCHA client internals (com.google.android.recaptcha, whose internal classes are obfuscated in the served library): the kind of site key a request is made with.
package com.google.android.recaptcha.internal;

public class ClientKeyType {
}
