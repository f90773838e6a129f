// Stand-in for reCAPTCHA client internals (com.google.android.recaptcha, whose internal classes are obfuscated in the served library): one interpreter operation.
package com.google.android.recaptcha.internal;

public interface Operation {

    void execute(int opcode, ExecutionCursor cursor, Object... args);
}
