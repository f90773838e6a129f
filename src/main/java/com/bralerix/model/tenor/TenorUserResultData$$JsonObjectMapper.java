/*
 * Converts TenorUserResultData to and from JSON, reading and writing only the anon_id key. parse
 * walks the fields of one JSON object and lets parseField keep anon_id, while every other key is
 * passed over. serialize writes anon_id only when it is set, so a null value leaves an empty
 * object.
 */
package com.bralerix.model.tenor;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class TenorUserResultData$$JsonObjectMapper extends JsonMapper<TenorUserResultData> {

    @Override
    public TenorUserResultData parse(JsonParser jsonParser) throws IOException {
        com.bralerix.model.tenor.TenorUserResultData instance = new com.bralerix.model.tenor.TenorUserResultData();
        if (jsonParser.currentToken() == null) {
            jsonParser.nextToken();
        }
        if (jsonParser.currentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.currentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // Skips any nested object or array under an ignored key so the next iteration starts
            // at a field name.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(TenorUserResultData instance, String fieldName, JsonParser jsonParser) throws IOException{
        if ("anon_id".equals(fieldName)) {
            instance.anonId = jsonParser.getValueAsString(null);
        } 
    }

    @Override
    public void serialize(TenorUserResultData object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws
        IOException {
        // With writeStartAndEnd false only the field is written, for a caller that has already
        // opened the enclosing object.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.anonId != null) {
            jsonGenerator.writeStringField("anon_id", object.anonId);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }

}
