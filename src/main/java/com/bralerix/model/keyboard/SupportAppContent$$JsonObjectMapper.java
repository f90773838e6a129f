/*
 * Maps SupportAppContent to and from JSON. The camel-case fields use the snake_case keys
 * cover_url, open_url and share_url, alongside key and type. parse reads one object field by
 * field, ignores unknown keys while skipping their nested values, and returns null when the input
 * is not an object. serialize writes only the fields that are non-null.
 */
package com.bralerix.model.keyboard;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class SupportAppContent$$JsonObjectMapper extends JsonMapper<SupportAppContent> {
    @Override
    public SupportAppContent parse(JsonParser jsonParser) throws IOException {
        SupportAppContent instance = new SupportAppContent();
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
    public void parseField(SupportAppContent instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("cover_url".equals(fieldName)) {
            // getValueAsString(null) yields null for a JSON null or a nested value, so those cases
            // leave the field null.
            instance.coverUrl = jsonParser.getValueAsString(null);
        } else if ("key".equals(fieldName)) {
            instance.key = jsonParser.getValueAsString(null);
        } else if ("open_url".equals(fieldName)) {
            instance.openUrl = jsonParser.getValueAsString(null);
        } else if ("share_url".equals(fieldName)) {
            instance.shareUrl = jsonParser.getValueAsString(null);
        } else if ("type".equals(fieldName)) {
            instance.type = jsonParser.getValueAsString(null);
        }
    }

    @Override
    public void serialize(SupportAppContent object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // Null fields are omitted rather than written as JSON null. Parsing the output back leaves
        // those fields at their default null, so the round trip matches.
        if (object.coverUrl != null) {
            jsonGenerator.writeStringField("cover_url", object.coverUrl);
        }
        if (object.key != null) {
            jsonGenerator.writeStringField("key", object.key);
        }
        if (object.openUrl != null) {
            jsonGenerator.writeStringField("open_url", object.openUrl);
        }
        if (object.shareUrl != null) {
            jsonGenerator.writeStringField("share_url", object.shareUrl);
        }
        if (object.type != null) {
            jsonGenerator.writeStringField("type", object.type);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
