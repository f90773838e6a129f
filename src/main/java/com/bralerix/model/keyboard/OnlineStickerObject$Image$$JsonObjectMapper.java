/*
 * Converts a sticker image's width, height and url between JSON and OnlineStickerObject.Image.
 * parse positions on the opening brace, dispatches each field to parseField and skips unread
 * nested values. serialize writes the fields in a fixed order: height, url, width.
 */
package com.bralerix.model.keyboard;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class OnlineStickerObject$Image$$JsonObjectMapper extends JsonMapper<OnlineStickerObject.Image> {
    @Override
    public OnlineStickerObject.Image parse(JsonParser jsonParser) throws IOException {
        OnlineStickerObject.Image instance = new OnlineStickerObject.Image();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            // This null is what the OnlineStickerObject mapper stores in small or large when that
            // field is JSON null.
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
    public void parseField(OnlineStickerObject.Image instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("height".equals(fieldName)) {
            // A null or non-numeric height or width becomes 0, and an absent one keeps the default
            // 0.
            instance.height = jsonParser.getValueAsInt();
        } else if ("url".equals(fieldName)) {
            instance.url = jsonParser.getValueAsString(null);
        } else if ("width".equals(fieldName)) {
            instance.width = jsonParser.getValueAsInt();
        }
    }

    @Override
    public void serialize(OnlineStickerObject.Image object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // height and width are always emitted, so an image with only a url serializes as
        // {"height":0,"url":...,"width":0}.
        jsonGenerator.writeNumberField("height", object.height);
        if (object.url != null) {
            jsonGenerator.writeStringField("url", object.url);
        }
        jsonGenerator.writeNumberField("width", object.width);
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
