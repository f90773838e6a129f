// Stand-in for reCAPTCHA client internals (com.google.android.recaptcha, whose internal classes are obfuscated in the served library): receives the arguments of a proxied call.
package com.google.android.recaptcha.internal;

import java.util.List;

public interface ListListener {

    void onResult(List<Object> args);
}
