/*
 * Reads and writes one big emoji record, its emoji text and image URL, as a JSON object for
 * LoganSquare; parse steps through the fields and parseField keeps the two it knows.
 */
package com.bralerix.inputmethod.keyboard.ui.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class BigEmojiEntity$BigEmojiData$$JsonObjectMapper extends JsonMapper<BigEmojiEntity.BigEmojiData> {
    @Override
    public BigEmojiEntity.BigEmojiData parse(JsonParser jsonParser) throws IOException {
        BigEmojiEntity.BigEmojiData instance = new BigEmojiEntity.BigEmojiData();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // A non-object value, such as a number inside a data array, is skipped and gives null,
        // which the list mapper drops.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // Skips any nested value of an unknown field, so the loop resumes at the next field
            // name.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(BigEmojiEntity.BigEmojiData instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("emoji".equals(fieldName)) {
            // getValueAsString(null) gives the text of a string or number, and null for a JSON
            // null or a nested object or array.
            instance.emoji = jsonParser.getValueAsString(null);
        } else if ("url".equals(fieldName)) {
            instance.url = jsonParser.getValueAsString(null);
        }
    }

    @Override
    public void serialize(BigEmojiEntity.BigEmojiData object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // Null fields are left out rather than written as JSON null, so parsing the output gives
        // the same nulls back.
        if (object.emoji != null) {
            jsonGenerator.writeStringField("emoji", object.emoji);
        }
        if (object.url != null) {
            jsonGenerator.writeStringField("url", object.url);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
