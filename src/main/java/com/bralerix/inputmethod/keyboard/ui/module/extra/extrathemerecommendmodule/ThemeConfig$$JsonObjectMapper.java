/*
 * Lets LoganSquare read and write ThemeConfig as JSON with no fields mapped: parse accepts an
 * object and passes over all its fields, and serialize writes nothing but the braces.
 */
package com.bralerix.inputmethod.keyboard.ui.module.extra.extrathemerecommendmodule;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ThemeConfig$$JsonObjectMapper extends JsonMapper<ThemeConfig> {
    @Override
    public ThemeConfig parse(JsonParser jsonParser) throws IOException {
        ThemeConfig instance = new ThemeConfig();
        // Moves onto the first token when parsing starts from a fresh stream.
        if (jsonParser.currentToken() == null) {
          jsonParser.nextToken();
        }
        // A non-object value is skipped and gives null; an object, even one with fields, gives a
        // ThemeConfig with default values.
        if (jsonParser.currentToken() != JsonToken.START_OBJECT) {
          jsonParser.skipChildren();
          return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
          String fieldName = jsonParser.currentName();
          jsonParser.nextToken();
          parseField(instance, fieldName, jsonParser);
          // parseField reads nothing, so this skip passes over each field's nested value and keeps
          // the loop on field names.
          jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(ThemeConfig instance, String fieldName, JsonParser jsonParser) throws IOException {
    }

    @Override
    public void serialize(ThemeConfig object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
          jsonGenerator.writeStartObject();
        }
        // With writeStartAndEnd true the output is {}; with false nothing is written.
        if (writeStartAndEnd) {
          jsonGenerator.writeEndObject();
        }
    }
}
