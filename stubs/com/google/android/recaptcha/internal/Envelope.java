// Stand-in for reCAPTCHA client internals (com.google.android.recaptcha, whose internal classes are obfuscated in the served library): a list of ValueEntry messages (a protocol buffer message with the repeated field 1).
package com.google.android.recaptcha.internal;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Envelope {

    private final List<ValueEntry> entries;

    private Envelope(List<ValueEntry> entries) {
        this.entries = entries;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** The protocol buffer wire form: each entry as field 1, holding its value as field 1. */
    public byte[] toByteArray() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (ValueEntry entry : entries) {
            byte[] text = entry.value.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream inner = new ByteArrayOutputStream();
            inner.write(0x0A);
            writeVarint(inner, text.length);
            inner.write(text, 0, text.length);
            byte[] message = inner.toByteArray();
            out.write(0x0A);
            writeVarint(out, message.length);
            out.write(message, 0, message.length);
        }
        return out.toByteArray();
    }

    private static void writeVarint(ByteArrayOutputStream out, int value) {
        while ((value & ~0x7F) != 0) {
            out.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write(value);
    }

    public static final class Builder {

        private final List<ValueEntry> entries = new ArrayList<>();

        public Builder addAllEntries(Iterable<? extends ValueEntry> values) {
            for (ValueEntry value : values) {
                entries.add(value);
            }
            return this;
        }

        public Envelope build() {
            return new Envelope(new ArrayList<>(entries));
        }
    }
}
