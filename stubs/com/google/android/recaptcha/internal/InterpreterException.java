// Stand-in for reCAPTCHA client internals (com.google.android.recaptcha, whose internal classes are obfuscated in the served library): an interpreter failure with its error class and code.
package com.google.android.recaptcha.internal;

public class InterpreterException extends Exception {

    public InterpreterException(int errorClass, int errorCode, Throwable cause) {
        super("interpreter error " + errorClass + "/" + errorCode, cause);
    }
}
