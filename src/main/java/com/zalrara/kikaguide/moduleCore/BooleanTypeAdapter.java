/*
 * Gson adapter that reads a Boolean from a JSON boolean, string, number or null, and writes it
 * back as a JSON boolean or null.
 */
package com.zalrara.kikaguide.moduleCore;

import android.text.TextUtils;

import com.google.gson.TypeAdapter;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class BooleanTypeAdapter extends TypeAdapter<Boolean> {
    // Any non-empty string other than "0" or "false" counts as true.
    public static boolean parseBoolean(String value) {
        boolean result = false;
        // Matching is exact apart from case: "00" or " 0" count as true, while "FALSE", an empty
        // string or null give false.
        if (!TextUtils.isEmpty(value)) {
            if (value.equalsIgnoreCase("true")) {
                return true;
            }
            if (!value.equals("0") && !value.equalsIgnoreCase("false")) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public Boolean read(JsonReader jsonReader) throws IOException {
        JsonToken peek = jsonReader.peek();
        switch (peek) {
            case NULL:
                jsonReader.nextNull();
                return null;
            case BOOLEAN:
                return jsonReader.nextBoolean();
            case STRING:
                // Strings go through parseBoolean, so "1" and "yes" both read as true.
                return parseBoolean(jsonReader.nextString());
            case NUMBER:
                // Any non-zero integer is true. nextInt throws for a number that is not a whole
                // int, such as 1.5.
                return jsonReader.nextInt() != 0;
            default:
                throw new JsonSyntaxException("Expected BOOLEAN or NUMBER but was " + peek);
        }
    }

    @Override
    public void write(JsonWriter jsonWriter, Boolean bool) throws IOException {
        if (bool == null) {
            jsonWriter.nullValue();
        } else {
            jsonWriter.value(bool);
        }
    }
}
