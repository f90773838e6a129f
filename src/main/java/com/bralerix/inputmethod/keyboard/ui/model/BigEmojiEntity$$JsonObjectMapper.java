/*
 * Reads and writes BigEmojiEntity as JSON through Jackson's streaming parser for LoganSquare.
 * parse walks one object field by field, and parseField fills the data list by handing each array
 * element to the BigEmojiData mapper. serialize writes the list back. Unknown fields are passed
 * over.
 */
package com.bralerix.inputmethod.keyboard.ui.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class BigEmojiEntity$$JsonObjectMapper extends JsonMapper<BigEmojiEntity> {
    /**
     * Looked up once from LoganSquare and shared by parse and serialize.
     */
    private static final JsonMapper<BigEmojiEntity.BigEmojiData> DATA_MAPPER =
            LoganSquare.mapperFor(BigEmojiEntity.BigEmojiData.class);

    @Override
    public BigEmojiEntity parse(JsonParser jsonParser) throws IOException {
        BigEmojiEntity instance = new BigEmojiEntity();
        // At the start of a stream there is no current token yet, so the parser is moved to the
        // first one.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Anything other than an object, such as a JSON null, an array or a number, is skipped
        // whole and yields null rather than an empty entity.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // Passes over an object or array value that parseField left unread, so the next
            // nextToken lands on the following field name.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(BigEmojiEntity instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("data".equals(fieldName)) {
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                List<BigEmojiEntity.BigEmojiData> list = new ArrayList<>();
                // Elements that are not objects parse to null and are dropped, so an array holding
                // one object and the number 3 gives a list of one.
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    BigEmojiEntity.BigEmojiData item = DATA_MAPPER.parse(jsonParser);
                    if (item != null) {
                        list.add(item);
                    }
                }
                instance.data = list;
            } else {
                // Any value other than an array, JSON null included, sets data to null rather than
                // keeping an earlier list.
                instance.data = null;
            }
        }
    }

    @Override
    public void serialize(BigEmojiEntity object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        // Passing false lets a caller write these fields inside an object it has already opened.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // A null list writes no data field at all, and null elements are left out of the array.
        if (object.data != null) {
            jsonGenerator.writeFieldName("data");
            jsonGenerator.writeStartArray();
            for (BigEmojiEntity.BigEmojiData item : object.data) {
                if (item != null) {
                    DATA_MAPPER.serialize(item, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
