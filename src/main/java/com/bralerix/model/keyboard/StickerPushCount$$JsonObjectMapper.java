/*
 * Maps StickerPushCount to and from a JSON object with a single numeric pushCount field. parse
 * reads one object, ignores any other keys while skipping their nested content, and returns null
 * for non-object input. serialize always writes pushCount, inside braces only when
 * writeStartAndEnd is true.
 */
package com.bralerix.model.keyboard;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class StickerPushCount$$JsonObjectMapper extends JsonMapper<StickerPushCount> {
    @Override
    public StickerPushCount parse(JsonParser jsonParser) throws IOException {
        StickerPushCount instance = new StickerPushCount();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(StickerPushCount instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("pushCount".equals(fieldName)) {
            // A null or non-numeric pushCount reads as 0, the same value an absent key leaves in
            // place.
            instance.pushCount = jsonParser.getValueAsInt();
        }
    }

    @Override
    public void serialize(StickerPushCount object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // Written unconditionally, so a default object becomes {"pushCount":0}.
        jsonGenerator.writeNumberField("pushCount", object.pushCount);
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
