/*
 * Converts TenorMediaObject to and from JSON through Jackson's streaming parser and generator
 * under LoganSquare's JsonMapper contract. parse walks one JSON object key by key and hands each
 * value to parseField. parseField fills the matching field for the keys dims, preview, size and
 * url, and ignores any other key. serialize writes the same keys back, leaving out dims, preview
 * and url when they are null.
 */
package com.bralerix.model.tenor;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class TenorMediaObject$$JsonObjectMapper extends JsonMapper<TenorMediaObject> {

    @Override
    public TenorMediaObject parse(JsonParser jsonParser) throws IOException {
        com.bralerix.model.tenor.TenorMediaObject instance = new com.bralerix.model.tenor.TenorMediaObject();
        // A fresh parser has no current token yet, so it is advanced once to reach the opening
        // brace.
        if (jsonParser.currentToken() == null) {
            jsonParser.nextToken();
        }
        // Any value other than an object, such as a JSON null or an array, is skipped as a whole
        // and gives null instead of an empty instance.
        if (jsonParser.currentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.currentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // Skips the nested object or array of an unknown key so the loop lands on the next
            // key; after dims the parser already sits on END_ARRAY, so nothing more is skipped.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(TenorMediaObject instance, String fieldName, JsonParser jsonParser) throws IOException{
        if ("dims".equals(fieldName)) {
            if (jsonParser.currentToken() == JsonToken.START_ARRAY) {
                List<Integer> collection1 = new ArrayList<Integer>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    Integer item1 = jsonParser.getValueAsInt();
                    collection1.add(item1);
                }
                // Unboxes the collected values, e.g. [480, 270] becomes int[]{480, 270}; a
                // non-numeric element reads as 0 through getValueAsInt.
                int[] array1 = new int[collection1.size()];
                int index1 = 0;
                for (int element : collection1) {
                    array1[index1] = element;
                    index1 += 1;
                }
                instance.tenorDims = array1;
            } else {
                instance.tenorDims = null;
            }
        } else if ("preview".equals(fieldName)) {
            instance.tenorPreview = jsonParser.getValueAsString(null);
        } else if ("size".equals(fieldName)) {
            instance.tenorSize = jsonParser.getValueAsInt();
        } else if ("url".equals(fieldName)) {
            instance.tenorUrl = jsonParser.getValueAsString(null);
        }
    }

    @Override
    public void serialize(TenorMediaObject object, JsonGenerator jsonGenerator, boolean writeStartAndEnd)
        throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.tenorDims != null) {
            jsonGenerator.writeFieldName("dims");
            jsonGenerator.writeStartArray();
            for (int element1 : object.tenorDims) {
                jsonGenerator.writeNumber(element1);
            }
            jsonGenerator.writeEndArray();
        }
        if (object.tenorPreview != null) {
            jsonGenerator.writeStringField("preview", object.tenorPreview);
        }
        // size is written even when it was never set, so a missing size comes back as 0 after a
        // round trip.
        jsonGenerator.writeNumberField("size", object.tenorSize);
        if (object.tenorUrl != null) {
            jsonGenerator.writeStringField("url", object.tenorUrl);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }

}
