/*
 * Reads and writes the wrapper that holds a list of stickers under the "stickers" key. parse walks
 * the outer object and passes that field to parseField. parseField iterates the array and hands
 * each element to the OnlineStickerObject mapper held in a static field. serialize mirrors this:
 * it writes its own braces and array and delegates each element.
 */
package com.bralerix.model.keyboard;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class OnlineStickerObject$Stickers$$JsonObjectMapper extends JsonMapper<OnlineStickerObject.Stickers> {
    private static final JsonMapper<OnlineStickerObject> COM_QISI_MODEL_KEYBOARD_ONLINESTICKEROBJECT__JSONOBJECTMAPPER = LoganSquare.mapperFor(OnlineStickerObject.class);

    @Override
    public OnlineStickerObject.Stickers parse(JsonParser jsonParser) throws IOException {
        OnlineStickerObject.Stickers instance = new OnlineStickerObject.Stickers();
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
    public void parseField(OnlineStickerObject.Stickers instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("stickers".equals(fieldName)) {
            List<OnlineStickerObject> list;
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                list = new ArrayList<>();
                // nextToken puts the parser on the element's first token, so the element mapper
                // sees START_OBJECT and does not advance on its own. After it returns on
                // END_OBJECT, the next call moves on to the following element.
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    // An element that is not an object, such as null or a number, is added as
                    // null, so the list length matches the array length.
                    list.add(COM_QISI_MODEL_KEYBOARD_ONLINESTICKEROBJECT__JSONOBJECTMAPPER.parse(jsonParser));
                }
            } else {
                // A non-array value sets stickers to null, replacing the default empty list.
                list = null;
            }
            instance.stickers = list;
        }
    }

    @Override
    public void serialize(OnlineStickerObject.Stickers object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        List<OnlineStickerObject> list = object.stickers;
        if (list != null) {
            jsonGenerator.writeFieldName("stickers");
            jsonGenerator.writeStartArray();
            for (OnlineStickerObject onlineStickerObject : list) {
                // Null elements are dropped on write, so a list read with null entries comes back
                // shorter after a round trip.
                if (onlineStickerObject != null) {
                    COM_QISI_MODEL_KEYBOARD_ONLINESTICKEROBJECT__JSONOBJECTMAPPER.serialize(onlineStickerObject, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
