// Stand-in for reCAPTCHA client internals (com.google.android.recaptcha, whose internal classes are obfuscated in the served library): one value of an Envelope (a protocol buffer message with the string field 1).
package com.google.android.recaptcha.internal;

public final class ValueEntry {

    final String value;

    private ValueEntry(String value) {
        this.value = value;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        private String value = "";

        public Builder setValue(String value) {
            this.value = value;
            return this;
        }

        public ValueEntry build() {
            return new ValueEntry(value);
        }
    }
}
