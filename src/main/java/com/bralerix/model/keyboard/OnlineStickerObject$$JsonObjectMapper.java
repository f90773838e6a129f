/*
 * Converts sticker entries between JSON and OnlineStickerObject using Jackson streaming tokens.
 * parse checks the opening token, then loops over the object's fields, hands each value to
 * parseField, and skips any nested content that parseField left unread. serialize writes the same
 * field names back. The small and large images are read and written through the Image mapper held
 * in a static field, so both directions depend on LoganSquare supplying that mapper.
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

public final class OnlineStickerObject$$JsonObjectMapper extends JsonMapper<OnlineStickerObject> {
    /**
     * Looked up once when this class loads and reused for both small and large, in parse and in
     * serialize.
     */
    private static final JsonMapper<OnlineStickerObject.Image> COM_QISI_MODEL_KEYBOARD_ONLINESTICKEROBJECT_IMAGE__JSONOBJECTMAPPER = LoganSquare.mapperFor(OnlineStickerObject.Image.class);

    @Override
    public OnlineStickerObject parse(JsonParser jsonParser) throws IOException {
        OnlineStickerObject instance = new OnlineStickerObject();
        // A fresh parser has no current token yet, so one is read first. A parser already on a
        // value, as when the Stickers mapper calls in, is left where it is.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Any non-object value, such as null or a string, is skipped whole and yields null rather
        // than an empty instance.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // After parseField the parser may still sit on the START_OBJECT or START_ARRAY of a
            // value it ignored, such as an unknown field. skipChildren jumps to the matching end,
            // so the next nextToken lands on the next field name.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(OnlineStickerObject instance, String fieldName, JsonParser jsonParser) throws IOException {
        // Unknown field names match no branch and are ignored. getValueAsString(null) gives null
        // for values with no string form, such as nested objects.
        if ("id".equals(fieldName)) {
            instance.id = jsonParser.getValueAsString(null);
        } else if ("index".equals(fieldName)) {
            instance.index = jsonParser.getValueAsInt();
        } else if ("large".equals(fieldName)) {
            instance.large = COM_QISI_MODEL_KEYBOARD_ONLINESTICKEROBJECT_IMAGE__JSONOBJECTMAPPER.parse(jsonParser);
        } else if ("preview".equals(fieldName)) {
            instance.preview = jsonParser.getValueAsString(null);
        } else if ("small".equals(fieldName)) {
            instance.small = COM_QISI_MODEL_KEYBOARD_ONLINESTICKEROBJECT_IMAGE__JSONOBJECTMAPPER.parse(jsonParser);
        } else if ("source".equals(fieldName)) {
            instance.source = jsonParser.getValueAsString(null);
        } else if ("tags".equals(fieldName)) {
            // A JSON null or any other non-array value sets tags to null, replacing the default
            // empty list. Elements are read until END_ARRAY, so ["a",null] gives a list holding
            // "a" and null.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                List<String> list = new ArrayList<>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    list.add(jsonParser.getValueAsString(null));
                }
                instance.tags = list;
            } else {
                instance.tags = null;
            }
        }
    }

    @Override
    public void serialize(OnlineStickerObject object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.id != null) {
            jsonGenerator.writeStringField("id", object.id);
        }
        // index is a primitive, so it is always written, as 0 when unset. String and image fields
        // are written only when non-null.
        jsonGenerator.writeNumberField("index", object.index);
        if (object.large != null) {
            jsonGenerator.writeFieldName("large");
            COM_QISI_MODEL_KEYBOARD_ONLINESTICKEROBJECT_IMAGE__JSONOBJECTMAPPER.serialize(object.large, jsonGenerator, true);
        }
        if (object.preview != null) {
            jsonGenerator.writeStringField("preview", object.preview);
        }
        if (object.small != null) {
            jsonGenerator.writeFieldName("small");
            COM_QISI_MODEL_KEYBOARD_ONLINESTICKEROBJECT_IMAGE__JSONOBJECTMAPPER.serialize(object.small, jsonGenerator, true);
        }
        if (object.source != null) {
            jsonGenerator.writeStringField("source", object.source);
        }
        List<String> list = object.tags;
        if (list != null) {
            jsonGenerator.writeFieldName("tags");
            jsonGenerator.writeStartArray();
            // Null tags are dropped, so a list holding "a" and null is written as ["a"].
            for (String stringValue : list) {
                if (stringValue != null) {
                    jsonGenerator.writeString(stringValue);
                }
            }
            jsonGenerator.writeEndArray();
        }
        // When writeStartAndEnd is false, the caller must supply the enclosing braces.
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
