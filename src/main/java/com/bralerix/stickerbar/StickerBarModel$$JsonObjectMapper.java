/*
 * Converts StickerBarModel objects to and from JSON with LoganSquare's Jackson-based streaming
 * API. parse steps through the fields of one JSON object and passes each to parseField. parseField
 * sets icon or packageName through the setters and ignores any other key. serialize writes back
 * only the fields that are non-null.
 */
package com.bralerix.stickerbar;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class StickerBarModel$$JsonObjectMapper extends JsonMapper<StickerBarModel> {
    @Override // com.bluelinelabs.logansquare.JsonMapper
    public StickerBarModel parse(JsonParser jsonParser) throws IOException {
        StickerBarModel instance = new StickerBarModel();
        if (jsonParser.currentToken() == null) {
            jsonParser.nextToken();
        }
        // Input that is not an object, such as a string inside the data array, is skipped and
        // returns null.
        if (jsonParser.currentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.currentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // Skips the nested values of keys that parseField ignored, so the next loop step lands
            // on a field name.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override // com.bluelinelabs.logansquare.JsonMapper
    public void parseField(StickerBarModel instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("icon".equals(fieldName)) {
            // getValueAsString keeps a JSON number as its text and gives null for a JSON null, an
            // object or an array.
            instance.setIcon(jsonParser.getValueAsString(null));
        } else if ("packageName".equals(fieldName)) {
            instance.setPackageName(jsonParser.getValueAsString(null));
        }
    }

    @Override // com.bluelinelabs.logansquare.JsonMapper
    public void serialize(StickerBarModel object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // Null fields are left out, so parsing the output back gives the same nulls.
        if (object.getIcon() != null) {
            jsonGenerator.writeStringField("icon", object.getIcon());
        }
        if (object.getPackageName() != null) {
            jsonGenerator.writeStringField("packageName", object.getPackageName());
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
